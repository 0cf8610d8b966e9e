/*
 * Wraps a single Dialog with one text view, which FxActivity and FxFragment use as their loading
 * indicator. show builds the dialog on its first call and afterwards only changes the text,
 * showing the dialog if it is hidden, so repeated calls never stack dialogs. dismiss hides the
 * dialog when it is showing.
 */
package com.valbevik.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.R;

/**
 * FxActivity / FxFragment 共用的加载框：重复 show 只更新文字，不叠加
 */
class FxLoadingDialog {

    private final Context context;
    private Dialog dialog;
    private TextView tvMsg;

    FxLoadingDialog(Context context) {
        this.context = context;
    }

    void show(int msgRes) {
        // Skips showing a dialog for an activity that is finishing, since its window is going
        // away.
        if (context instanceof Activity && (((Activity) context).isFinishing())) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.fx_loading_dialog);
            View view = View.inflate(context, R.layout.fx_loading_dialog, null);
            tvMsg = view.findViewById(R.id.fx_loading_text);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
        }
        // A msgRes of 0 or less falls back to the default loading text.
        tvMsg.setText(msgRes > 0 ? msgRes : R.string.fx_loading);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // Dismissing can throw IllegalArgumentException once the window is detached, so
                // that exception is swallowed.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已经不在了
            }
        }
    }
}
