/*
 * Tells a caller, such as the splash screen, that an update check has ended.
 */
package com.valbevik.framework.updata;

/**
 * 更新检查结果：onUpdateCancel为没有更新或不更新（继续启动），onUpdateError为检查失败
 */
public interface OnUpdateListener {

    void onUpdateCancel(int type);

    void onUpdateError(String message);
}
