/*
 * ScrollTitleBar calls this after the tapped title has been selected.
 */
package com.valbevik.framework.widgets.scrolltitle.its;

/**
 * 点击标题，position为标题下标
 */
public interface OnTitleClickListener {

    void titleOnClickListener(int position);
}
