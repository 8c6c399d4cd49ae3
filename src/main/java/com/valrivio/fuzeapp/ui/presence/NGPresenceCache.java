package com.valrivio.fuzeapp.ui.presence;

import com.valrivio.fuzeapp.domain.model.presence.type.Status;
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil;
import com.valrivio.fuzeapp.util.PresenceUtil;

/**
 * The presence of chat users as the app knows it: the signed-in user's own. Others' presence is
 * not known to the app (null).
 */
public final class NGPresenceCache {

    private static final NGPresenceCache INSTANCE = new NGPresenceCache();

    private NGPresenceCache() {
    }

    public static NGPresenceCache getInstance() {
        return INSTANCE;
    }

    public Status getStatus(String ngAccount) {
        return NGChatUtil.isNGUserEntityId(ngAccount) ? PresenceUtil.getPresenceStatus() : null;
    }
}
