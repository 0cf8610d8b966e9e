/*
 * Holds the display text of one title bar item, set once in the constructor and read through
 * getTitle.
 */
package com.valbevik.framework.widgets.scrolltitle;

import com.valbevik.framework.bean.BeFxtx;

/**
 * 滚动标题栏的一项
 */
public class BeScorllTitle extends BeFxtx {

    private String title;

    public BeScorllTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
