/*
 * Holds the access and refresh tokens in the TokenStore and mirrors them into GlobalSettings. When
 * a getter finds no token in memory, it loads the token from settings and caches it; each setter
 * writes to both places.
 */
package com.midavo.mobile.aprivapay.util;

import com.midavo.mobile.aprivapay.common.data.models.internal.Token;
import com.midavo.mobile.aprivapay.common.data.models.internal.TokenStore;
import com.midavo.mobile.aprivapay.data.GlobalSettings;

public class StickyTokenStore extends TokenStore {

    @Override
    public Token getPrimaryToken() {
        Token primaryToken = super.getPrimaryToken();
        if (primaryToken == null) {
            primaryToken = GlobalSettings.Companion.getInstance().getAccessToken();
            // Calls the superclass setter, not this class's own, so the value just read is cached
            // without being written back to settings; while settings also hold null, every call
            // reads settings again.
            super.setPrimaryToken(primaryToken);
        }
        return primaryToken;
    }

    @Override
    public Token getSecondaryToken() {
        Token secondaryToken = super.getSecondaryToken();
        if (secondaryToken == null) {
            secondaryToken = GlobalSettings.Companion.getInstance().getRefreshToken();
            super.setSecondaryToken(secondaryToken);
        }
        return secondaryToken;
    }

    @Override
    public void setPrimaryToken(Token token) {
        super.setPrimaryToken(token);
        GlobalSettings.Companion.getInstance().setAccessToken(token);
    }

    @Override
    public void setSecondaryToken(Token token) {
        super.setSecondaryToken(token);
        GlobalSettings.Companion.getInstance().setRefreshToken(token);
    }
}
