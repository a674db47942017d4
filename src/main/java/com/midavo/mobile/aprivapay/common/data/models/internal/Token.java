/*
 * Holds an access token together with the user id and expiry parsed out of its string. The
 * constructor stores the raw fields and then parses the string straight away. isExpired compares
 * the current time against that parsed expiry.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import java.util.Date;

public class Token {

  private Date expiration;
  private final int lifetimeSeconds;
  private final String scope;
  private final String type;
  private final String token;
  private String userId;

  public Token(String token, int lifetimeSeconds, String type, String scope) {
    this.token = token;
    this.lifetimeSeconds = lifetimeSeconds;
    this.type = type;
    this.scope = scope;
    parseTokenString();
  }

  /**
   * A valid token string is delimited by "||": the user id, then a time in seconds
   * to which the lifetime is added to get the expiration.
   */
  private void parseTokenString() {
    // A null or empty token skips parsing, leaving userId and expiration null. isExpired would
    // then pass null to Date.after and throw.
    if ((token != null) && (token.length() > 0)) {
      // The pipes are escaped because split takes a regex. Only the first two parts are used.
      String[] parts = token.split("\\|\\|");

      if (parts.length > 1) {
        userId = parts[0];
        //converting seconds to milliseconds
        final long expirationTime = (Long.valueOf(parts[1]) + lifetimeSeconds) * 1000;
        expiration = new Date(expirationTime);
      } else {
        userId = null;
        // Without a "||" delimiter, expiry is set one millisecond in the past, so isExpired
        // reports true at once.
        expiration = new Date(System.currentTimeMillis() - 1);
      }
    }
  }

  public int getLifetimeSeconds() {
    return this.lifetimeSeconds;
  }

  public String getScope() {
    return this.scope;
  }

  public String getToken() {
    return this.token;
  }

  public String getType() {
    return this.type;
  }

  public String getUserId() {
    return this.userId;
  }

  public boolean isExpired() {
    return new Date().after(expiration);
  }

  @Override
  public String toString() {
    return "Token [token=" + token + ", expiration=" + expiration + ", userId=" + userId + ", type="
        + type + ", scope=" + scope + "]";
  }

}
