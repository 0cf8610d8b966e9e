/*
 * Feeds ViewPager scroll progress into a ScrollTitleBar. The indicator follows the swipe pixel by
 * pixel, the bar scrolls to keep it near the centre, and page selection updates the highlighted
 * title. itemWidth is copied once, so it should come from getItemWidth after setTitleView.
 */
package com.valbevik.framework.widgets.scrolltitle.its;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.valbevik.framework.widgets.scrolltitle.ScrollTitleBar;

/**
 * ViewPager翻页时移动标题栏的指示条，并更新选中的标题
 */
public class OnViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int itemWidth;
    private ScrollTitleBar scrollTitleBar;
    private LinearLayout titleBar;

    public OnViewPagerChangeListener(ViewPager viewPager, int itemWidth, ScrollTitleBar scrollTitleBar, LinearLayout titleBar) {
        this.viewPager = viewPager;
        this.itemWidth = itemWidth;
        this.scrollTitleBar = scrollTitleBar;
        this.titleBar = titleBar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position >= titleBar.getChildCount()) {
            return;
        }
        // Position 1, half way to page 2, with itemWidth 270 gives x = 405. On a 1080 px bar,
        // scrollX is 405 - 405 = 0, and negative values are clamped to zero below.
        float x = (position + positionOffset) * itemWidth;
        scrollTitleBar.moveIndicator(x);
        // 让当前标题尽量居中
        int scrollX = (int) (x - (scrollTitleBar.getWidth() - itemWidth) / 2f);
        scrollTitleBar.scrollTo(Math.max(0, scrollX), 0);
    }

    @Override
    public void onPageSelected(int position) {
        scrollTitleBar.selectTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling settles, the bar snaps to the exact left edge of the current page's
        // title.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollTitleBar.moveIndicator(viewPager.getCurrentItem() * itemWidth);
        }
    }
}
