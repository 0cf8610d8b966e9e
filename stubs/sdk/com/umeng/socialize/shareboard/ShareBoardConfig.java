/*
 * Stand-in for the Umeng share SDK: how the share board looks (title "分享到" and a cancel button,
 * both shown unless turned off).
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private boolean cancelButtonVisible = true;
    private boolean titleVisible = true;

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }
}
