/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: group manager. The stand-in chat service has no groups.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Loads the local groups into memory; there are none. */
    public void loadAllGroups() {
    }
}
