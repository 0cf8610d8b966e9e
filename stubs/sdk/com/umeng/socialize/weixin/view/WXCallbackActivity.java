/*
 * Stand-in for the Umeng share SDK: the activity the WeChat app returned share results to. The stand-in
 * shares through Android's share sheet, so nothing comes back here: it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
