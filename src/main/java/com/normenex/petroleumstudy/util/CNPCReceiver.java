/*
 * Opens the notice screen when a push notification is tapped. The base receiver hands the payload
 * JSON to openActiviy, which parses it into a BeNotice and starts NoticeWebView with the notice
 * and a signed detail URL. The URL's query is built by getMD5String from the notice id and the
 * HTTP client's signKey. The context used for the launch is a field inherited from the base
 * receiver.
 */
package com.normenex.petroleumstudy.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valbevik.framework.http.MD5Util;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.json.GsonUtil;
import com.valbevik.framework.platforms.jpush.JpushReceiver;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.notice.NoticeWebView;
import com.normenex.petroleumstudy.ui.notice.bean.BeNotice;

/**
 * 极光推送通知打开处理
 */

public class CNPCReceiver extends JpushReceiver {

    @Override
    protected void openActiviy(String jsonStr) {
        BeNotice beNotice = new GsonUtil().getJsonObject(jsonStr, BeNotice.class);
        // If parsing yields null, nothing is launched.
        if (beNotice != null)
            startNoticeActivity(context, NoticeWebView.class, beNotice);
    }

    private void startNoticeActivity(Context context, Class classs, BeNotice beNotice) {
        Intent intent = new Intent(context, classs);
        // A receiver context is not an Activity, so NEW_TASK is required to start one; CLEAR_TOP
        // drops any activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("_object", beNotice);
        bundle.putString("_url", HttpAction.getInstance().NOTICEHTTPURL + "?" + getMD5String(beNotice.getId()));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private String getMD5String(String id) {
        String param = "id=" + id;
        // For id "7", param is "id=7", the sign is the MD5 of "id=7" followed by signKey, and the
        // result is "id=7&sign=" plus that hash.
        String sign = MD5Util.getMD5(param + OkHttpClientManager.getInstance().signKey);
        return param + "&sign=" + sign;
    }

}
