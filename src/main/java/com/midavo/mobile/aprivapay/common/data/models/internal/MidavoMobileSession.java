/*
 * Holds the signed-in user's details and the token store for the current session, and derives the
 * user's id and authentication state from those details.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

/*
 * This class stores session data.
 *
 */
public class MidavoMobileSession {
    private PayliteUserDetails userDetails = null;

    private TokenStore tokenStore = new TokenStore();

    private String certificateMacAddress = null;

    // Constructors

    public MidavoMobileSession() {
        super();
    }

    /**
     * Returns null until user details are set; after that it returns the numeric user id as text,
     * so 42 becomes "42".
     */
    public String getPayliteId() {
        if(userDetails == null){
            return null;
        }
        return String.valueOf(userDetails.getPayliteUserId());
    }

    public TokenStore getTokenStore(){
        return tokenStore;
    }

    public PLAuthUser getAuthUser(){
        if(userDetails == null || userDetails.getAuthUser() == null){
            return null;
        }
        return userDetails.getAuthUser();
    }

    /**
     * True only when an auth user exists and reports itself as a master user; with no details, or
     * no auth user, the answer is false.
     */
    public boolean isAuthenticated(){
        PLAuthUser plAuthUser = getAuthUser();

        if (plAuthUser != null){
            return plAuthUser.getMasterUser();
        }
        return false;
    }

    public void setUserDetails(PayliteUserDetails userDetails) { this.userDetails = userDetails; }

    public void setTokenStore(TokenStore tokenStore) { this.tokenStore = tokenStore; }

    @Override
    public String toString() {
        return "MidavoMobileSession [userDetails=" + userDetails + ", payliteId=" + getPayliteId()
                + ", certificateMacAddress=" + certificateMacAddress + "]";
    }
}
