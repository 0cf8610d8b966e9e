/*
 * Holds the one OkHttpClient and the one main-thread Handler shared by all requests. OkHttpRequest
 * sends its calls through the client and posts its callbacks through the Handler. The instance is
 * created on the first getInstance call.
 */
package com.valbevik.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

/**
 * 全局唯一的 OkHttpClient；所有请求都用它发出，回调通过主线程 Handler 送回
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;
    /**
     * 签名密钥：sign = MD5(按 key 升序的 "k=v&..." + signKey)
     */
    public String signKey;

    private OkHttpClientManager() {
        okHttpClient = new OkHttpClient();
        // Bound to the main Looper, so posted callbacks run on the UI thread whichever thread
        // posts them.
        delivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * 取消 tag 的所有请求（进行中的请求以 "Canceled" 错误结束）
     */
    public void cancelTag(Object tag) {
        if (tag != null) {
            // Cancels every queued or running call whose request was built with this tag; a null
            // tag is ignored.
            okHttpClient.cancel(tag);
        }
    }
}
