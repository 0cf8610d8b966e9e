/*
 * Styling hooks that ScrollTitleBar calls whenever the chosen title changes, deselecting before
 * selecting; setTitleView also calls lastViewSelect on each new title.
 */
package com.valbevik.framework.widgets.scrolltitle.its;

import android.view.View;

/**
 * 标题选中状态变化：last为取消选中的标题，current为新选中的标题（均为TextView）
 */
public interface OnScrollTitleListener {

    void lastViewSelect(View last);

    void currentViewSelect(View current);
}
