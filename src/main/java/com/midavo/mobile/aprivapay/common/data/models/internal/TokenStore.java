/*
 * Keeps a primary and a secondary Token in mutable fields. The validity checks treat a slot as
 * usable only when it holds a token that has not expired. clear empties both slots.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

public class TokenStore {

  private Token primaryToken;
  private Token secondaryToken;

  /**
   * Goes through the setters, so any later change to them also applies when clearing.
   */
  public void clear() {
    setPrimaryToken(null);
    setSecondaryToken(null);
  }

  public Token getPrimaryToken() {
    return this.primaryToken;
  }

  public Token getSecondaryToken() {
    return this.secondaryToken;
  }

  /**
   * A token whose string could not be parsed is already expired, so it reads as invalid here.
   */
  public boolean isPrimaryTokenValid() {
    final Token token = getPrimaryToken();

    return ((token != null) && !token.isExpired());
  }

  public boolean isSecondaryTokenValid() {
    final Token token = getSecondaryToken();

    return ((token != null) && !token.isExpired());
  }

  public void setPrimaryToken(Token primaryToken) {
    this.primaryToken = primaryToken;
  }

  public void setSecondaryToken(Token secondaryToken) {
    this.secondaryToken = secondaryToken;
  }

}
