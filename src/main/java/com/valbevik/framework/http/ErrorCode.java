/*
 * Turns a request exception into a user-facing message, testing the most specific causes first.
 * HttpStatusException carries the non-2xx status code shown in the server-error message.
 */
package com.valbevik.framework.http;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求异常转成提示文字
 */
public class ErrorCode {

    public static String error(Exception e) {
        if (e == null) {
            return "请求失败，请稍后重试";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络设置";
        }
        String message = e.getMessage();
        // Cancelled calls are recognised by the word in the message. This test runs before the
        // InterruptedIOException test, so a cancel reported that way is not shown as a timeout.
        if (message != null && message.toLowerCase().contains("canceled")) {
            return "请求已取消";
        }
        // SocketTimeoutException is a subclass and was matched above; any other interrupted I/O is
        // also reported as a timeout.
        if (e instanceof InterruptedIOException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof HttpStatusException) {
            // Status 500, for example, is shown as 服务器异常（500），请稍后重试.
            return "服务器异常（" + ((HttpStatusException) e).getCode() + "），请稍后重试";
        }
        return "请求失败，请稍后重试";
    }

    /**
     * 服务器返回非 2xx 状态
     */
    public static class HttpStatusException extends java.io.IOException {
        private final int code;

        public HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
