package com.valrivio.fuzeapp;

/**
 * Backend addresses of the app. They are worked out once from the Java system property
 * "fuze.server" (the base URL of the stand-in backend, default http://127.0.0.1:8765/); each
 * backend lives on a path below it. The URLs end in "/" so Retrofit can resolve relative paths,
 * except WARDEN_URL, to which the caller appends paths starting with "/".
 */
public final class FuzeScope {

    private static final String SERVER = withSlash(System.getProperty("fuze.server", "http://127.0.0.1:8765/"));

    public static final String AMAZONS3_URL = SERVER + "s3/";
    public static final String CHAT_URL = SERVER + "chat/";
    public static final String CITADEL_URL = SERVER + "citadel/";
    public static final String CONTACTIVE_URL = SERVER + "contactive/";
    public static final String FLOPPY_URL = SERVER + "floppy/";
    public static final String INVITE_URL = SERVER + "invite/";
    public static final String MEETINGS_URL = SERVER + "meetings/";
    public static final String MEETINGS_UC_URL = SERVER + "meetings-uc/";
    public static final String PRESENCE_URL = SERVER + "presence/";
    public static final String WARDEN_URL = SERVER + "warden";
    /** Client key sent to warden as the bearer token until the user has a token of their own. */
    public static final String WARDEN_KEY_VALUE = "android-client-key";
    public static final String POSTBOX_URL = SERVER + "postbox/";
    public static final String ROLODEX_URL = SERVER + "rolodex/";
    public static final String SYNAPSE_URL = SERVER + "synapse/";

    private FuzeScope() {
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
