/*
 * Builds the authorization header value from the session's token store and refreshes the access
 * token when it has expired. A valid primary token is formatted directly. An expired one is
 * refreshed with the secondary token, and the new access token replaces the primary token before
 * it is formatted. With no primary token, or with a null refresh response, the method throws error
 * code 8209.
 */
package com.midavo.mobile.aprivapay.data;

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2TokenResponse;
import com.midavo.mobile.aprivapay.common.data.models.internal.Token;
import com.midavo.mobile.aprivapay.common.data.models.internal.TokenStore;

import lombok.SneakyThrows;

public class OAuth2 {

  @SneakyThrows
  public static String getSecurityHeader() {
    TokenStore storeJson = MidavoMobileInternalAPI.getInstance().getSession().getTokenStore();

    //check to see if already set
    Token primaryToken = storeJson.getPrimaryToken();
    if (primaryToken != null && !primaryToken.isExpired()) {
      return formatAuthHeader(primaryToken);
    }

    //if set but expired, refresh it with the secondary token
    if (primaryToken != null && primaryToken.isExpired()) {
      WSRemoteDataSource webServcomponent = new WSRemoteDataSource();
      Token validatedSecondaryToken = storeJson.getSecondaryToken();
      OAuth2TokenResponse authTokenResponse =
          webServcomponent.refreshToken(validatedSecondaryToken);
      if (authTokenResponse == null) {
        throw new MidavoMobileException(8209, "OAuth Response is null");
      }
      //set the primary token
      storeJson.setPrimaryToken(authTokenResponse.getAccessToken());
      return formatAuthHeader(authTokenResponse.getAccessToken());
    }

    throw new MidavoMobileException(8209,
        "Unknown access token error during getSecurityHeader()");
  }

  /**
   * Joins the type and the value with one space, so type "Bearer" and token "abc" give "Bearer
   * abc".
   */
  private static String formatAuthHeader(Token token) {
    return (token.getType() + " " + token.getToken());
  }

}
