package com.valbevik.framework.ui.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.valbevik.framework.R;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;

/*
    bottombar 底部tab 栏设置
    fragment 管理
 */
public abstract class FxTabActivity extends FxActivity implements BottomNavigationBar.OnTabSelectedListener {

    protected int position;
    //从保存状态中恢复的选中 tab 位置
    protected int bottomPosition = 0;
    protected BottomNavigationBar bottomNavigationBar;
    protected FxFragment curFragment;
    protected FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored tab index, used below when initFragment runs with saved state.
        if (savedInstanceState != null)
            bottomPosition = savedInstanceState.getInt("SelectedPotition");
        super.onCreate(savedInstanceState);
        //获取 support.v4 版本的管理器，主要是 对 兼容包的支持
        fm = getSupportFragmentManager();
        //加载指定的fragment
        initFragment(savedInstanceState);
    }

    //保存当前选中的 tab 位置
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the spelling read in onCreate.
        outState.putInt("SelectedPotition", bottomNavigationBar.getCurrentSelectedPosition());
    }

    //tab 切换 fragment 控制
    public void switchContent(FxFragment from, FxFragment to) {
        // Selecting the fragment already shown does nothing, so no empty transaction is committed.
        if (curFragment != to) {
            FragmentTransaction ft = fm.beginTransaction();
            //隐藏上一个fragment
            if (from != null) {
                // Hidden rather than removed, so each tab's fragment keeps its view and state.
                ft.hide(from);
            }
            //判断当前fragment 是否添加
            if (!to.isAdded()) {
                //没有添加，添加
                ft.add(R.id.tab_fragment, to,to.getFxTag()).commit();
            } else {
                //     #调用FragmentTransaction的show()方法显示fragment

                ft.show(to).commit();
            }
            // Tracks the visible fragment; the next switch hides this one.
            curFragment = to;
        }
    }

    public void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            curFragment = initIndexFragment();
            // On first launch, replace clears whatever the container holds.
            ft.replace(R.id.tab_fragment, curFragment,curFragment.getFxTag()).commit();
        } else {
            // The FragmentManager has already restored the tabs' fragments, hidden or shown as
            // they were; getShowFxFragment must hand back the restored one (the subclass takes
            // them back in onAttachFragment), so it is shown rather than added a second time.
            bottomNavigationBar.selectTab(bottomPosition, false);
            switchContent(curFragment, getShowFxFragment(bottomPosition));
        }
    }

    /**
     * Fragment shown on first launch; it must not be null.
     */
    protected abstract FxFragment initIndexFragment();

    //获取指定位置的 fragment
    protected abstract FxFragment getShowFxFragment(int position);

    //底部 menu 被选中时条起的 事件
    @Override
    public void onTabSelected(int position) {
        switchContent(curFragment, getShowFxFragment(position));
    }

    @Override
    public void onTabUnselected(int position) {

    }

    //再次选中当前 menu 时触发
    @Override
    public void onTabReselected(int position) {
        // Reselecting the current tab reaches switchContent with the same fragment, which is a
        // no-op.
        switchContent(curFragment, getShowFxFragment(position));
    }
}
