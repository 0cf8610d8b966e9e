/*
 * Shows an app-update prompt as a centered dialog that the back key cannot cancel, and leaves both
 * button actions to subclasses. Construction sizes the window first, then inflates the layout and
 * binds its views. Callers fill in the version, size and notes with setUpdate_Info. After a
 * download starts, they call showProgress and then setProgress repeatedly to turn the dialog into
 * a progress display. Clicks on the two buttons go through one shared listener to onLeftBtn or
 * onRightBtn.
 */
package com.valbevik.framework.updata;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevik.framework.R;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.util.BaseUtil;

public abstract class UpdateDialog extends Dialog {
    private View pro_layout;
    private View update_info;
    private TextView down_load;
    private TextView update_tv;
    private View contextView;
    private ProgressBar progressBar;
    private TextView update_verson;
    private TextView update_size;
    private TextView update_content_tv;
    private TextView update_caneln;
    private TextView proNum;
    private Context context;

    public UpdateDialog(Context context) {
        this(context, R.layout.dialog_update);
        this.context = context;
    }

    /***
     * layoutid:自定义的layout
     */
    public UpdateDialog(Context context, int layoutid) {
        super(context, R.style.transparentDialog);
        // Stored here because setUpdate_Info needs it to format the size string.
        this.context = context;
        initWindow();
        initView(layoutid);
    }


    /**
     * Field initializers run right after super() returns, so this listener already exists when the
     * constructor calls initView and attaches it to both buttons.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.update_caneln) {
                onLeftBtn();

            } else if (id == R.id.down_load) {
                onRightBtn();
            }
        }
    };

    public void initWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the screen width, truncated to int: for example, 1080 px gives 864 px.
        wl.width = (int) (BaseUtil.getPhoneWidth(getContext()) * 0.8F);
        wl.gravity = Gravity.CENTER;
        // When a keyboard appears, the window pans instead of resizing, and the keyboard starts
        // hidden.
        wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        window.setAttributes(wl);
    }

    public void initView(int layoutid) {
        // Inflated with no parent, so the root view's own layout_* attributes are not applied.
        contextView = LayoutInflater.from(getContext()).inflate(layoutid, null);
        // A custom layout must define every one of these ids, because the fields are used later
        // without null checks.
        update_verson = ViewHolder.get(contextView, R.id.update_verson);
        update_size = ViewHolder.get(contextView, R.id.update_size);
        update_content_tv = ViewHolder.get(contextView, R.id.update_content_tv);
        update_caneln = ViewHolder.get(contextView, R.id.update_caneln);
        down_load = ViewHolder.get(contextView, R.id.down_load);

        pro_layout = ViewHolder.get(contextView, R.id.pro_layout);
        update_info = ViewHolder.get(contextView, R.id.update_info);
        proNum = ViewHolder.get(contextView, R.id.proNum);
        progressBar = ViewHolder.get(contextView, R.id.progressBar);
        update_tv = ViewHolder.get(contextView, R.id.update_tv);

        update_caneln.setOnClickListener(onClickListener);
        down_load.setOnClickListener(onClickListener);

        setContentView(contextView);
        // The back key cannot cancel the dialog, so closing it is left to the button handlers or a
        // direct dismiss call.
        setCancelable(false);
    }

    /**
     * 显示更新进度条
     */
    public void showProgress() {
        // Only the download button is hidden, so the left button can still be clicked during the
        // download.
        update_info.setVisibility(View.GONE);
        pro_layout.setVisibility(View.VISIBLE);
        down_load.setVisibility(View.GONE);
        update_tv.setText("版本更新中...");
    }

    public void setProgress(int num) {
        // num is a percentage: 42 fills the bar to 42 and shows "42%". The bar clamps to its max,
        // but the label shows num unchanged.
        progressBar.setProgress(num);
        proNum.setText(num + "%");
    }


    public void setUpdate_Info(String verson, String size, String content, int isMustUpdate) {
        update_verson.setText("更新版本：V" + verson);
        update_size.setText(context.getString(R.string.html_update_size, size));
        // Lets long release notes scroll inside the text view.
        update_content_tv.setMovementMethod(new ScrollingMovementMethod());
        update_content_tv.setText(content);
        // isMustUpdate == 1 labels the left button as exiting the app. Any other value shows the normal
        // cancel text.
        if (isMustUpdate == 1) {
            update_caneln.setText("退出应用");
        } else {
            update_caneln.setText(R.string.fx_cancle);
        }

    }

    /**
     * Called on a click of update_caneln. For a forced update, the subclass decides whether to
     * exit.
     */
    public abstract void onLeftBtn();

    public abstract void onRightBtn();
}
