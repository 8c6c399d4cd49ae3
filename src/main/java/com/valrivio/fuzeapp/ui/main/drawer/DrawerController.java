/*
 * Binds the drawer's header views once in the constructor, then refills them from settings and
 * presence helpers through public setup and change methods that callers can run again when state
 * changes. Menu taps go through onNavigationItemSelected: presence entries update the header at
 * once and pass the status to the listener, the other entries call the matching listener method,
 * and without a listener nothing is done. The avatar tap creates an ImagePickerHelper on first
 * use. The activity must pass its results to onActivityResult so the helper receives them and can
 * report a picked picture through onImagePickResult.
 */
package com.valrivio.fuzeapp.ui.main.drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.communication.CommunicationStatus;
import com.valrivio.fuzeapp.communication.bus.ConnectionStatusEvent;
import com.valrivio.fuzeapp.contacts.rolodex.ContactUploadHelper;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.ImageCroppedEvent;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.preference.SipAccountConfig;
import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.ui.guest.GuestProfileEditorActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.ui.whatsnew.WhatsNewFragment;
import com.valrivio.fuzeapp.util.ImagePickerHelper;
import com.valrivio.fuzeapp.util.NetworkUtils;
import com.valrivio.fuzeapp.util.PresenceUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;
import com.google.android.material.navigation.NavigationView;

/**
 * Fills the drawer of the main screen: a header with the user's name, line, presence and status
 * message, the presence choices, the menu entries and a footer with the version and the
 * connection state. Clicks go to the {@link OnDrawerMenuItemClickListener}. A tap on the user's
 * picture changes it (through ImagePickerHelper, with the results the activity hands back); a
 * guest's tap on their header opens their profile editor.
 */
public class DrawerController implements NavigationView.OnNavigationItemSelectedListener, ImagePickerHelper.ImagePickerCallback {

    public interface OnDrawerMenuItemClickListener {
        void onWhatsNewClick();

        void onSettingsClick();

        void onSupportClick();

        void onReportClick();

        void onInviteClick();

        void onChangePresence(Status newPresence);
    }

    private final Activity mActivity;
    private final NavigationView mNavigationView;
    private final ImageView mAvatarView;
    private final TextView mNameView;
    /**
     * Created on a non-guest's first avatar tap and kept afterwards, so later results reach the
     * same helper; null until then.
     */
    private ImagePickerHelper mImagePickerHelper;
    private final TextView mLineView;
    private final TextView mPresenceView;
    private final TextView mMessageView;
    private final TextView mDndTooltipView;
    private OnDrawerMenuItemClickListener mListener;

    public DrawerController(Activity activity, NavigationView navigationView) {
        mActivity = activity;
        mNavigationView = navigationView;
        final View header = navigationView.getHeaderView(0);
        mAvatarView = header.findViewById(R.id.drawer_header_avatar);
        mNameView = header.findViewById(R.id.drawer_header_name);
        // The header tap only acts for pure guests; other users get no action from it.
        header.setOnClickListener(v -> {
            if (UserCapabilities.isPureGuest()) {
                GuestProfileEditorActivity.open(mActivity);
            }
        });
        // For a pure guest the avatar opens the profile editor, as the header does; for anyone
        // else it starts the picture picker.
        mAvatarView.setOnClickListener(v -> {
            if (UserCapabilities.isPureGuest()) {
                GuestProfileEditorActivity.open(mActivity);
                return;
            }
            if (mImagePickerHelper == null) {
                mImagePickerHelper = new ImagePickerHelper(mActivity, this);
            }
            mImagePickerHelper.pick();
        });
        mLineView = header.findViewById(R.id.drawer_header_line);
        mPresenceView = header.findViewById(R.id.drawer_header_presence);
        mMessageView = header.findViewById(R.id.drawer_header_message);
        mDndTooltipView = header.findViewById(R.id.drawer_dnd_tooltip);
        mNavigationView.setNavigationItemSelectedListener(this);
        // The invite entry is shown only when the guest feature is available.
        mNavigationView.getMenu().findItem(R.id.drawer_invite).setVisible(UserCapabilities.isGuestFeatureAvailable());
        // Runs after every header view has been looked up, since these methods write to those
        // views.
        setupHeader();
        setupMultiDIDView();
        refreshWhatsNewState();
        setupFooter();
    }

