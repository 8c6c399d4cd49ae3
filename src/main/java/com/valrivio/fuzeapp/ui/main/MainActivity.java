/*
 * Hosts the app's main screen. It picks one coordinator fragment from the user's capabilities,
 * places it in the coordinator container and wires up the navigation drawer. It then routes launch
 * intents, new intents, activity results and bus events to the coordinator, the drawer controller
 * or the inbox's profile/chat container. onMAMCreate binds the views, builds the drawer
 * controller, adds or shows the coordinator, processes the launching intent, registers on the
 * event bus and requests missing permissions. Most later callbacks dereference coordinatorFragment
 * and drawerController directly, so they depend on that setup having run. Bus registration here is
 * paired with unregistration in onMAMDestroy.
 */
package com.valrivio.fuzeapp.ui.main;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.authenticator.AppProtectionDelegate;
import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.call.EmergencyLocationTracker;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.communication.ActivityLifecycleMonitor;
import com.valrivio.fuzeapp.communication.bus.ConnectionStatusEvent;
import com.valrivio.fuzeapp.communication.presence.PresenceManager;
import com.valrivio.fuzeapp.controller.bus.ChatNewMessageEvent;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.CitadelFetchedEvent;
import com.valrivio.fuzeapp.data.bus.event.DrawerOpenEvent;
import com.valrivio.fuzeapp.data.bus.event.ImageCroppedEvent;
import com.valrivio.fuzeapp.data.bus.event.PresenceStatusChangedEvent;
import com.valrivio.fuzeapp.data.bus.event.UserInfoFetchedEvent;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowChatRequestedEvent;
import com.valrivio.fuzeapp.data.bus.event.ngchat.ShowProfileRequestedEvent;
import com.valrivio.fuzeapp.data.bus.event.sip.SipAccountConnectedEvent;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.PermissionUtils;
import com.valrivio.fuzeapp.data.util.PermissionsManager;
import com.valrivio.fuzeapp.domain.model.contact.content.Name;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.network.NetworkConnectionStateListener;
import com.valrivio.fuzeapp.network.job.NetworkScheduledService;
import com.valrivio.fuzeapp.statusreporting.FireMessagesNotification;
import com.valrivio.fuzeapp.sync.SyncHelper;
import com.valrivio.fuzeapp.ui.base.activities.PresenceAwareActivity;
import com.valrivio.fuzeapp.ui.base.boards.BoardType;
import com.valrivio.fuzeapp.ui.guest.InviteGuestActivity;
import com.valrivio.fuzeapp.ui.inbox.InboxFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.MainCoordinatorFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.MainCoordinatorWithVoiceFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.MeetingsOnlyCoordinatorFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.RoomsCoordinatorFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.base.CoordinatorFragment;
import com.valrivio.fuzeapp.ui.main.coordinator.base.CoordinatorFragmentWithBottomBar;
import com.valrivio.fuzeapp.ui.main.dialpad.DialpadFragment;
import com.valrivio.fuzeapp.ui.main.drawer.DrawerController;
import com.valrivio.fuzeapp.ui.main.drawer.DrawerSimpleCallback;
import com.valrivio.fuzeapp.ui.meetings.MeetingObject;
import com.valrivio.fuzeapp.ui.meetings.MeetingsController;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.meetings.views.MeetingDialogs;
import com.valrivio.fuzeapp.ui.ngchat.model.NGChatItem;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.profile.ProfileToolbarInterface;
import com.valrivio.fuzeapp.ui.profile.view.ProfileChatContainer;
import com.valrivio.fuzeapp.ui.profile.view.ProfileToolbar;
import com.valrivio.fuzeapp.ui.settings.dualpane.DualPaneSettingsActivity;
import com.valrivio.fuzeapp.ui.support.ReportProblemActivity;
import com.valrivio.fuzeapp.ui.support.SupportActivity;
import com.valrivio.fuzeapp.ui.whatsnew.WhatsNewFragment;
import com.valrivio.fuzeapp.ui.whatsnew.WhatsNewFragmentTablet;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.IntentUtils;
import com.valrivio.fuzeapp.util.PresenceUtil;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelManager;
import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;

/**
 * This activity has two roles:<br/>
 * 1. host the boards shown by {@link #coordinatorFragment}
 * 2. display/hide the drawer menu
 * It does NOT manage any of the boards, which is delegated to {@link #coordinatorFragment}
 */
