/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: options given to EMClient.init. With auto login on
 * (the default) the signed-in user is kept across app starts.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    /** The stand-in chat service has no friend requests: accepted and ignored. */
    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
    }
}
