/*
 * Keeps one lazily created instance that owns a data service per backend. init() builds every
 * service from its base URL and gives each the same TokenProvider, except warden, which gets a key
 * string instead. The getters then hand out those instances, several typed as their domain
 * interfaces. Calling init() again replaces every service, while objects handed out earlier remain
 * the old ones.
 */
package com.valrivio.fuzeapp.data.service;

import com.valrivio.fuzeapp.domain.service.ChatServiceInterface;
import com.valrivio.fuzeapp.domain.service.CitadelServiceInterface;
import com.valrivio.fuzeapp.domain.service.RolodexServiceInterface;
import com.valrivio.fuzeapp.domain.service.TokenProvider;
import com.valrivio.fuzeapp.domain.service.WardenServiceInterface;

/**
 * Holds one data service per backend. init() must run (at application start) before any getter;
 * the getters give null until then.
 */
public final class NetworkManager {

    /**
     * These fields are written only by init(); each getter just reads its field.
     */
    private WardenDataService mWardenService;
    private CitadelDataService mCitadelService;
    private ContactiveDataService mContactiveService;
    private ChatDataService mChatService;
    private MeetingsDataService mMeetingsService;
    private MeetingsUCDataService mMeetingsUCService;
    private PresenceDataService mPresenceService;
    private PostboxDataService mPostboxService;
    private RolodexDataService mRolodexService;
    private SynapseDataService mSynapseService;
    private InviteDataService mInviteService;

    /**
     * Initialization-on-demand holder: the JVM creates the instance when getInstance first touches
     * this class. Class initialization runs once, so concurrent first calls share one
     * NetworkManager.
     */
    private static class InstanceHolder {
        private static final NetworkManager instance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private NetworkManager() {
    }

    /**
     * Builds the services. Each URL is the base URL of its backend and must end in "/"; warden's
     * gets one added, since the app also uses it as a prefix for paths starting with "/". The
     * file store (amazonS3, floppy) URLs have no service in this app yet.
     */
    public synchronized void init(String amazonS3Url, String chatUrl, String citadelUrl,
            String contactiveUrl, String floppyUrl, String inviteUrl, String meetingsUrl,
            String meetingsUCUrl, String presenceUrl, String wardenUrl, String wardenKey,
            String postboxUrl, String rolodexUrl, String synapseUrl, TokenProvider tokenProvider) {
        mWardenService = new WardenDataService(wardenUrl.endsWith("/") ? wardenUrl : wardenUrl + "/", wardenKey);
        mCitadelService = new CitadelDataService(citadelUrl, tokenProvider);
        mContactiveService = new ContactiveDataService(contactiveUrl, tokenProvider);
        mChatService = new ChatDataService(chatUrl, tokenProvider);
        mMeetingsService = new MeetingsDataService(meetingsUrl, tokenProvider);
        mMeetingsUCService = new MeetingsUCDataService(meetingsUCUrl, tokenProvider);
        mPresenceService = new PresenceDataService(presenceUrl, tokenProvider);
        mPostboxService = new PostboxDataService(postboxUrl, tokenProvider);
        mRolodexService = new RolodexDataService(rolodexUrl, tokenProvider);
        mSynapseService = new SynapseDataService(synapseUrl, tokenProvider);
        mInviteService = new InviteDataService(inviteUrl, tokenProvider);
    }

    /**
     * Warden, Citadel, chat and Rolodex are returned only through their domain interfaces; the
     * other getters expose the concrete data service class.
     */
    public WardenServiceInterface getWardenService() {
        return mWardenService;
    }

    public CitadelServiceInterface getCitadelService() {
        return mCitadelService;
    }

    public ContactiveDataService getContactiveService() {
        return mContactiveService;
    }

    public ChatServiceInterface getChatService() {
        return mChatService;
    }

    public MeetingsDataService getMeetingsService() {
        return mMeetingsService;
    }

    public MeetingsUCDataService getMeetingsUCService() {
        return mMeetingsUCService;
    }

    public PresenceDataService getPresenceService() {
        return mPresenceService;
    }

    public PostboxDataService getPostboxService() {
        return mPostboxService;
    }

    public RolodexServiceInterface getRolodexService() {
        return mRolodexService;
    }

    public SynapseDataService getSynapseService() {
        return mSynapseService;
    }

    public InviteDataService getInviteService() {
        return mInviteService;
    }
}
