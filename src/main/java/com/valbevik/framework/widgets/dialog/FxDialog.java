/*
 * Builds a centred dialog from the fw_dialog layout that is 80% of the screen width. Title and
 * message views are hidden when given empty text. Both button clicks go through one listener to
 * the subclass's onLeftBtn or onRightBtn, with the int set by setFloag. After either callback the
 * dialog closes unless a subclass overrides isOnClickDismiss to return false. Custom content goes
 * into the panel below the message via addView or getPanelView.
 */
package com.valbevik.framework.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valbevik.framework.R;

/**
 * 通用提示框：标题、消息、自定义内容区和左右两个按钮。
 * 左按钮为确定（onLeftBtn），右按钮为取消（onRightBtn），flag为setFloag设置的值。
 */
public abstract class FxDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    private View vLine;
    private ViewGroup panelView;
    private int flag;

    public FxDialog(Context context) {
        super(context, R.style.transparentDialog);
        // Inflated without a parent because setContentView attaches it to the dialog window.
        View contentView = LayoutInflater.from(context).inflate(R.layout.fw_dialog, null);
        tvTitle = contentView.findViewById(R.id.fw_dialog_title);
        tvMessage = contentView.findViewById(R.id.fw_dialog_message);
        panelView = contentView.findViewById(R.id.fw_dialog_panel);
        btnLeft = contentView.findViewById(R.id.fw_dialog_left);
        btnRight = contentView.findViewById(R.id.fw_dialog_right);
        vLine = contentView.findViewById(R.id.fw_dialog_line);
        btnLeft.setOnClickListener(onClickListener);
        btnRight.setOnClickListener(onClickListener);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8F);
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the left button counts as the right one, so only the two buttons
            // should use this listener.
            if (v == btnLeft) {
                onLeftBtn(flag);
            } else {
                onRightBtn(flag);
            }
            // isShowing guards against dismissing a dialog that the callback already closed.
            if (isOnClickDismiss() && isShowing()) {
                dismiss();
            }
        }
    };

    public abstract void onLeftBtn(int flag);

    public abstract void onRightBtn(int flag);

    /**
     * 点击按钮后是否自动关闭
     */
    public boolean isOnClickDismiss() {
        return true;
    }

    /**
     * The value is stored and passed unchanged to whichever button callback runs, which lets one
     * dialog serve several purposes.
     */
    public void setFloag(int flag) {
        this.flag = flag;
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /**
     * Takes a View visibility constant and applies it to the right button and its divider
     * together, leaving the left button as it is.
     */
    public void setRightBtnHide(int visibility) {
        btnRight.setVisibility(visibility);
        vLine.setVisibility(visibility);
    }

    public TextView getLeftButton() {
        return btnLeft;
    }

    /**
     * 内容区，可作为inflate的父布局
     */
    public ViewGroup getPanelView() {
        return panelView;
    }

    /**
     * 在消息下方添加自定义内容
     */
    public void addView(View view) {
        panelView.addView(view);
    }
}
