/*
 * Edits the real name on the logged-in user's account. The field is pre-filled with the current
 * name, and its hint is swapped when the user type is "0". Save trims the input and sends it with
 * the user id only if it is non-empty. On success the cached BeUser is updated and saved, the
 * activity finishes with RESULT_OK, and a toast is shown.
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
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 修改姓名
 */
public class FrEditName extends FxFragment {

    private EditText text;
    /**
     * Trimmed name captured at click time. The success callback stores exactly this value.
     */
    private String name;
    private BeUser user;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_edit_name, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text = getView(R.id.ed_name);
        getView(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final InputNullUtil inputNullUtil = new InputNullUtil(getContext());

                name = text.getText().toString().trim();
                // Only an emptiness check is made; any non-empty trimmed text is sent.
                if (inputNullUtil.isPutNull(name, text.getHint())) {
                    httpData();
                }
            }
        });

        user = UserController.getInstance().getUser();
        // For user type "0" the hint becomes input_you_name; for any other type the layout's hint
        // stays. Because isPutNull receives the hint, its message follows this choice.
        if (StringUtil.sameStr(user.getUserType(), "0")) {
            text.setHint(R.string.input_you_name);
        }
        // The cursor is moved after the pre-filled name so typing appends to it.
        text.setText(user.getRealName());
        text.setSelection(text.getText().length());
    }

    @Override
    public void httpData() {
        showfxDialog(R.string.sava_edit_ing);
        HttpAction.getInstance().httpName(getContext(), new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson head) {
                super.onSuccess(head);
                // The name is written locally only after a successful response.
                user.setRealName(name);
                UserController.getInstance().savaUser(user);

                // The caller gets RESULT_OK before the activity finishes.
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
                ToastUtil.showToast(getContext(), R.string.edit_ok);
            }
        }, user.getId(), name);
    }
}
