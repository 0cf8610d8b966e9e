/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the callback of an asynchronous call (login, logout,
 * sending a message). The stand-in calls it on the main thread.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
