/*
 * Shows a small floating star-rating prompt after a call and records the user's answer. The static
 * open method decides whether to prompt at all, and may send the user to the app-rating screen
 * instead. On create, the layout stays hidden while CallLogIdResolver looks up the call log id for
 * the phone number. Once onCallLogIdResolved gets an id, it builds the star list and shows the
 * dialog. A star tap either opens the full-screen survey or saves the rating at once. Every path
 * ends in finish, which saves a "dismissed" rating when selectedRating is still 0.
 */
package com.valrivio.fuzeapp.ui.calls.views.ratings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.call.CallRatingsCached;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.ngchat.CallRatedEvent;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.chat.message.CallRating;
import com.valrivio.fuzeapp.domain.model.postbox.PostboxFeedbackNotification;
import com.valrivio.fuzeapp.statusreporting.Toaster;
import com.valrivio.fuzeapp.ui.calls.model.CallLogIdResolver;
import com.valrivio.fuzeapp.ui.meetings.util.MeetingUtils;
import com.valrivio.fuzeapp.ui.ratings.AppRatingActivity;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.AppRatingUtils;
import com.valrivio.fuzeapp.util.CallUtil;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.mixpanels.MixPanelEventsHelper;
import com.microsoft.intune.mam.client.app.MAMActivity;

import java.util.Collections;

import org.joda.time.DateTime;

/**
 * Acts as the adapter's star-click listener and as the resolver's result listener, so both user
 * input and the lookup result come back into this one activity.
 */
public class CallRatingDialogActivity extends MAMActivity implements StarRatingAdapter.Callback, CallLogIdResolver.Callback {

    @BindView(R.id.unselected_star_rating)
    RecyclerView mUnselectedRecyclerView;

    @BindView(R.id.rating_title_text)
    FuzeTextView mRatingTitleText;

    @BindView(R.id.rating_dialog_root)
    LinearLayout mRatingDialogRoot;


    private StarRatingAdapter ratingAdapter;
    private String callLogId;
    private String phoneNumber;
    private long callConnectedTime;

    private CallLogIdResolver callLogIdResolver;
    /**
     * Zero means no star has been chosen yet; finish reads it to decide whether the exit counts as
     * a dismissal.
     */
    private int selectedRating = 0;
    private boolean wasVideoEverEnabled;
    private boolean wasScreenshareEverEnabled;

    /**
     * Runs only after the call log id is known, because the adapter is built with that id.
     */
    private void setupRatingList() {

        ratingAdapter = new StarRatingAdapter(this, this, callLogId, 0, callConnectedTime);
        mUnselectedRecyclerView.setAdapter(ratingAdapter);

        LinearLayoutManager unselectedLayoutManger = new LinearLayoutManager(this);
        // Lays the stars out in a row rather than the default vertical list.
        unselectedLayoutManger.setOrientation(RecyclerView.HORIZONTAL);
        mUnselectedRecyclerView.setLayoutManager(unselectedLayoutManger);
    }

    private void setRating(int rating) {
        ratingAdapter.setRating(rating);
    }

    /**
     * Prompts only when surveys are not turned off in the global settings and CallUtil accepts
     * this duration and connect time.
     */
    public static void open(Context context, String phoneNumber, long duration, long callConnectedTime, boolean wasVideoEverEnabled, boolean wasScreenshareEverEnabled) {
        // load rating setting
        boolean showRatingDialog = !SettingManager.getInstance().getGlobalSettings().shouldDisableCallAndMeetingSurveys() && CallUtil.showCallRatingDialog(duration, callConnectedTime);
        if (showRatingDialog) {

            // The app-rating prompt takes priority, so the user never sees both prompts for the
            // same call.
            if (AppRatingUtils.shouldShowAppRatingDialog()) {
                // open the app rating activity instead
                AppRatingActivity.open(context);
                return;
            }

            Intent intent = new Intent(context, CallRatingDialogActivity.class);
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("call.number", phoneNumber);
            intent.putExtra("duration", duration);
            intent.putExtra("call.connected.time", callConnectedTime);
            intent.putExtra("was.video.ever.enabled", wasVideoEverEnabled);
            intent.putExtra("was.screenshare.ever.enabled", wasScreenshareEverEnabled);
            context.startActivity(intent);
        }
    }

