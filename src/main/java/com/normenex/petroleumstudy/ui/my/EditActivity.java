/*
 * Hosts one profile-editing fragment chosen from the launching intent. "_type" selects the name,
 * phone or email editor, and "_title" follows a fixed prefix in the page title. The choice is made
 * once in onCreate, and the fragment replaces the contents of R.id.tab_fragment under its own
 * FxTag.
 */
package com.normenex.petroleumstudy.ui.my;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.ui.my.fr.FrEditEmail;
import com.normenex.petroleumstudy.ui.my.fr.FrEditName;
import com.normenex.petroleumstudy.ui.my.fr.FrEditPhone;

/**
 * 修改个人资料
 */
public class EditActivity extends FxActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("_title");
        // Defaults to -1 when the extra is absent; that value falls to the default branch and
        // opens the name editor.
        int type = getIntent().getIntExtra("_type", -1);
        setfxTtitle("修改" + title);
        onBackNoText();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FxFragment fragment;
        switch (type) {
            case CNPCConfig.edit_Name:
                fragment = new FrEditName();
                break;
            case CNPCConfig.edit_Phone:
                fragment = new FrEditPhone();
                break;
            case CNPCConfig.edit_email:
                fragment = new FrEditEmail();
                break;
            default:
                fragment = new FrEditName();
                break;
        }
        ft.replace(R.id.tab_fragment, fragment, fragment.getFxTag()).commit();
    }
}
