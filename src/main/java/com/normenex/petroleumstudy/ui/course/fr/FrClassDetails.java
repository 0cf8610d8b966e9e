/*
 * Web-view fragment whose onViewCreated only calls the FrWebView version, so all its behaviour
 * comes from that base class.
 */
package com.normenex.petroleumstudy.ui.course.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valbevik.framework.ui.base.FrWebView;

public class FrClassDetails extends FrWebView {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