    public void setOnDrawerMenuItemClickListener(OnDrawerMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Name, presence and status message of the user.
     */
    public void setupHeader() {
        final String displayName = SettingManager.getInstance().getUserAccountConfig().getDisplayName();
        // Falls back to the account's user name when the display name is null or empty.
        mNameView.setText(!TextUtils.isEmpty(displayName) ? displayName : AccountHelper.getInstance().getUsername());
        new ImageLoader(mActivity).loadImageViewAvatar(mAvatarView,
                SettingManager.getInstance().getUserAccountConfig().getPictureUriString(), displayName, null, false);
        changePresenceStatus(PresenceUtil.getPresenceStatus());
        changeCustomMessageText(PresenceUtil.getPresenceMessage());
    }

    /**
     * Shows the selected line when the user has more than one.
     */
    public void setupMultiDIDView() {
        final SipAccountConfig.SipAccount selected = SettingManager.getInstance().getSipAccountConfig().getSelectedSipAccount();
        // Both conditions are needed: with a single line, or with no selected account, the line
        // row is hidden.
        if (UserCapabilities.hasMultipleLines() && selected != null) {
            mLineView.setText(selected.getDisplayName());
            mLineView.setVisibility(View.VISIBLE);
        } else {
            mLineView.setVisibility(View.GONE);
        }
    }

    /**
     * App version and the state of the call connection.
     */
    public void setupFooter() {
        final Menu menu = mNavigationView.getMenu();
        menu.findItem(R.id.drawer_version).setTitle(mActivity.getString(R.string.drawer_version, getVersionName()));
        final CommunicationStatus status = NetworkUtils.getCallConnectionState();
        // A status constant is lowercased with underscores turned into spaces, so A_B reads "a b";
        // a null status fills the placeholder with an empty string.
        menu.findItem(R.id.drawer_connection).setTitle(mActivity.getString(R.string.drawer_connection,
                status != null ? status.name().toLowerCase().replace('_', ' ') : ""));
    }

    /**
     * Marks the What's New entry until the notes of this version have been opened.
     */
    public void refreshWhatsNewState() {
        // When isSeen is true the entry gets the plain title; otherwise it gets the unseen title.
        mNavigationView.getMenu().findItem(R.id.drawer_whats_new).setTitle(
                WhatsNewFragment.Companion.isSeen(mActivity) ? R.string.drawer_whats_new : R.string.drawer_whats_new_unseen);
    }

    public void changeCustomMessageText(String message) {
        mMessageView.setText(message);
        // A null or empty message hides the row instead of leaving a blank line.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void changePresenceStatus(Status status) {
        // A null status clears the label and returns before the tooltip is touched, so the tooltip
        // keeps its visibility. This check also keeps null out of getPresenceLabel, whose switch
        // needs a non-null status.
        if (status == null) {
            mPresenceView.setText(null);
            return;
        }
        mPresenceView.setText(getPresenceLabel(status));
        // In quiet mode a tooltip tells the user that notifications are held back.
        mDndTooltipView.setVisibility(status == Status.QUIET ? View.VISIBLE : View.GONE);
    }

    public void hideDndTooltip() {
        mDndTooltipView.setVisibility(View.GONE);
    }

    /**
     * The footer reads the current connection state itself, so the event only triggers the
     * refresh.
     */
    public void onConnectionStatusChanged(ConnectionStatusEvent event) {
        setupFooter();
    }

    /**
     * Results of the profile picture and line pickers started from the drawer: the header shows
     * the new state.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper exists only after an avatar tap, and it is handed every result. The header
        // and line row are refreshed for any request code, whichever picker the result came from.
        if (mImagePickerHelper != null) {
            mImagePickerHelper.onActivityResult(requestCode, resultCode, data);
        }
        setupHeader();
        setupMultiDIDView();
    }

    /**
     * The user's new picture: kept as theirs, uploaded to their directory record, and announced.
     */
    @Override
    public void onImagePickResult(String imagePath) {
        // Stores the path before the upload starts and before ImageCroppedEvent is posted.
        SettingManager.getInstance().getUserAccountConfig().setPictureUriString(imagePath);
        ContactUploadHelper.INSTANCE.uploadPicture(NGChatUtil.getNGUserEntityIdWithoutPrefix());
        BusProvider.getInstance().post(new ImageCroppedEvent());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Without a listener every entry, presence entries included, is ignored and left
        // unchecked.
        if (mListener == null) {
            return false;
        }
        final int id = item.getItemId();
        if (id == R.id.drawer_presence_available) {
            onPresenceSelected(Status.AVAILABLE);
        } else if (id == R.id.drawer_presence_away) {
            onPresenceSelected(Status.AWAY);
        } else if (id == R.id.drawer_presence_busy) {
            onPresenceSelected(Status.BUSY);
        } else if (id == R.id.drawer_presence_out_of_office) {
            onPresenceSelected(Status.OUT_OF_OFFICE);
        } else if (id == R.id.drawer_whats_new) {
            mListener.onWhatsNewClick();
        } else if (id == R.id.drawer_settings) {
            mListener.onSettingsClick();
        } else if (id == R.id.drawer_support) {
            mListener.onSupportClick();
        } else if (id == R.id.drawer_report) {
            mListener.onReportClick();
        } else if (id == R.id.drawer_invite) {
            mListener.onInviteClick();
        } else {
            // An id not listed above is not handled and stays unchecked.
            return false;
        }
        // Entries start other screens; none stays checked.
        return false;
    }

    /**
     * Relies on mListener being non-null, which onNavigationItemSelected checks before calling
     * this.
     */
    private void onPresenceSelected(Status status) {
        changePresenceStatus(status);
        mListener.onChangePresence(status);
    }

    private String getVersionName() {
        try {
            // Reads the versionName of this app's own package; if the package is not found, the
            // footer shows an empty version.
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The label of a presence status, as shown in the drawer and the app bar.
     */
    public static int getPresenceLabel(Status status) {
        // AVAILABLE and any status not listed here get the available label.
        switch (status) {
            case AWAY:
                return R.string.presence_away;
            case BUSY:
                return R.string.presence_busy;
            case OUT_OF_OFFICE:
                return R.string.presence_out_of_office;
            case OFFLINE:
                return R.string.presence_offline;
            case QUIET:
                return R.string.presence_quiet;
            case AVAILABLE:
            default:
                return R.string.presence_available;
        }
    }
}
