package com.valrivio.fuzeapp.domain.service;

import com.valrivio.fuzeapp.data.service.BaseServiceInterface;
import com.valrivio.fuzeapp.domain.model.chat.message.RenderPreview;
import com.valrivio.fuzeapp.domain.model.chat.message.UrlContentResponse;
import com.valrivio.fuzeapp.domain.model.meetings.ContentResponse;
import com.valrivio.fuzeapp.domain.model.meetings.DownloadUrl;
import com.valrivio.fuzeapp.domain.model.meetings.Editor;
import com.valrivio.fuzeapp.domain.model.meetings.IceServersResponse;
import com.valrivio.fuzeapp.domain.model.meetings.InternationalNumbers;
import com.valrivio.fuzeapp.domain.model.meetings.Meeting;
import com.valrivio.fuzeapp.domain.model.meetings.UploadResponse;
import com.valrivio.fuzeapp.domain.model.meetings.User;
import com.valrivio.fuzeapp.domain.model.meetings.Vanity;
import com.valrivio.fuzeapp.domain.model.meetings.request.Content;
import com.valrivio.fuzeapp.domain.response.MeetingsResponse;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.d_2;

import xb.a_2;

public interface MeetingsServiceInterface extends BaseServiceInterface {

    void addUrl(Content content, d_2<MeetingsResponse> callback);

    /**
     * auth is the only method that returns a response and throws IOException. The others return
     * nothing and report through their last argument, except cancelPendingMeetingListRequests,
     * which takes none.
     */
    MeetingsResponse auth(final String json) throws IOException;

    void cancelPendingMeetingListRequests();

    void createInstantMeeting(String subject, List<String> emails, d_2<MeetingsResponse<Meeting>> callback);

    void createSchedulingMeeting(Map<String, Object> data, d_2<MeetingsResponse<Meeting>> callback);

    void createUpload(@a_2 Map<String, Object> fileInfo, d_2<UploadResponse> callback);

    void deleteUrl(Content.UrlData urlData, d_2<MeetingsResponse> callback);

    /**
     * contentId is an int here but a String in getDownloadUrl, so callers must convert between the
     * two.
     */
    void getContent(int contentId, d_2<ContentResponse> callback);

    void getDownloadUrl(String contentId, String filePart, d_2<DownloadUrl> callback);

    void getEditor(d_2<Editor> callback);

    void getIceVideoCandidates(d_2<MeetingsResponse<IceServersResponse>> callback);

    void getInternationalNumbers(d_2<MeetingsResponse<InternationalNumbers>> callback);

    void getMeetingInfo(long meetingId, d_2<MeetingsResponse<Meeting>> callback);

    /**
     * clientNow is passed in rather than read inside, so the caller chooses the reference time for
     * past and upcoming lists.
     */
    void getPastMeetings(Date clientNow, d_2<MeetingsResponse<Meeting[]>> callback);

    void getRenderPreview(String url, String shareMeetingLink, d_2<RenderPreview> callback);

    void getUpcomingMeetings(Date clientNow, d_2<MeetingsResponse<Meeting[]>> callback);

    void getUrlContent(String meetingId, String appid, String filePart, d_2<MeetingsResponse<List<UrlContentResponse>>> callback);

    void getUser(d_2<MeetingsResponse<User>> callback);

    void getVanity(final String vanity, d_2<MeetingsResponse<Vanity>> callback);

    void updateMeeting(String vernobridgecombogroup, Map<String, Object> mappedChanges, d_2<MeetingsResponse<Meeting>> callback);

    /**
     * Unlike getUser, the result arrives as a bare User, not wrapped in MeetingsResponse.
     */
    void updateUser(Map<String, Object> data, d_2<User> callback);

    /**
     * fileId is an int, matching getContent rather than the string ids used by getDownloadUrl.
     */
    void uploadComplete(int fileId, d_2<ResponseBody> callback);
}
