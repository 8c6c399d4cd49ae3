/*
 * Declares the calls to the meetings backend. Every call but two hands its result to a Retrofit
 * Callback. auth returns its response directly and reports transport failure as IOException, and
 * cancelPendingMeetingListRequests takes no callback. Meeting here is the meetings-domain type,
 * not the presence Meeting with string ids.
 */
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

import retrofit2.Callback;

import androidx.annotation.NonNull;

public interface MeetingsServiceInterface extends BaseServiceInterface {

    /**
     * addUrl and deleteUrl use the raw MeetingsResponse type, so their callbacks get no typed
     * payload.
     */
    void addUrl(Content content, Callback<MeetingsResponse> callback);

    /**
     * Unlike the callback methods, this returns the response to the caller and signals failure by
     * throwing IOException.
     */
    MeetingsResponse auth(final String json) throws IOException;

    void cancelPendingMeetingListRequests();

    void createInstantMeeting(String subject, List<String> emails, Callback<MeetingsResponse<Meeting>> callback);

    void createSchedulingMeeting(Map<String, Object> data, Callback<MeetingsResponse<Meeting>> callback);

    void createUpload(@NonNull Map<String, Object> fileInfo, Callback<UploadResponse> callback);

    void deleteUrl(Content.UrlData urlData, Callback<MeetingsResponse> callback);

    void getContent(int contentId, Callback<ContentResponse> callback);

    /**
     * contentId is a String here, though getContent takes an int.
     */
    void getDownloadUrl(String contentId, String filePart, Callback<DownloadUrl> callback);

    void getEditor(Callback<Editor> callback);

    void getIceVideoCandidates(Callback<MeetingsResponse<IceServersResponse>> callback);

    void getInternationalNumbers(Callback<MeetingsResponse<InternationalNumbers>> callback);

    void getMeetingInfo(long meetingId, Callback<MeetingsResponse<Meeting>> callback);

    /**
     * Both list calls take the client's current Date and answer with an array of meetings wrapped
     * in MeetingsResponse.
     */
    void getPastMeetings(Date clientNow, Callback<MeetingsResponse<Meeting[]>> callback);

    void getRenderPreview(String url, String shareMeetingLink, Callback<RenderPreview> callback);

    void getUpcomingMeetings(Date clientNow, Callback<MeetingsResponse<Meeting[]>> callback);

    void getUrlContent(String meetingId, String appid, String filePart, Callback<MeetingsResponse<List<UrlContentResponse>>> callback);

    void getUser(Callback<MeetingsResponse<User>> callback);

    void getVanity(final String vanity, Callback<MeetingsResponse<Vanity>> callback);

    /**
     * meetingId is a String here, while getMeetingInfo takes a long.
     */
    void updateMeeting(String meetingId, Map<String, Object> mappedChanges, Callback<MeetingsResponse<Meeting>> callback);

    /**
     * The callback receives a bare User, not one wrapped in MeetingsResponse as getUser delivers
     * it.
     */
    void updateUser(Map<String, Object> data, Callback<User> callback);

    /**
     * The callback gets the raw OkHttp ResponseBody, which the receiver must close after reading.
     */
    void uploadComplete(int fileId, Callback<ResponseBody> callback);
}
