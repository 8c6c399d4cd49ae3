package com.valrivio.fuzeapp.ui.meetings.util;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.capabilities.UserCapabilities;
import com.valrivio.fuzeapp.controller.FuzeConversation;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.NameUtils;
import com.valrivio.fuzeapp.domain.model.citadel.options.RatingCategory;
import com.valrivio.fuzeapp.domain.model.contactive.ContactiveUserPresenter;
import com.valrivio.fuzeapp.domain.model.contactive.Service;
import com.valrivio.fuzeapp.domain.model.meetingsUC.StartConversationMeetingResponse;
import com.valrivio.fuzeapp.domain.type.capability.ServiceType;
import com.valrivio.fuzeapp.ui.meetings.InviteContact;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzemeeting.applayer.model.Application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
public final class MeetingUtils {

    private MeetingUtils() {
    }

    /**
     * The meeting the user is in, or null when none is, or meetings are not set up.
     */
    public static Meeting getActiveMeeting() {
        if (FuzeManager.getInstance().getFuzeMeetingsManager() == null) {
            return null;
        }
        return FuzeManager.getInstance().getFuzeMeetingsManager().getActiveMeeting();
    }

    /**
     * True when the meeting the applayer is in is a webinar; false when it is in none.
     */
    public static boolean isCurrentApplayerMeetingWebinar() {
        com.valrivio.fuzemeeting.applayer.model.Meeting meeting =
                FuzeManager.getInstance().getFuzeMeetingsManager().getActiveApplayerMeeting();
        return meeting != null && meeting.isWebinar();
    }

    /**
     * True when the account offers issue categories (audio, screen share or video) for this star
     * rating, so the full rating screen has something to ask.
     */
    public static boolean doCategoriesExistForRating(int rating) {
        RatingCategory[] categories = SettingManager.getInstance().getCitadelAccountConfig().getMeetingQualityRatingCategories();
        if (rating < 1 || rating > categories.length || categories[rating - 1] == null) {
            return false;
        }
        RatingCategory category = categories[rating - 1];
        for (String[] list : new String[][] {category.getAudio(), category.getSs(), category.getVideo()}) {
            if (list != null && list.length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMeetingsEnabled() {
        return UserCapabilities.isMeetingFeatureEnabled();
    }

    /**
     * True when the user connected a calendar service (Google or Office 365) to the profile, so
     * the meetings come from it.
     */
    public static boolean isMeetingsConnectedToCalendar() {
        final ContactiveUserPresenter presenter = SettingManager.getInstance().getContactiveAccountConfig().getContactiveUserPresenter();
        if (presenter == null || presenter.getUser() == null || presenter.getUser().getServices() == null) {
            return false;
        }
        for (Service service : presenter.getUser().getServices()) {
            if (ServiceType.googleCalendar.name().equals(service.getServiceName())
                    || ServiceType.office365Calendar.name().equals(service.getServiceName())) {
                return true;
            }
        }
        return false;
    }

    /** "Meeting with {first name}" of the user, the name a new meeting starts with. */
    public static String getDefaultMeetingName(Context context) {
        return context.getString(R.string.lkid_meeting_with_x,
                NameUtils.getFirstName(SettingManager.getInstance().getUserAccountConfig().getDisplayName()));
    }

    /** "Meeting with {first name}" of the first invitee (the first part of the email without a name). */
    public static String getCalculatedNameFromInvitations(InviteContact[] invitations) {
        final String name = invitations[0].getDisplayName().split("@")[0];
        return StringUtils.getFormattedStringApplayer(R.string.lkid_meeting_with_x, NameUtils.getFirstName(name));
    }

    /** The invitees' names, comma separated. */
    public static String getInvitationsText(Context context, Collection<InviteContact> invitations) {
        final List<String> names = new ArrayList<>();
        for (InviteContact contact : invitations) {
            names.add(contact.getDisplayName());
        }
        return StringUtils.join(names, ", ", context.getString(R.string.lkid_none));
    }

    public static InviteContact[] converSetToArray(Set<InviteContact> invitations) {
        return invitations.toArray(new InviteContact[0]);
    }

    /** The answer of createPersistentMeeting. */
    public interface PersistentMeetingCallback {
        void onMeetingCreated();

        void onMeetingCreationFailed();
    }

    /**
     * Creates the conversation's persistent meeting and keeps its id on the conversation; the
     * callback hears how it went.
     */
    public static void createPersistentMeeting(FuzeConversation conversation, PersistentMeetingCallback callback) {
        NetworkManager.getInstance().getMeetingsUCService().startConversationMeeting(conversation.getId(), NGChatUtil.getConversationTitle(conversation),
                new Callback<StartConversationMeetingResponse>() {
                    @Override
                    public void onResponse(Call<StartConversationMeetingResponse> call, Response<StartConversationMeetingResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getMeetingId() != 0) {
                            conversation.getConversation().setMeetingId(String.valueOf(response.body().getMeetingId()));
                            callback.onMeetingCreated();
                        } else {
                            callback.onMeetingCreationFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<StartConversationMeetingResponse> call, Throwable t) {
                        callback.onMeetingCreationFailed();
                    }
                });
    }

    public static boolean isMeetingActive() {
        return getActiveMeeting() != null;
    }

    /**
     * A basic meeting id is digits only, e.g. "123456789"; meeting names and links are not.
     */
    public static boolean isBasicMeetingId(String meetingId) {
        return !TextUtils.isEmpty(meetingId) && TextUtils.isDigitsOnly(meetingId);
    }

    /**
     * A meeting id as typed or shown ("123 456 789", "123-456-789") back to its digits
     * ("123456789"). Names and links, which are not digits once spaces and dashes are gone, come
     * back only trimmed.
     */
    public static String getUnformattedMeetingId(String meetingId) {
        if (meetingId == null) {
            return null;
        }
        final String trimmed = meetingId.trim();
        final String digits = trimmed.replaceAll("[\\s-]", "");
        return isBasicMeetingId(digits) ? digits : trimmed;
    }

    /**
     * The share link of a meeting, whose last path segment is the meeting id, as the app's deep
     * links carry it.
     */
    public static String generateMeetingLink(String meetingId) {
        return "https://www.meetings.example/" + meetingId;
    }

    /**
     * True for a web address (http or https with a host), such as a meeting's share link.
     */
    public static boolean isMeetingLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        final Uri uri = Uri.parse(text.trim());
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Shows a meeting id as the meeting engine formats it ("123 456 789") as it is typed. Anything
     * that is not a plain id (a name, a link) is left as typed.
     */
    public static class MeetingIdTextWatcher implements TextWatcher {

        private final EditText mEditText;
        private boolean mFormatting;

        public MeetingIdTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mFormatting) {
                return;
            }
            final String digits = getUnformattedMeetingId(s.toString());
            if (!isBasicMeetingId(digits)) {
                return;
            }
            final String formatted = new Application().fetchFormattedMeeting(digits);
            if (!formatted.equals(s.toString())) {
                mFormatting = true;
                s.replace(0, s.length(), formatted);
                mEditText.setSelection(s.length());
                mFormatting = false;
            }
        }
    }
}
