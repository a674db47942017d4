/*
 * Gson fills the token fields from a token endpoint's JSON, and the two getters wrap them as Token
 * objects. Each getter builds its Token once and returns that same instance afterwards, and both
 * tokens share the response's tokenType and scope.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Container for OAuth2 data returned in the JSON response of an OAuth2 token endpoint.
 */
public class OAuth2TokenResponse extends GsonObjectInterface {
    @SerializedName("access_token")
    private String accessTokenValue;

    @SerializedName("access_expires_in")
    private int accessExpiresIn;

    @SerializedName("refresh_token")
    private String refreshTokenValue;

    @SerializedName("refresh_expires_in")
    private int refreshExpiresIn;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("scope")
    private String scope;

    /**
     * Null until the matching getter first runs; no method here changes the raw fields afterwards,
     * so the cached Token stays in step with them.
     */
    private Token cachedAccessToken;
    private Token cachedRefreshToken;


    public OAuth2TokenResponse() {
    }

    public Token getAccessToken() {
        if (cachedAccessToken == null){
            cachedAccessToken = new Token(accessTokenValue, accessExpiresIn, tokenType, scope);
        }
        return cachedAccessToken;
    }

    public Token getRefreshToken() {
        if (cachedRefreshToken == null){
            cachedRefreshToken = new Token(refreshTokenValue, refreshExpiresIn, tokenType, scope);
        }
        return cachedRefreshToken;
    }
}
