package com.valbevik.framework.http.callback;

import com.squareup.okhttp.Request;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class ResultCallback {

    /**
     * 网络错误、非 2xx 返回或取消
     */
    public abstract void onError(Request request, Exception e);

    /**
     * 返回的文本；下载时为保存的文件路径
     */
    public abstract void onResponse(String response);

    /**
     * 下载进度 0~1
     */
    public void inProgress(float progress) {
    }
}
