/*
 * Stand-in for the Umeng share SDK: the share API singleton. Activities pass their results on to it;
 * the stand-in's shares (Android's share sheet) report their result when started, so there is nothing
 * to pick up.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
