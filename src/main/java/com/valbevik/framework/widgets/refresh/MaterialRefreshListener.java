/*
 * Callbacks from MaterialRefreshLayout: onRefresh must be implemented, while load-more and
 * finished default to doing nothing.
 */
package com.valbevik.framework.widgets.refresh;

/**
 * 下拉刷新/上拉加载回调
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /**
     * 刷新动画结束
     */
    public void onfinish() {
    }
}
