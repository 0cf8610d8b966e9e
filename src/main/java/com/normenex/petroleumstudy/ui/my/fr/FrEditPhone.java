/*
 * Changes or sets the user's phone number through an SMS-code flow, in one of two modes chosen by
 * whether the cached user already has a phone. With a stored phone (isNewPhone true), that number
 * is shown read-only, the new-number row is revealed, and the code is requested for the stored
 * number with type "2". Without one, the first field takes the number, the code is requested for
 * it with type "1", and the code button starts disabled. Save validates the phone and code, then
 * httpPhone sends user id, phone and code. On success the cached user is updated.
 */
package com.normenex.petroleumstudy.ui.my.fr;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimerCount;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 修改手机号
 */
public class FrEditPhone extends FxFragment {

    /**
     * edOldPhone is a read-only display in one mode and the input in the other. edNewPhone is read
     * only when isNewPhone is true.
     */
    private EditText edOldPhone, edNewPhone, edCode;
    private View rlNewPhone, line;
    private TextView tvCode;
    private InputNullUtil inputNullUtil;

    /**
     * These are the trimmed values captured at Save time, and the ones the success callback relies
     * on.
     */
    private String phone, code;
    private BeUser user;

    /**
     * Drives the enabled and disabled look of the code button through the two drawables set below.
     */
    private TimerCount timerCount;
    /**
     * True when the user already has a phone. It picks the number used for the code request, the
     * type sent, and which field Save reads.
     */
    private boolean isNewPhone;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_edit_phone, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputNullUtil = new InputNullUtil(getContext());
        user = UserController.getInstance().getUser();

        edOldPhone = getView(R.id.ed_phone);
        edNewPhone = getView(R.id.ed_newPhone);
        edCode = getView(R.id.ed_code);
        tvCode = getView(R.id.btnCode);
        rlNewPhone = getView(R.id.newPhone);
        line = getView(R.id.line1);
        getView(R.id.btn_save).setOnClickListener(onClick);
        tvCode.setOnClickListener(onClick);

        // A stored number is known, so the code button is made clickable at once. The else branch
        // passes edOldPhone to TimerCount and disables the button with disClickable(0) until a
        // number is entered.
        if (!StringUtil.isEmpty(user.getPhone())) {
            timerCount = new TimerCount(tvCode, null);
            timerCount.setDisClickRes(R.drawable.btn_gray);
            timerCount.setClickRes(R.drawable.btn_app_back);
            isNewPhone = true;

            // In this mode the field's text is never read for saving or for the code request.
            // Those use user.getPhone() and edNewPhone, so the label prefix never reaches the
            // server.
            edOldPhone.setText("当前手机号:" + user.getPhone());
            edOldPhone.setFocusable(false);
            line.setVisibility(View.VISIBLE);
            rlNewPhone.setVisibility(View.VISIBLE);
            timerCount.clickable();
        } else {
            timerCount = new TimerCount(tvCode, edOldPhone);
            timerCount.setDisClickRes(R.drawable.btn_gray);
            timerCount.setClickRes(R.drawable.btn_app_back);
            isNewPhone = false;
            timerCount.disClickable(0);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The same listener serves the code button and Save, and they are told apart by view
            // id.
            if (view.getId() == R.id.btnCode) {
                String oldPhone;
                if (isNewPhone) {
                    oldPhone = user.getPhone();
                } else {
                    oldPhone = edOldPhone.getText().toString().trim();
                    // An invalid typed number stops the request before any dialog is shown.
                    if (!inputNullUtil.isPhone(oldPhone)) {
                        return;
                    }
                }
                ((FxActivity) getActivity()).showfxDialog();
                // The activity's dialog is shown first. timerCount is handed to httpCode along
                // with the phone and type.
                HttpAction.getInstance().httpCode((FxActivity) getActivity(),
                        oldPhone, isNewPhone ? "2" : "1", timerCount);
            } else {
                if (isNewPhone) {
                    phone = edNewPhone.getText().toString().trim();
                } else {
                    phone = edOldPhone.getText().toString().trim();
                }
                code = edCode.getText().toString().trim();
                // The first field's hint is used for the empty-phone message in both modes. The
                // checks run in order: phone non-empty, phone format, code non-empty. httpData
                // runs only if all three pass.
                if (inputNullUtil.isPutNull(phone, edOldPhone.getHint())) {
                    if (inputNullUtil.isPhone(phone)) {
                        if (inputNullUtil.isPutNull(code, edCode.getHint())) {
                            httpData();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void httpData() {
        showfxDialog(R.string.sava_edit_ing);
        HttpAction.getInstance().httpPhone(getContext(), new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson head) {
                super.onSuccess(head);
                // The saved phone is the new number in one mode and the typed first number in the
                // other.
                user.setPhone(phone);
                UserController.getInstance().savaUser(user);

                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
                ToastUtil.showToast(getContext(), R.string.edit_ok);
            }
        }, user.getId(), phone, code);
    }
}
