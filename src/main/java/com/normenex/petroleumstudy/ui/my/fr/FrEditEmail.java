/*
 * Edits the email stored on the logged-in user's account. The current email pre-fills the field.
 * Save trims the input, and only when both the non-empty check and the email check pass does
 * httpData send it with the user id. On success the cached BeUser takes the new email and is saved
 * through UserController. The host activity is then finished with RESULT_OK.
 */
package com.normenex.petroleumstudy.ui.my.fr;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 修改邮箱
 */
public class FrEditEmail extends FxFragment {
    private EditText text;
    /**
     * This is the trimmed value captured at the last valid Save click. The success callback writes
     * this same value into the user.
     */
    private String email;
    private BeUser user;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_edit_email, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text = getView(R.id.ed_email);
        getView(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InputNullUtil inputNullUtil = new InputNullUtil(getContext());

                email = text.getText().toString().trim();
                // Both checks must return true before anything is sent. The field's hint goes to
                // isPutNull with the text.
                if (inputNullUtil.isPutNull(email, text.getHint())) {
                    if (inputNullUtil.isEmail(email)) {
                        httpData();
                    }
                }
            }
        });

        // The user comes from UserController and is assumed non-null here, since getEmail is
        // called on it right away.
        user = UserController.getInstance().getUser();
        text.setText(user.getEmail());
        // Moves the cursor to the end of the pre-filled email.
        text.setSelection(text.getText().length());
    }

    @Override
    public void httpData() {
        showfxDialog(R.string.sava_edit_ing);
        HttpAction.getInstance().httpEmail(getContext(), new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson head) {
                super.onSuccess(head);
                // The local user is updated only after the server accepts the change, so a failed
                // request leaves the cached email as it was.
                user.setEmail(email);
                UserController.getInstance().savaUser(user);

                // The result is set before finishing so the calling activity receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
                ToastUtil.showToast(getContext(), R.string.edit_ok);
            }
        }, user.getId(), email);
    }
}
