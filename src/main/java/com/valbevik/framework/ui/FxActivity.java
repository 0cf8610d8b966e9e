package com.valbevik.framework.ui;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.valbevik.framework.R;
import com.valbevik.framework.util.ActivityUtil;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.valbevik.framework.widgets.refresh.MaterialRefreshListener;

/**
 * Activity 基类：onCreate 中先设置 context，再调 initView()（子类在里面 setContentView），
 * 然后找标题栏（fx_title_bar）并设置状态栏。
 */
public abstract class FxActivity extends AppCompatActivity {

    protected FxActivity context;
    /**
     * 布局里的 R.id.toolbar，没有标题栏时为 null
     */
    protected Toolbar toolbar;
    /**
     * 列表页码，从 1 开始，下拉刷新时重置为 1
     */
    protected int mPageNum = 1;

    private FxTitleBar titleBar;
    private FxLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtil.getInstance().add(this);
        initView();
        initTitleBar();
        setStatusBar();
    }

    protected abstract void initView();

    private void initTitleBar() {
        toolbar = titleBar().toolbar;
        if (toolbar != null) {
            try {
                // 菜单（onCreateOptionsMenu）显示在标题栏上
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            } catch (IllegalStateException e) {
                // 主题自带 ActionBar 时不替换
            }
        }
    }

    /**
     * 内容布局中的标题栏；还没找到时重新查找（initView 中设置标题也可以）
     */
    private FxTitleBar titleBar() {
        if (titleBar == null || titleBar.toolbar == null) {
            titleBar = new FxTitleBar(findViewById(android.R.id.content));
        }
        return titleBar;
    }

    /**
     * 状态栏颜色，默认与标题栏同色；子类可改
     */
    public void setStatusBar() {
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * 请求数据，子类实现
     */
    public void httpData() {
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    // ---------------- 标题栏 ----------------

    public void setfxTtitle(String title) {
        titleBar().setTitle(title);
    }

    public void setfxTtitle(@StringRes int title) {
        setfxTtitle(title > 0 ? getString(title) : "");
    }

    /**
     * 显示返回箭头（无文字），点击等同返回键
     */
    public void onBackNoText() {
        titleBar().showBackNoText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 右侧按钮：图标和文字资源，小于等于 0 表示不要；点击调用 onRightBtnClick
     */
    public void onRightBtn(int iconRes, int textRes) {
        titleBar().setRight(iconRes, textRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick(v);
            }
        });
    }

    public void onRightBtnClick(View view) {
    }

    /**
     * 标题栏菜单项点击
     */
    protected void setFxOnMenuItemClick(MenuItem menuItem) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        setFxOnMenuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    // ---------------- 加载框 ----------------

    public void showfxDialog() {
        showfxDialog(0);
    }

    public void showfxDialog(@StringRes int msgRes) {
        if (loadingDialog == null) {
            loadingDialog = new FxLoadingDialog(this);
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
                mPageNum = 1;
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
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        refreshLayout.setLoadMore(isLastPage != 1);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ActivityUtil.getInstance().remove(this);
        super.onDestroy();
    }
}
