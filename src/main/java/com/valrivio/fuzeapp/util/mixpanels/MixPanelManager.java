package com.valrivio.fuzeapp.util.mixpanels;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.ui.welcome.FtueMixpanelEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Usage analytics. There is no analytics service to send to: events are queued in memory with the
 * registered properties and written to the app log when flushed. Nothing leaves the device.
 */
public class MixPanelManager {

  /** Supervision action: the manage-queues (contact center) tab was opened. */
  public static final String OPEN_MANAGE_QUEUES = "openManageQueues";
  public static final String SIGN_AGENT_IN = "signAgentIn";
  public static final String TRANSFER_QUEUE = "transferToQueue";
  public static final String TRANSFER_AGENT = "transferToAgent";
  /** Where a supervision action was taken from. */
  public static final String FROM_QUEUEDETAIL = "queueDetail";
  public static final String FROM_YOURAGENTS = "yourAgents";
  public static final String FROM_WATCHLIST = "watchList";

  private static final String logTag = LogUtils.makeLogTag(MixPanelManager.class);
  private static final String PREFERENCES = "mixpanel";
  private static final String LAST_DLR_DAY = "mixpanel.last_dlr_day";
  /** The queue is flushed when it reaches this size, so it cannot grow without bound. */
  private static final int MAX_QUEUED_EVENTS = 200;

  private static MixPanelManager sInstance;

  private final Context mContext;
  private final Map<String, Object> mSuperProperties = new LinkedHashMap<>();
  private final List<String> mQueue = new ArrayList<>();

  private MixPanelManager(Context context) {
    mContext = context;
  }

  /**
   * Creates the manager once; later calls keep the existing one and its queue.
   */
  public static synchronized void initialize(Context context) {
    if (sInstance == null) {
      sInstance = new MixPanelManager(context.getApplicationContext());
    }
  }

  public static synchronized MixPanelManager getInstance() {
    if (sInstance == null) {
      initialize(FuzeApplication.getContext());
    }
    return sInstance;
  }

  /**
   * Tracks the daily return of a signed-in user ("DLR"), at most once per calendar day.
   */
  public static void trackDLR() {
    MixPanelManager manager = getInstance();
    SharedPreferences preferences = manager.mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    if (today.equals(preferences.getString(LAST_DLR_DAY, null))) {
      return;
    }
    preferences.edit().putString(LAST_DLR_DAY, today).apply();
    manager.track("DLR", null);
  }

  public void trackNavigation(String screen) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Screen", screen);
    track("Navigation", properties);
  }

  /**
   * A first-time-experience step: the screen and the action taken on it.
   */
  public void trackFtue(FtueMixpanelEvent event) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Screen", event.getScreen());
    properties.put("Action", event.getAction());
    track("FTUE", properties);
  }

  /**
   * A contact-center supervision action; from names the screen it was taken on, or is null.
   */
  /** A reaction added to or removed from a message: the operation, where it was made and the emoji alias. */
  public void trackReactions(String operation, String source, String alias) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Operation", operation);
    properties.put("Source", source);
    properties.put("Reaction", alias);
    track("Reactions", properties);
  }

  public void trackSupervisionEvent(String action, String from) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Action", action);
    if (from != null) {
      properties.put("From", from);
    }
    track("Supervision", properties);
  }

  /**
   * Properties added to every event tracked from now on; a later value replaces an earlier one.
   */
  synchronized void registerSuperProperties(Map<String, Object> properties) {
    mSuperProperties.putAll(properties);
  }

  synchronized void track(String event, Map<String, Object> properties) {
    Map<String, Object> all = new LinkedHashMap<>(mSuperProperties);
    if (properties != null) {
      all.putAll(properties);
    }
    all.put("time", System.currentTimeMillis());
    mQueue.add(event + " " + all);
    if (mQueue.size() >= MAX_QUEUED_EVENTS) {
      flush();
    }
  }

  /**
   * Writes the queued events to the log and empties the queue.
   */
  public synchronized void flush() {
    for (String event : mQueue) {
      LogUtils.getInstance().debug(logTag, "event " + event);
    }
    mQueue.clear();
  }

  /**
   * A call was dialled; initiatedBy names where it was started from, or is null.
   */
  public void addCallInitiatedBy(String number, String initiatedBy) {
    Map<String, Object> properties = new LinkedHashMap<>();
    properties.put("Number", number);
    if (initiatedBy != null) {
      properties.put("Initiated By", initiatedBy);
    }
    track("Call Initiated", properties);
  }
}
