package com.valrivio.fuzeapp.communication.presence;

import android.content.Context;

import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.PresenceStatusChangedEvent;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.SystemUtils;
import com.valrivio.fuzeapp.domain.model.presence.Presence;
import com.valrivio.fuzeapp.domain.model.presence.Session;
import com.valrivio.fuzeapp.domain.model.presence.type.Kind;
import com.valrivio.fuzeapp.domain.response.PresenceResponse;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's presence: the preference the user set (status, message) as last read from
 * the presence service, and this device's presence session, which tells the service the user is
 * active on it.
 */
public final class PresenceManager {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(PresenceManager.class);

    private static PresenceManager sInstance;

    private final Context mContext;
    private Presence mUserPresence;
    private String mSessionId;

    private PresenceManager(Context context) {
        mContext = context;
    }

    public static synchronized PresenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PresenceManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Null until the first preference answer arrives.
     */
    public Presence getUserPresence() {
        return mUserPresence;
    }

    /**
     * The time zone of the user's presence preference; null until a preference is known.
     */
    public String getTimezone() {
        return mUserPresence != null ? mUserPresence.getTimezone() : null;
    }

    /**
     * Writes the time zone (an id such as "Europe/Paris") into the user's presence preference;
     * the stored preference the server answers becomes the known one. Failures keep the one before.
     */
    public void setTimezone(String timezone) {
        Presence change = new Presence();
        change.setTimezone(timezone);
        NetworkManager.getInstance().getPresenceService().patchPreference(change, storeUserPresence("Presence time zone not written", false));
    }

    /**
     * Reads the user's presence preference and posts PresenceStatusChangedEvent when it arrived.
     * Failures keep the presence known before.
     */
    public void refreshPreference() {
        NetworkManager.getInstance().getPresenceService().getPreference(storeUserPresence("Presence preference not read", true));
    }

    /**
     * Reads the user's current presence (status and tags such as do-not-disturb) and posts
     * PresenceStatusChangedEvent when it arrived. Failures keep the presence known before.
     */
    public void refreshPresence() {
        NetworkManager.getInstance().getPresenceService().getPresence(storeUserPresence("Presence not read", true));
    }

    private Callback<PresenceResponse<Presence>> storeUserPresence(final String failure, final boolean announce) {
        return new Callback<PresenceResponse<Presence>>() {
            @Override
            public void onResponse(Call<PresenceResponse<Presence>> call, Response<PresenceResponse<Presence>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    mUserPresence = response.body().getData();
                    if (announce) {
                        BusProvider.getInstance().post(new PresenceStatusChangedEvent());
                    }
                } else {
                    logger.warn(logTag, failure + ": " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PresenceResponse<Presence>> call, Throwable t) {
                logger.warn(logTag, failure + ": " + t.getMessage());
            }
        };
    }

    /**
     * Opens this device's presence session, or renews it when one is open, so the user shows as
     * active here.
     */
    public void setForeground() {
        Session session = new Session();
        session.setEntityId(NGChatUtil.getNGUserEntityId());
        session.setKind(Kind.DEVICE);
        session.setOriginRequester(mContext.getPackageName());
        session.setOriginVersion(SystemUtils.getVersionNameWithCode());

        Callback<PresenceResponse<Session>> callback = new Callback<PresenceResponse<Session>>() {
            @Override
            public void onResponse(Call<PresenceResponse<Session>> call, Response<PresenceResponse<Session>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    mSessionId = response.body().getData().getId();
                } else {
                    // A session the service no longer knows is opened anew next time.
                    mSessionId = null;
                    logger.warn(logTag, "Presence session not set: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PresenceResponse<Session>> call, Throwable t) {
                logger.warn(logTag, "Presence session not set: " + t.getMessage());
            }
        };

        if (mSessionId == null) {
            NetworkManager.getInstance().getPresenceService().createSession(session, callback);
        } else {
            NetworkManager.getInstance().getPresenceService().updateSession(mSessionId, session, callback);
        }
    }
}