public final class MainActivity extends PresenceAwareActivity implements
	DrawerController.OnDrawerMenuItemClickListener,
	CoordinatorFragment.CoordinatorFragmentListener, CoordinatorFragment.CoordinatorFragmentParent,
	ProfileToolbarInterface
{
	/**
	 * Boolean intent extra read by processIntentExtras: when set and no phone number extra is
	 * present, a bottom-bar coordinator is switched to the DIALER board.
	 */
	public static final String SHOW_DIALER = "com.valrivio.fuzeapp.ui.MainScreen.SHOW_DIALER";
	private static final LogUtils log = LogUtils.getInstance();
	/**
	 * Filled by ButterKnife.bind in onMAMCreate and null before it. setupDrawer and lockDrawer
	 * guard against null, but onBackPressed and the drawer click handlers do not.
	 */
	@BindView(R.id.coordinator_container)
	FrameLayout mCoordinatorContainer;
	@BindView(R.id.main_drawer_layout)
	DrawerLayout mDrawerLayout;
	@BindView(R.id.main_nav_view)
	NavigationView mNavView;
	/**
	 * Set either by onAttachFragment, when the fragment manager attaches an existing coordinator,
	 * or by onMAMCreate, which builds one only if this is still null.
	 */
	private CoordinatorFragment coordinatorFragment;
	/**
	 * Created once, in setupDrawer. Some bus subscribers check it for null before use; onMAMResume
	 * and onActivityResult use it directly.
	 */
	private DrawerController drawerController;
	/**
	 * Starts at 0, so the first resume always passes the five-minute throttle in
	 * requestAccountSync.
	 */
	private long lastManualSyncTime;

	/**
	 * Requests a manual account sync at most once per 300,000 ms (five minutes). For example, a
	 * sync requested at t=1,000,000 followed by a resume at t=1,200,000 gives a gap of 200,000,
	 * which is not above the limit, so nothing happens. The timestamp is only updated when a sync
	 * is actually requested. A missing account or an already running sync therefore leaves the
	 * window open for the next resume.
	 */
	private void requestAccountSync()
	{
		if (System.currentTimeMillis() - lastManualSyncTime > 300_000L)
		{
			final Account account = AccountHelper.getInstance().getAccount();
			if (account != null)
			{
				// Checks whether the sync adapter for the "com.valrivio.fuzeapp.data" authority is
				// already running, so that a second sync is not queued on top of it.
				if (ContentResolver.isSyncActive(account, "com.valrivio.fuzeapp.data"))
					log.debug("MainActivity", "Ignoring manual sync request because a sync is already in progress.");
				else
				{
					SyncHelper.requestManualSync(account);
					lastManualSyncTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Carried as the serializable extra "force.open.main.activity.in.mode". processIntentExtras
	 * maps BOARD to showBoardMode and SEARCH to the chat message search. ORIGINAL leaves the
	 * current board unchanged.
	 */
	public enum BoardMode
	{
		BOARD,
		SEARCH,
		ORIGINAL
	}

	/**
	 * Locks the drawer closed.
	 */
	private void lockDrawer()
	{
		// Called when a message or search fragment is shown. onBoardShown and setupDrawer set the
		// mode back to unlocked.
		if (mDrawerLayout != null)
		{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * Unlocks the drawer and attaches a listener. On close, the listener hides the DND tooltip and
	 * the keyboard. On open, it records a navigation event, posts DrawerOpenEvent on the bus and
	 * hides the keyboard. The controller is created only once, while the listener is added on
	 * every call; in this class the method is called only from onMAMCreate.
	 */
	private void setupDrawer()
	{
		if (mDrawerLayout == null)
		{
			return;
		}
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLayout.addDrawerListener(new DrawerSimpleCallback()
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				// drawerController is assigned later in this same method, before any drawer event
				// can be delivered, so it is set by the time this runs.
				drawerController.hideDndTooltip();
				UiUtil.hideInputMethod(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				MixPanelManager.getInstance().trackNavigation("profile");
				BusProvider.getInstance().post(new DrawerOpenEvent());
				UiUtil.hideInputMethod(drawerView);
			}
		});
		if (drawerController == null)
		{
			drawerController = new DrawerController(this, mNavView);
			drawerController.setOnDrawerMenuItemClickListener(this);
		}
	}

	public static void bringMainActivityToForeground(Context context)
	{
		// ORIGINAL mode means processIntentExtras brings the screen forward without changing the
		// board.
		bringMainActivityToForeground(context, BoardMode.ORIGINAL);
	}

	public static void bringMainActivityToForeground(Context context, BoardMode boardMode)
	{
		context.startActivity(makeMainActivityIntent(context, boardMode));
	}

	/**
	 * REORDER_TO_FRONT reuses an existing instance. The "request.code" extra is read by
	 * applyIntentBoardSelection, where a value of 8 selects the conversations board, and the extra
	 * is then removed.
	 */
	public static Intent bringToFrontIntent(Context context, int requestCode)
	{
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("request.code", requestCode);
		return intent;
	}

	/**
	 * The coordinator is added into this container by onMAMCreate.
	 */
	@Override
	public final int getCoordinatorContainerViewId()
	{
		return R.id.coordinator_container;
	}

	public CoordinatorFragment getCoordinatorFragment()
	{
		return coordinatorFragment;
	}

	/**
	 * Returns a container only when the first fragment of the coordinator's main board is an
	 * InboxFragment. Otherwise it returns null, including when there is no coordinator or no main
	 * board.
	 */
	public ProfileChatContainer getProfileChatContainer()
	{
		if (coordinatorFragment != null && coordinatorFragment.getMainBoard() != null)
		{
			final Fragment fragment = coordinatorFragment.getMainBoard().getFragmentAt(0);
			if (fragment instanceof InboxFragment)
				return ((InboxFragment) fragment).getProfileChatContainer();
		}
		return null;
	}

	@Override
	public ProfileToolbar getToolbar()
	{
		// Null whenever getProfileChatContainer finds no inbox.
		final ProfileChatContainer profileChatContainer = getProfileChatContainer();
		return profileChatContainer != null ? profileChatContainer.getToolbar() : null;
	}

	@Override
	public final void onAttachFragment(final Fragment fragment)
	{
		// Captures a coordinator that the fragment manager attaches on its own, so onMAMCreate
		// reuses it instead of creating a second one.
		if (fragment instanceof CoordinatorFragment)
		{
			this.coordinatorFragment = (CoordinatorFragment) fragment;
		}
	}

	/**
	 * Back is handled in order: close an open drawer, then let the coordinator handle it, then let
	 * the inbox chat container handle it. Only if all of these decline is the task moved to the
	 * background, which keeps the activity alive instead of finishing it. During a call or
	 * meeting, the home screen is also launched explicitly.
	 */
	@Override
	public final void onBackPressed()
	{
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
		{
			mDrawerLayout.closeDrawers();
		}
		else
		{
			if (!this.coordinatorFragment.handleBackPressed())
			{
				if (!handleInboxChatBack())
				{
					moveTaskToBack(true);
					if (ActivityLifecycleMonitor.getInstance().isOnCallOrMeeting())
					{
						startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
					}
				}
			}
		}
	}

	/**
	 * Applies only when the app bar has boards enabled and the current board is RECENT_ACTIVITY.
	 * When the inbox's pager sits at item 1, it switches the pager to the chat fragment and
	 * reports the back press as consumed. Any other pager position returns false.
	 */
	private boolean handleInboxChatBack()
	{
		ProfileChatContainer profileChatContainer = null;
		CoordinatorFragment coordinatorFragment = getCoordinatorFragment();
		if (coordinatorFragment.getAppBarController().isBoardEnabled() && coordinatorFragment.getCurrentBoard() == BoardType.RECENT_ACTIVITY)
		{
			InboxFragment fragment = (InboxFragment) coordinatorFragment.getMainBoard().getFragmentAt(0);
			if (fragment != null)
				profileChatContainer = fragment.getProfileChatContainer();
		}
		if (profileChatContainer != null && profileChatContainer.getViewPagerCurrentItem() == 1)
		{
			profileChatContainer.showChatFragment();
			return true;
		}
		return false;
	}


	@Override
	public final void onMAMCreate(Bundle savedInstanceState)
	{
		// The super call runs before setContentView, so a coordinator reattached by the fragment
		// manager reaches onAttachFragment before the null check below.
		super.onMAMCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ButterKnife.bind(this);

		// Must follow ButterKnife.bind; until then mDrawerLayout is null and setupDrawer would
		// return without building the drawer controller.
		setupDrawer();

		// Display the fragment as the main content.
		FragmentTransaction transaction = null;

		// Coordinator choice has a fixed priority. A room account gets the rooms coordinator, then
		// the voice coordinator if calling is enabled, then the chat coordinator if chat is
		// enabled, and otherwise the meetings-only coordinator.
		if (coordinatorFragment == null)
		{
			log.info("MainActivity", "mCoordinatorFragment is null, instantiate it manually here");

			//if user is room only, use 'room user ui navigate' otherwise continue to old flow
			if (UserCapabilities.isRoomAccount())
			{
				this.coordinatorFragment = new RoomsCoordinatorFragment();
			}
			else
			{
				//if user has voice enabled, use the coordinator with the voice board
				if (UserCapabilities.isCallFeatureEnabled())
				{
					this.coordinatorFragment = new MainCoordinatorWithVoiceFragment();
				}
				//otherwise if he has chat, render the 'standard chat' coordinator
				else if (UserCapabilities.isChatFeatureEnabled())
				{
					this.coordinatorFragment = new MainCoordinatorFragment();
				}
				//otherwise, in the last case, he has only meeting capability, so use the coordinator with the single meetings board
				else
				{
					this.coordinatorFragment = new MeetingsOnlyCoordinatorFragment();
				}
			}
		}


		// A coordinator not yet in the fragment manager is added under the tag "MainFragment". One
		// that is already added is only shown, which makes a hidden one visible again.
		if (!coordinatorFragment.isAdded())
		{
			log.info("MainActivity", "mCoordinatorFragment is not added yet, adding it to FM here");
			transaction = getSupportFragmentManager().beginTransaction().add(getCoordinatorContainerViewId(),
					coordinatorFragment, "MainFragment");
		}
		else /* coordinatorFragment is hidden */
		{
			log.info("MainActivity", "mCoordinatorFragment is added, so we call to show it here");
			transaction = getSupportFragmentManager().beginTransaction().show(coordinatorFragment);
		}
		transaction.commit();

		final Intent intent = getIntent();
		if (intent != null)
		{
			// Content-scheme intents open a chat through handleDelayedContentIntent, scheduled on
			// the main thread. Every other intent goes through processIntentExtras for meeting,
			// dialpad and board-mode extras.
			if (ContentResolver.SCHEME_CONTENT.equals(getIntent().getScheme()))
			{
				ExecuteUtils.execInMainThread(() -> handleDelayedContentIntent(intent));
			}
			else
			{
				processIntentExtras();
			}
		}

		// Paired with unregister in onMAMDestroy; until this line, none of the @Subscribe methods
		// below receive events.
		BusProvider.getInstance().register(this);

		checkRequiredPermissions();
		PresenceManager.getInstance(this).refreshPreference();
		NetworkScheduledService.schedule(this);
		AppProtectionDelegate.init(this);

		// The emergency location dialog appears only when that capability is on, its first-run
		// flow is not marked done and the tracker reports missing permissions.
		if (UserCapabilities.isEmergencyDialingDLREnabled())
		{
			if (!GlobalSettings.getInstance().is911FTUEDone())
			{
				final EmergencyLocationTracker instance = EmergencyLocationTracker.INSTANCE;
				if (!instance.hasPermissions())
					instance.display911Dialog(this);
			}
		}
	}

	/**
	 * Collects the permissions to request in one batch. Example: with calling enabled, a non-guest
	 * user and the phone permissions not granted, the list becomes READ_PHONE_STATE, CALL_PHONE,
	 * RECORD_AUDIO. The meeting check then skips RECORD_AUDIO because it is already listed. With
	 * only meetings enabled and audio not granted, the list is just RECORD_AUDIO. An empty list
	 * sends no request.
	 */
	private void checkRequiredPermissions()
	{
		final List<String> permissionsToRequest = new ArrayList<>();
		if (!PermissionUtils.arePermissionsGranted(FuzeApplication.getContext(),
												   READ_PHONE_STATE, CALL_PHONE) &&
				!UserCapabilities.isPureGuest() && UserCapabilities.isCallFeatureEnabled())
		{
			permissionsToRequest.add(READ_PHONE_STATE);
			permissionsToRequest.add(CALL_PHONE);
			// Ask for RECORD_AUDIO here along with call permissions
			permissionsToRequest.add(RECORD_AUDIO);
		}

		// Check for record audio permission separately if meeting feature is enabled
		if (UserCapabilities.isMeetingFeatureEnabled() &&
				!PermissionUtils.arePermissionsGranted(FuzeApplication.getContext(),
													   RECORD_AUDIO) &&
				!permissionsToRequest.contains(RECORD_AUDIO))
		{
			permissionsToRequest.add(RECORD_AUDIO);
		}

		if (!permissionsToRequest.isEmpty())
		{
			final PermissionsManager permissionsManager = new PermissionsManager(this);
			permissionsManager.checkPermissions(permissionsToRequest);
		}
	}

	@Override
	public void onFragmentInstantiated(Fragment fragment)
	{
		// Nothing to do here
	}

	@Override
	public final void onMAMDestroy()
	{
		// Drops the bus registration made in onMAMCreate, then flushes any queued analytics
		// events.
		super.onMAMDestroy();
		BusProvider.getInstance().unregister(this);
		MixPanelManager.getInstance().flush();
	}

	/**
	 * Builds a MAIN/LAUNCHER intent with REORDER_TO_FRONT, so a running instance is brought
	 * forward and receives it through onMAMNewIntent. The board mode travels as a serializable
	 * extra.
	 */
	public static Intent makeMainActivityIntent(Context context, BoardMode boardMode)
	{
		final Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("force.open.main.activity.in.mode", boardMode);
		return intent;
	}

	@Override
	public final void onMAMResume()
	{
		super.onMAMResume();
		// Rebuilds the drawer footer on every resume, re-enables the network receiver and then
		// tries the throttled account sync.
		drawerController.setupFooter();
		NetworkConnectionStateListener.enableNetworkReceiver();
		requestAccountSync();
	}

	@Override
	public final void onMAMPause()
	{
		super.onMAMPause();
		// Records the pause time as the call-log last-synced timestamp in global settings.
		SettingManager.getInstance().getGlobalSettings().setCallLogsTimestampLastSynced(System.currentTimeMillis());
	}

	@Override
	public void onMAMNewIntent(Intent intent)
	{
		super.onMAMNewIntent(intent);
		if (intent != null)
		{
			// Replaces the stored intent, because applyIntentBoardSelection and
			// processIntentExtras read and remove extras through getIntent().
			setIntent(intent);
			if (ContentResolver.SCHEME_CONTENT.equals(intent.getScheme()))
			{
				// Here the coordinator already exists, so the content intent is handled directly.
				handleContentIntent(intent);
			}
			else
			{
				applyIntentBoardSelection(intent);
			}

		}
	}

	@Override
	public final void onChangePresence(Status newPresence)
	{
		// Only a MainCoordinatorFragment receives the presence change; any other coordinator type
		// ignores it.
		if (!(coordinatorFragment instanceof MainCoordinatorFragment))
			return;
		((MainCoordinatorFragment) coordinatorFragment).changePresenceStatus(newPresence);
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Resolves the inbox's profile/chat container first. This is skipped for the meetings-only
		// coordinator and for an empty main board. Only RESULT_OK results are dispatched: one
		// group of request codes goes to the drawer controller, another to the chat container, and
		// 54 goes to the dialpad and contact handling. Unlisted codes are ignored.
		super.onMAMActivityResult(requestCode, resultCode, data);

		ProfileChatContainer profileChatContainer = null;
		if (coordinatorFragment.getMainBoard() != null && coordinatorFragment.getMainBoard().getCount() > 0 && !(coordinatorFragment instanceof MeetingsOnlyCoordinatorFragment))
		{
			Fragment fragment = coordinatorFragment.getMainBoard().getFragmentAt(0);
			if (fragment instanceof InboxFragment)
			{
				profileChatContainer = ((InboxFragment) fragment).getProfileChatContainer();
			}
		}

		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
				case 2:
				case 312:
					drawerController.onActivityResult(requestCode, resultCode, data);
					break;
				case 27:
				case 22345:
				case 1000:
				case 1001:
				case 1002:
					if (profileChatContainer != null)
						profileChatContainer.onActivityResult(requestCode, resultCode, data);
					break;
				case 54:
					// The dialpad's current query is pushed back into it with showNumberInDialpad.
					final MainCoordinatorWithVoiceFragment coordinatorFragment = (MainCoordinatorWithVoiceFragment) this.coordinatorFragment;
					if (coordinatorFragment != null)
					{
						final DialpadFragment dialpadFragment = coordinatorFragment.getDialpadFragment();
						if (dialpadFragment != null)
						{
							final String restored = dialpadFragment.getQueryString();
							((MainCoordinatorWithVoiceFragment) this.coordinatorFragment).showNumberInDialpad(restored);
						}
					}

					// When the result marks the contact as editable, the contact profile is opened
					// with id -1 and the name and number taken from the result extras.
					Bundle b = data.getExtras();
					if (data.getBooleanExtra("ManageContactActivity.IsEditableContact", false))
					{
						Name name = (Name) b.getSerializable("ManageContactActivity.Name");
						String number = b.getString("ManageContactActivity.Number");
						startActivity(IntentUtils.buildIntentContactProfileView(-1, name.getFullName(), number, null, null, null, false));
					}
					break;
			}
		}
	}

	/**
	 * Both the "conversations" extra and a request code of 8 select main board item 0 and
	 * bottom-bar position 0; the "calls" extra selects the same positions. Each handled extra,
	 * plus "request.code" in every case, is removed from the stored intent so that a later read of
	 * it does not repeat the selection. processIntentExtras runs even when there is no main board.
	 */
	private void applyIntentBoardSelection(Intent intent)
	{
		if (coordinatorFragment.getMainBoard() != null)
		{
			boolean openConversations = (intent.getBooleanExtra("conversations", false) ||
				intent.getIntExtra("request.code", -1) == 8);
			String key;
			if (openConversations)
			{
				coordinatorFragment.getMainBoard().setCurrentItem(0);
				if (coordinatorFragment instanceof CoordinatorFragmentWithBottomBar)
				{
					((CoordinatorFragmentWithBottomBar) coordinatorFragment).getBottomBar().setPosition(0);
				}
				key = "conversations";
				getIntent().removeExtra(key);
			}
			else
			{
				key = "calls";
				boolean openCalls = intent.getBooleanExtra("calls", false);
				if (openCalls)
				{
					coordinatorFragment.getMainBoard().setCurrentItem(0);
					if (coordinatorFragment instanceof CoordinatorFragmentWithBottomBar)
					{
						((CoordinatorFragmentWithBottomBar) coordinatorFragment).getBottomBar().setPosition(0);
					}
					getIntent().removeExtra(key);
				}
			}
			getIntent().removeExtra("request.code");
		}
		processIntentExtras();
	}

	/**
	 * Switches to board item 0 and bottom-bar position 0 first. It then builds and shows the chat
	 * from the intent's profile extras after a 100 ms delay.
	 */
	private void handleContentIntent(final Intent intent)
	{
		coordinatorFragment.getMainBoard().setCurrentItem(0);
		if (coordinatorFragment instanceof CoordinatorFragmentWithBottomBar)
		{
			((CoordinatorFragmentWithBottomBar) coordinatorFragment).getBottomBar().setPosition(0);
		}
		ExecuteUtils.exec(() -> showChatFromIntent(intent), 100);
	}

	/**
	 * A meeting extra starts that meeting directly when no meeting is active or the ids match. For
	 * example, an active meeting with id 42 and an object id of "42" are equal after
	 * String.valueOf, so the meeting starts at once. A different active meeting shows the switch
	 * dialog instead, where confirm starts the new meeting and cancel does nothing.
	 */
	private void processIntentExtras()
	{
		if (getIntent().hasExtra("meetingObject"))
		{
			final MeetingObject meetingObject =
				(MeetingObject) getIntent().getParcelableExtra("meetingObject");
			if (meetingObject != null)
			{
				final Meeting activeMeeting = MeetingUtils.getActiveMeeting();
				if (activeMeeting != null && !TextUtils.equals(meetingObject.getMeetingId(),
																String.valueOf(activeMeeting.getId())))
				{
					MeetingDialogs.showMeetingSwitchDialog(this,
														   null,
														   meetingObject.getMeetingId(),
														   () -> startMeetingFromIntent(meetingObject),
														   MainActivity::doNothing);
				}
				else
				{
					MeetingsController.startMeeting(this, meetingObject);
				}
			}
		}
		// Show a phone number passed in the intent in the dialpad
		final String phoneNumber = getIntent().getStringExtra("com.valrivio.fuzeapp.ui.CallScreen.CALL_PHONE_NUMBER");
		// The number is URL-decoded before display, so "%2B123" becomes "+123". If UTF-8 decoding
		// throws, the raw value is used. The phone extra is removed afterwards, whichever branch
		// was taken.
		if (!TextUtils.isEmpty(phoneNumber) && coordinatorFragment instanceof MainCoordinatorWithVoiceFragment)
		{
			String decodedPhone;
			try
			{
				decodedPhone = URLDecoder.decode(phoneNumber, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				decodedPhone = phoneNumber;
			}
			((MainCoordinatorWithVoiceFragment) coordinatorFragment).showNumberInDialpad(decodedPhone);
		}
		else if (coordinatorFragment instanceof CoordinatorFragmentWithBottomBar &&
			getIntent().getBooleanExtra(SHOW_DIALER, false))
		{
			((CoordinatorFragmentWithBottomBar) coordinatorFragment).setBoard(BoardType.DIALER);
		}
		getIntent().removeExtra("com.valrivio.fuzeapp.ui.CallScreen.CALL_PHONE_NUMBER");

		// Handles a mode extra arriving while the activity is already in front, as set by
		// makeMainActivityIntent. For SEARCH, the display name and conversation id come from the
		// "chat.search.*" extras.
		if (getCoordinatorFragment() != null && getCoordinatorFragment().getMainBoard() != null)
		{
			//handling the case where the activity is foreground and we launch it from another context with extra data
			BoardMode boardMode = (BoardMode) getIntent().getSerializableExtra("force.open.main.activity.in.mode");
			if (boardMode != null)
			{
				switch (boardMode)
				{
					case BOARD:
						getCoordinatorFragment().showBoardMode();
						break;
					case SEARCH:
						String displayName = getIntent().getStringExtra("chat.search.display.name");
						String conversationId = getIntent().getStringExtra("chat.search.conversation.id");
						((MainCoordinatorFragment) getCoordinatorFragment()).showChatSearchMessagesWithInFilter(displayName, conversationId);
						break;
					case ORIGINAL:
					default:
						break;
				}

			}
		}
	}

	/**
	 * Turns the "profile.*" extras into a chat request with a fixed first argument of -1. The
	 * group flag defaults to false, and the request is passed to showChat, the same path the bus
	 * uses.
	 */
	private void showChatFromIntent(Intent intent)
	{
		showChat(new ShowChatRequestedEvent(
			-1,
			intent.getStringExtra("profile.name"),
			intent.getStringExtra("profile.phoneNumber"),
			intent.getStringExtra("profile.XMPPIM"),
			intent.getStringExtra("profile.firebaseIM"),
			intent.getStringExtra("profile.conversation"),
			intent.getBooleanExtra("profile.conversation.group", false)));
	}

	private void startMeetingFromIntent(MeetingObject meetingObject)
	{
		MeetingsController.startMeeting(this, meetingObject);
	}

	/**
	 * Used as the cancel action of the meeting switch dialog.
	 */
	private static void doNothing()
	{
		// Does nothing.
	}

	/**
	 * Target of the main-thread task scheduled in onMAMCreate for content-scheme launches.
	 */
	private void handleDelayedContentIntent(Intent intent)
	{
		handleContentIntent(intent);
	}

	@Override
	public final void onHomeClicked()
	{
		// Opens the drawer from the start edge; triggered by the coordinator's home action.
		mDrawerLayout.openDrawer(GravityCompat.START);
	}

	@Override
	public final void onBoardShown(BoardType boardType)
	{
		// New-message notifications are enabled on every board except RECENT_ACTIVITY. The drawer
		// is unlocked again, undoing lockDrawer.
		setShowNewMessageNotification(boardType != BoardType.RECENT_ACTIVITY);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onWhatsNewClick()
	{
		// Close the drawer
		closeDrawer();
		// Tablet devices get the tablet variant of the What's New screen. One second later, the
		// drawer refreshes its What's New state.
		final boolean tabletUi = UiUtil.isTablet(this);

		if(tabletUi)
		{
			WhatsNewFragmentTablet.Companion.open(this);
		}
		else
		{
			WhatsNewFragment.Companion.open(this);
		}
		// Refresh the What's New state after a delay
		ExecuteUtils.execInMainThread(drawerController::refreshWhatsNewState, 1000);
	}

	@Override
	public final void onSettingsClick()
	{
		// Closes the drawer first and starts the settings screen 250 ms later. The support, report
		// and invite handlers follow the same pattern with the same delay.
		closeDrawer();
		new Handler().postDelayed(this::openSettings, 250);
	}

	@Override
	public void onSupportClick()
	{
		closeDrawer();
		ExecuteUtils.exec(this::openSupport, 250);
	}

	@Override
	public void onReportClick()
	{
		closeDrawer();
		new Handler().postDelayed(this::openReportProblem, 250);
	}

	@Override
	public void onInviteClick()
	{
		closeDrawer();
		ExecuteUtils.exec(this::openInviteGuest, 250);
	}

	private void openInviteGuest()
	{
		startActivity(new Intent(this, InviteGuestActivity.class));
	}

	private void openReportProblem()
	{
		Intent intent = new Intent(this, ReportProblemActivity.class);
		// Starts the report screen with NEW_TASK and CLEAR_TOP. The "redirect.meeting" extra is
		// set to false.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Don't redirect to the meeting
		Bundle bundle = new Bundle();
		bundle.putBoolean("redirect.meeting", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void openSettings()
	{
		MixPanelManager.getInstance().trackNavigation("settings");
		// Opens settings in a new task, with the "ORIGIN" extra set to "settings", after recording
		// a navigation event.
		final Intent intent = new Intent(MainActivity.this,
										 DualPaneSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ORIGIN",
						"settings");
		startActivity(intent);
	}

	private void closeDrawer()
	{
		mDrawerLayout.closeDrawers();
	}

	private void openSupport()
	{
		Intent intent = new Intent(this, SupportActivity.class);
		startActivity(intent);
	}

	@Override
	public final void onMessageFragmentShown()
	{
		// Message and search fragments keep the drawer locked closed until another board is shown.
		lockDrawer();
	}

	@Override
	public final void onSearchFragmentShown()
	{
		lockDrawer();
	}

	@Subscribe
	public final void onUserInfoFetched(UserInfoFetchedEvent event)
	{
		// Header refreshes on user info, citadel and SIP events are skipped when no controller
		// exists. The citadel event also rebuilds the multi-DID view.
		if (drawerController == null)
		{
			return;
		}
		drawerController.setupHeader();
	}

	@Subscribe
	public final void onImageCropped(ImageCroppedEvent event)
	{
		drawerController.setupHeader();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public final void onPresenceStatusChangedEvent(PresenceStatusChangedEvent event)
	{
		if (drawerController == null)
		{
			return;
		}
		// Updates the drawer's custom message and status from PresenceUtil. A
		// MainCoordinatorFragment gets the same status.
		drawerController.changeCustomMessageText(PresenceUtil.getPresenceMessage());
		drawerController.changePresenceStatus(PresenceUtil.getPresenceStatus());
		if (coordinatorFragment instanceof MainCoordinatorFragment)
		{
			((MainCoordinatorFragment) coordinatorFragment).changePresenceStatus(PresenceUtil.getPresenceStatus());
		}
	}

	@Subscribe
	public final void onCitadelFetched(CitadelFetchedEvent event)
	{
		if (drawerController == null)
		{
			return;
		}
		drawerController.setupHeader();
		drawerController.setupMultiDIDView();
	}

	@Subscribe
	public void onSipAccountConnected(SipAccountConnectedEvent event)
	{
		drawerController.setupHeader();
	}

	@Subscribe
	public void onNewMessageReceived(final ChatNewMessageEvent event)
	{
		// A foreground notification is shown only when all of these hold: the activity is visible,
		// the user is not on the RECENT_ACTIVITY board (boards disabled or another board current),
		// the author is not an NG user entity id, and the message kind is in the set allowed for
		// foreground notifications.
		if (isActivityVisible() && (!coordinatorFragment.getAppBarController().isBoardEnabled() || coordinatorFragment.getCurrentBoard() != BoardType.RECENT_ACTIVITY)
				&& !NGChatUtil.isNGUserEntityId(event.getItem().getAuthor()) &&
				NGChatItem.MESSAGE_KINDS_FOR_FOREGROUND_NOTIFICATIONS.contains(event.getItem().getMessageKind()))
		{
			FireMessagesNotification.showForeground(event.getFuzeConversation(), event.getItem().getMessage());
		}
	}

	@Subscribe
	public void onConnectionStatusChanged(ConnectionStatusEvent event)
	{
		// Forwards connection changes to the drawer once it exists.
		if (drawerController != null)
		{
			drawerController.onConnectionStatusChanged(event);
		}
	}

	@Subscribe
	public void showChat(ShowChatRequestedEvent event)
	{
		// Acts only when the first main-board fragment is the inbox. It selects the recent tab in
		// the bottom bar and then passes the request to the inbox. Both bus events and
		// showChatFromIntent arrive here.
		Fragment fragment = coordinatorFragment.getMainBoard().getFragmentAt(0);
		if (fragment instanceof InboxFragment)
		{
			((CoordinatorFragmentWithBottomBar) coordinatorFragment).getBottomBar().setCurrentId(R.id.navigation_recent);
			((InboxFragment) fragment).onShowChatRequestedEvent(event);
		}
	}

	@Subscribe
	public void showProfile(ShowProfileRequestedEvent event)
	{
		// Same routing as showChat, but for profile requests: the recent tab is selected and the
		// inbox shows the profile.
		Fragment fragment = coordinatorFragment.getMainBoard().getFragmentAt(0);
		if (fragment instanceof InboxFragment)
		{
			((CoordinatorFragmentWithBottomBar) coordinatorFragment).getBottomBar().setCurrentId(R.id.navigation_recent);
			((InboxFragment) fragment).onShowProfileRequestedEvent(event);
		}
	}
}
