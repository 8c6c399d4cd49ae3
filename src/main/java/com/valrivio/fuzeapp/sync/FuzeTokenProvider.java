package com.valrivio.fuzeapp.sync;

import com.valrivio.fuzeapp.authenticator.AccountHelper;
import com.valrivio.fuzeapp.domain.service.TokenProvider;

/**
 * Gives the data services the signed-in user's token, as AccountHelper keeps it. May block on the
 * account manager when the token is not cached yet, so call it off the main thread.
 */
public class FuzeTokenProvider implements TokenProvider {

    @Override
    public String getToken() {
        return AccountHelper.getInstance().getTokenAndSaveItInForeground();
    }
}
