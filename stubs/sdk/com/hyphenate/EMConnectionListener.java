/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: listener for the connection to the chat server,
 * registered with EMClient.addConnectionListener. onDisconnected gets an EMError code, e.g.
 * EMError.USER_LOGIN_ANOTHER_DEVICE or EMError.USER_REMOVED.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
