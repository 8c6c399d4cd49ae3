package com.valrivio.fuzeapp.domain.model.warden;

import com.google.gson.annotations.SerializedName;

/** Warden token payload: the grant (token) and the entity (user) it belongs to. */
public class Data {

    @SerializedName("grant")
    private Grant mGrant;

    @SerializedName("entity")
    private Entity mEntity;

    public final Grant getGrant() {
        return mGrant;
    }

    public final Entity getEntity() {
        return mEntity;
    }

    /** The token and how long it may be cached. */
    public static class Grant {

        @SerializedName("token")
        private String mToken;

        /** Time in milliseconds until which the token may be used. */
        @SerializedName("cacheUntil")
        private long mCacheUntil;

        @SerializedName("authSessionId")
        private String mAuthSessionId;

        public final String getToken() {
            return mToken;
        }

        public final long getCacheUntil() {
            return mCacheUntil;
        }

        public final String getAuthSessionId() {
            return mAuthSessionId;
        }
    }

    /** The user the token was granted to. */
    public static class Entity {

        @SerializedName("userId")
        private String mUserId;

        @SerializedName("tenantKey")
        private String mTenantKey;

        @SerializedName("origin")
        private Origin mOrigin;

        public final String getUserId() {
            return mUserId;
        }

        public final String getTenantKey() {
            return mTenantKey;
        }

        public final Origin getOrigin() {
            return mOrigin;
        }
    }

    /** Where the user's identity comes from (e.g. portal or an identity provider). */
    public static class Origin {

        @SerializedName("id")
        private String mId;

        @SerializedName("idpUserId")
        private String mIdpUserId;

        @SerializedName("source")
        private String mSource;

        public final String getId() {
            return mId;
        }

        public final String getIdpUserId() {
            return mIdpUserId;
        }

        public final String getSource() {
            return mSource;
        }
    }
}
