/*
 * Stand-in for the Umeng share SDK: the activity the Weibo app returned share results to. The stand-in
 * shares through Android's share sheet, so nothing comes back here: it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
