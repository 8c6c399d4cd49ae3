package com.valrivio.fuzeapp.domain.model.chat.message;

import com.google.gson.annotations.SerializedName;

/** A chat participant referred to by a message (e.g. one who reacted): entity id and tenant. */
public class Entity {

    @SerializedName("entityId")
    private String mEntityId;

    @SerializedName("tenantKey")
    private String mTenantKey;

    public Entity(String entityId, String tenantKey) {
        mEntityId = entityId;
        mTenantKey = tenantKey;
    }

    public String getEntityId() {
        return mEntityId;
    }
}
