/*
 * Base for the login screens that binds the QQ and WeChat icons and the other-login container
 * after super.onCreate, hides that container, and handles the two icon clicks as no-ops, so
 * subclasses' super.onClick calls have no effect.
 */
package com.normenex.petroleumstudy.ui.login;

import android.os.Bundle;
import android.view.View;

import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;

public abstract class OtherActivity extends FxActivity implements View.OnClickListener {

    public View imQQ, imWx, viewOther;//QQ微信登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imQQ = getView(R.id.im_QQ);
        imWx = getView(R.id.imWx);
        viewOther = getView(R.id.view_other);

        imQQ.setOnClickListener(this);
        imWx.setOnClickListener(this);

        viewOther.setVisibility(View.GONE);//隐藏其他方式登录
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_QQ:
                break;
            case R.id.imWx:
                break;
        }
    }

}