    /**
     * Caches the rating, tracks it in analytics, sends it to the feedback service and posts
     * CallRatedEvent. Tracking reads the field while the cache uses the parameter; both callers
     * pass the field's current value, so the two agree.
     */
    private void saveRating(int selectedRating, String dismissed) {
        CallRatingsCached.getInstance().addCallRating(new CallRating(callLogId, selectedRating, callConnectedTime));

        MixPanelEventsHelper.trackCallRating(dismissed, "toast", this.selectedRating, null, null, "", Long.parseLong(SettingManager.getInstance().getCitadelAccountConfig().getCitadelDeviceId()), callLogId, wasVideoEverEnabled, wasScreenshareEverEnabled);

        // Feedback is sent only once an id has been resolved; a dismissal after a failed lookup
        // still reaches the cache and analytics.
        if (callLogId != null) {
            PostboxFeedbackNotification.getInstance().sendCallFeedbackData(new PostboxFeedbackNotification.FeedbackItem(dismissed, "toast", this.selectedRating, Collections.emptyList(), Collections.emptyList(), "", wasVideoEverEnabled, wasScreenshareEverEnabled, null, null, callLogId));
        }

        BusProvider.getInstance().post(new CallRatedEvent());

        AppRatingUtils.onCallRatingSubmitted(selectedRating);
    }

    @Override
    public void finish() {
        // Any exit with no star chosen (back, the cross, an outside touch, a failed lookup) is
        // recorded as "dismissed". After a star tap selectedRating is non-zero, so nothing is
        // saved twice.
        if (selectedRating == 0) {
            saveRating(selectedRating, "dismissed");
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Forces a dismissal even if a star value was set earlier.
        selectedRating = 0;
        super.onBackPressed();
    }

    @Override
    public void onCallLogIdResolved(String callId) {
        if (!TextUtils.isEmpty(callId)) {
            callLogId = callId;
            setupRatingList();

            // The dialog only appears here, so the user never rates a call that has no id.
            mRatingDialogRoot.setVisibility(View.VISIBLE);

            // Stores when the prompt was last shown, using the current time in epoch milliseconds.
            SettingManager.getInstance().getCitadelAccountConfig().setCallRatingLastShowTime(new DateTime().getMillis());
        } else {
            // With no id there is nothing to rate, so close; finish then saves a dismissal with a
            // null id.
            finish();
        }
    }

    @OnClick(R.id.cross)
    void onCrossClick() {
        // Reset so finish records this exit as a dismissal.
        selectedRating = 0;
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // setup dialog
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_dialog_activity);
        ButterKnife.bind(this);

        // Stays hidden until onCallLogIdResolved confirms an id exists.
        mRatingDialogRoot.setVisibility(View.GONE);


        phoneNumber = getIntent().getExtras().getString("call.number");
        callConnectedTime = getIntent().getExtras().getLong("call.connected.time");
        mRatingTitleText.setText(getString(R.string.rating_call_toast_how_was_call));
        wasVideoEverEnabled = getIntent().getExtras().getBoolean("was.video.ever.enabled");
        wasScreenshareEverEnabled = getIntent().getExtras().getBoolean("was.screenshare.ever.enabled");

        // register data loaders
        callLogIdResolver = new CallLogIdResolver(this, phoneNumber, this);
        // The result comes back later through onCallLogIdResolved.
        callLogIdResolver.restartLoader();
    }

    @Override
    public void onStarRatingClicked(String id, int selectedRating, long selectedTime) {
        // Set before anything else so the delayed finish sees a non-zero rating and skips the
        // dismissal save.
        this.selectedRating = selectedRating;
        setRating(selectedRating);

        // For example, if categories exist for 2 stars, the full-screen survey takes over saving;
        // if none exist for 5 stars, the rating is saved here as "starred".
        boolean shouldShowFullModal = MeetingUtils.doCategoriesExistForRating(selectedRating);

        if (shouldShowFullModal) {
            CallRatingFullScreenActivity.open(this, callLogId, this.selectedRating, callConnectedTime, "toast", wasVideoEverEnabled, wasScreenshareEverEnabled);
        } else {
            saveRating(selectedRating, "starred");
            Toaster.successToast(getString(R.string.lkid_send_feedback_thank_you));
        }
        // Closes after 100 ms, whichever branch was taken above.
        ExecuteUtils.execInMainThread(this::finish, 100);
    }

}
