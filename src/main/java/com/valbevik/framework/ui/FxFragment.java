/*
 * Base fragment that builds its view from the subclass's initLayout, wraps that view in an
 * FxTitleBar, and offers title-bar, loading-dialog and pull-to-refresh helpers. Title and
 * back-arrow requests made before onCreateView are kept in the pending fields and applied once the
 * title bar exists. After that, the same calls take effect at once. Both refresh callbacks lead
 * into httpData, which subclasses override, and pull-down first resets pagNum. The loading dialog
 * is created on its first show and dismissed together with the view.
 */
package com.valbevik.framework.ui;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.valbevik.framework.widgets.refresh.MaterialRefreshListener;

/**
 * Fragment 基类：布局由 initLayout 提供，保存在 rootView；bundle 为 getArguments()。
 * 布局里有 fx_title_bar 时可用标题栏方法；在视图创建前设置的标题和返回按钮会在创建后生效。
 */
public abstract class FxFragment extends Fragment {

    /**
     * Null until onCreateView runs, and getView returns null during that time.
     */
    protected View rootView;
    /**
     * After onCreateView this is never null: an empty Bundle replaces missing arguments, so
     * subclasses can read it without checks.
     */
    protected Bundle bundle;
    /**
     * 列表页码，从 1 开始，下拉刷新时重置为 1
     */
    protected int pagNum = 1;

    /**
     * Created in onCreateView. While it is null, title and back calls only record state, and
     * right-button calls have no effect.
     */
    private FxTitleBar titleBar;
    private FxLoadingDialog loadingDialog;
    /**
     * A title requested before the view exists. pendingTitleRes holds a string resource requested
     * while no Context was attached, and onCreateView turns it into pendingTitle.
     */
    private CharSequence pendingTitle;
    private int pendingTitleRes;
    /**
     * Set once a back arrow is requested and never cleared, so a recreated view gets the arrow
     * again.
     */
    private boolean pendingBack;

    /**
     * Must return the fragment's whole view, because it becomes rootView and the title bar looks
     * up its ids inside it.
     */
    protected abstract View initLayout(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        rootView = initLayout(inflater);
        titleBar = new FxTitleBar(rootView);
        // A resource title stored while detached is resolved with the inflater's context and then
        // zeroed, so it is not resolved twice.
        if (pendingTitleRes > 0) {
            pendingTitle = inflater.getContext().getString(pendingTitleRes);
            pendingTitleRes = 0;
        }
        if (pendingTitle != null) {
            titleBar.setTitle(pendingTitle);
        }
        // Calls onBackNoText again now that titleBar exists, which installs the arrow and its
        // click handler.
        if (pendingBack) {
            onBackNoText();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a loading dialog that is still showing, so it does not outlive the fragment's
        // views.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * 请求数据，子类实现
     */
    public void httpData() {
    }

    /**
     * 关闭所在的 Activity
     */
    public void finishActivity() {
        // Prefers FxActivity's own finishActivity over a plain finish, and does nothing when the
        // fragment is detached.
        FragmentActivity activity = getActivity();
        if (activity instanceof FxActivity) {
            ((FxActivity) activity).finishActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 添加到 FragmentManager 时用的 tag
     */
    public String getFxTag() {
        // Defaults to the fully qualified class name, so two instances of one class share a tag
        // unless a subclass overrides this.
        return getClass().getName();
    }

    // ---------------- 标题栏 ----------------

    public void setfxTtitle(String title) {
        // Clears any deferred resource title so that onCreateView cannot overwrite this one. A
        // null title becomes an empty title.
        pendingTitleRes = 0;
        pendingTitle = title == null ? "" : title;
        if (titleBar != null) titleBar.setTitle(pendingTitle);
    }

    public void setfxTtitle(@StringRes int title) {
        // With a Context the resource is resolved now, and 0 or less gives an empty title. Without
        // one it waits for onCreateView, which only resolves values above 0.
        if (getContext() != null) {
            setfxTtitle(title > 0 ? getContext().getString(title) : "");
        } else {
            pendingTitleRes = title;
        }
    }

    /**
     * 显示返回箭头（无文字），点击等同 Activity 的返回键；视图还没创建时等创建后再显示
     */
    public void onBackNoText() {
        // The flag is set before the check, so a call made before the view exists is replayed by
        // onCreateView.
        pendingBack = true;
        if (titleBar != null) {
            // Each call installs a new listener, which forwards to the host activity's back
            // handling and is ignored when the fragment is detached.
            titleBar.showBackNoText(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * 右侧按钮：图标和文字资源，小于等于 0 表示不要；点击调用 onRightBtnClick
     */
    public void onRightBtn(int iconRes, int textRes) {
        if (titleBar != null) {
            // Unlike the title, this is not deferred: a call made before onCreateView has no
            // effect.
            titleBar.setRight(iconRes, textRes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightBtnClick(v);
                }
            });
        }
    }

    /**
     * Hook for subclasses; it is empty by default.
     */
    protected void onRightBtnClick(View view) {
    }

    // ---------------- 加载框 ----------------

    public void showfxDialog() {
        showfxDialog(0);
    }

    public void showfxDialog(@StringRes int msgRes) {
        // Returns quietly when detached. A single dialog per fragment is reused, and a msgRes of 0
        // selects the default loading text inside FxLoadingDialog.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new FxLoadingDialog(getActivity());
        }
        loadingDialog.show(msgRes);
    }

    public void dismissfxDialog() {
        dismissfxDialog(0);
    }

    /**
     * 关闭加载框；请求结束后调用，子类可以在这里做请求完成后的处理
     */
    protected void dismissfxDialog(int isResult) {
        // Does nothing if no dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // ---------------- 下拉刷新 / 加载更多 ----------------

    /**
     * 下拉刷新：页码回到 1 再请求；加载更多：按当前页码请求
     */
    public void initRefresh(MaterialRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down restarts from page 1, while load-more keeps pagNum unchanged. Nothing
                // here advances pagNum, so httpData has to move it forward when a page arrives.
                pagNum = 1;
                httpData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                httpData();
            }
        });
    }

    /**
     * 结束刷新和加载更多；isLastPage 为 1 时关闭加载更多，否则打开
     */
    public void finishRefreshAndLoadMoer(MaterialRefreshLayout refreshLayout, int isLastPage) {
        if (refreshLayout == null) {
            return;
        }
        // Both animations are ended whichever one is running. For example, isLastPage 1 disables
        // load-more, and 0 or any other value enables it.
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setLoadMore(isLastPage != 1);
    }
}
