/*
 * Form that submits an activation code and its password for the current user. getActivity is cast
 * to MyActivatedCode in onResume and onPause, so any other host activity causes a
 * ClassCastException. While the form is resumed, the activity's action item is hidden; it is shown
 * again on pause. On success the stored CodeAddedCallback is notified and the back stack is
 * popped. setCodeAddedCallback must therefore be called before a request can succeed, otherwise
 * success() is invoked on null.
 */
package com.normenex.petroleumstudy.ui.my.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.my.MyActivatedCode;

/**
 * 添加激活码
 */
public class FrActivatedCodeAdd extends FxFragment {

    /**
     * Set only through setCodeAddedCallback and used only in the success path of addActivatedCode.
     */
    private MyActivatedCode.CodeAddedCallback codeAddedCallback;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_acvitated_code_add, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText etCode = view.findViewById(R.id.ed_code);
        final EditText etPwd = view.findViewById(R.id.ed_code_pwd);

        Button btnAdd = view.findViewById(R.id.btn_code_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = etCode.getText().toString();
                final String password = etPwd.getText().toString();
                // Both values are sent exactly as typed, without trimming or empty checks in this
                // class.
                addActivatedCode(code, password);
            }
        });
    }

    /**
     * Hiding the action item on resume and restoring it on pause pairs the two calls. The item
     * stays hidden only while this form is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MyActivatedCode) getActivity()).setActionItemVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MyActivatedCode) getActivity()).setActionItemVisible(true);
    }

    public void setCodeAddedCallback(MyActivatedCode.CodeAddedCallback callback) {
        codeAddedCallback = callback;
    }

    void addActivatedCode(String activateCode, String password) {
        // The dialog is shown before the request is sent. The FxCallback built with this fragment
        // receives the response.
        showfxDialog();
        FxCallback callback = new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson head) {
                super.onSuccess(head);
                codeAddedCallback.success();
                // popBackStack removes the top back-stack entry, returning to the fragment shown
                // before that entry was added.
                getFragmentManager().popBackStack();
            }
        };
        HttpAction.getInstance().addActivatedCode(getContext(), callback,
                UserController.getInstance().getUserId(), activateCode, password);
    }
}
