/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: options given to EMClient.init.
 */
package com.hyphenate.chat;

public class EMOptions {
    /** The stand-in chat service has no friend requests: accepted and ignored. */
    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
    }
}
