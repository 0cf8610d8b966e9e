/*
 * Builds and sends one HTTP call through the shared OkHttpClient: a form POST, a multipart upload
 * of files plus parameters, or a GET saved to a file. Builder collects the url, tag, parameters
 * and files. Its post, upload and download methods build this object and call the matching package
 * method, which enqueues the call. Parameters are kept in a TreeMap sorted by key, and when
 * OkHttpClientManager.signKey is set, a sign parameter computed over that sorted text is added.
 * Every outcome reaches the ResultCallback through the main-thread Handler, including an empty
 * url.
 */
package com.valbevik.framework.http.request;

import android.os.Handler;
import android.util.Pair;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.MD5Util;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一次请求：表单 POST、带文件的 multipart 上传、GET 下载到文件。用 {@link Builder} 创建。
 * 回调都在主线程。
 */
public class OkHttpRequest {

    private final String url;
    private final Object tag;
    /**
     * This is the Builder's own map, not a copy; signedParams copies it before adding sign.
     */
    private final TreeMap<String, String> params;
    private final List<Pair<String, File>> files;
    private final String destFileDir;
    private final String destFileName;

    private OkHttpRequest(Builder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.params = builder.params;
        this.files = builder.files;
        this.destFileDir = builder.destFileDir;
        this.destFileName = builder.destFileName;
    }

    /**
     * 按 key 升序的 "k=v&k2=v2"
     */
    private static String joinParams(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Entries come out in key order because callers pass a TreeMap, and the values are not
        // URL-encoded here. For example, {b=2, a=1} gives "a=1&b=2".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 参数加上 sign（设置了 signKey 时）
     */
    private TreeMap<String, String> signedParams() {
        // The copy receives the sign entry, so params never contains it and the signature covers
        // only the caller's parameters.
        TreeMap<String, String> map = new TreeMap<>(params);
        String signKey = OkHttpClientManager.getInstance().signKey;
        // No sign is added when signKey is empty or there are no parameters. With a=1, b=2 and key
        // K, sign = MD5("a=1&b=2K"); a caller parameter named sign would be overwritten.
        if (!StringUtil.isEmpty(signKey) && !map.isEmpty()) {
            map.put("sign", MD5Util.getMD5(joinParams(params) + signKey));
        }
        return map;
    }

    private Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder().url(url);
        // The tag lets OkHttpClientManager.cancelTag stop this call later.
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    void post(ResultCallback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : signedParams().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // With no parameters, an empty urlencoded body is sent in place of the form builder's
        // output.
        RequestBody body = params.isEmpty()
                ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "")
                : form.build();
        enqueue(requestBuilder().post(body).build(), callback, false);
    }

    void upload(ResultCallback callback) {
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> entry : signedParams().entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // params being non-empty means at least one form field has already been added.
        boolean hasPart = !params.isEmpty();
        for (Pair<String, File> pair : files) {
            // Entries without a field name or a file are skipped.
            if (pair == null || pair.first == null || pair.second == null) {
                continue;
            }
            File file = pair.second;
            // Each file part uses the file's name as its filename and a content type guessed from
            // that name by mimeType.
            multipart.addFormDataPart(pair.first, file.getName(),
                    RequestBody.create(MediaType.parse(mimeType(file.getName())), file));
            hasPart = true;
        }
        if (!hasPart) {
            // MultipartBuilder 至少要有一部分
            multipart.addFormDataPart("file", "");
        }
        enqueue(requestBuilder().post(multipart.build()).build(), callback, false);
    }

    void download(ResultCallback callback) {
        // toFile is true, so enqueue saves the body through saveFile and reports the saved path.
        enqueue(requestBuilder().get().build(), callback, true);
    }

    private String saveFile(Response response, final ResultCallback callback, Handler delivery) throws IOException {
        // An empty destFileDir falls back to the relative directory ".".
        File dir = new File(StringUtil.isEmpty(destFileDir) ? "." : destFileDir);
        // mkdirs can return false when another thread creates the directory at the same moment, so
        // exists is checked again before giving up.
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("Cannot create dir " + dir);
        }
        String name = StringUtil.isEmpty(destFileName) ? new File(url).getName() : destFileName;
        File file = new File(dir, name);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // OkHttp reports -1 when the length is unknown; per-chunk progress is then skipped.
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            int lastPercent = -1;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    final float progress = sum * 1.0f / total;
                    // For example, 4096 of 81920 bytes gives progress 0.05 and percent 5.
                    int percent = (int) (progress * 100);
                    // 每变化 1% 通知一次，避免刷屏
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(delivery, callback, progress);
                    }
                }
            }
            fos.flush();
            if (total <= 0) {
                // With an unknown length, the only progress call is a single 1 after the last
                // byte.
                postProgress(delivery, callback, 1f);
            }
            // enqueue posts this path to onResponse; the streams are still closed in finally.
            return file.getAbsolutePath();
        } catch (IOException e) {
            // 没下载完的文件不留下，免得下次当作已下载
            file.delete();
            // The exception goes back to enqueue, which reports it through onError.
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or failed, and close errors are
            // ignored.
            if (is != null) try { is.close(); } catch (IOException ignored) { }
            if (fos != null) try { fos.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * 回调 onResponse：toFile 时为保存的文件路径，否则为返回的文本
     */
    private void enqueue(final Request request, final ResultCallback callback, final boolean toFile) {
        // OkHttp runs both callbacks below on a worker thread, so each outcome is posted to this
        // main-thread Handler.
        final Handler delivery = OkHttpClientManager.getInstance().getDelivery();
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Network failures, and calls cancelled through cancelTag, arrive here.
                sendError(delivery, callback, req, e);
            }

            @Override
            public void onResponse(Response response) {
                // A non-2xx reply has its body closed and is reported as HttpStatusException with
                // the status code, which ErrorCode turns into a message.
                if (!response.isSuccessful()) {
                    closeQuietly(response);
                    sendError(delivery, callback, request, new ErrorCode.HttpStatusException(response.code()));
                    return;
                }
                try {
                    // Reading the text or writing the file happens here on the worker thread; only
                    // the finished result is posted.
                    final String result = toFile ? saveFile(response, callback, delivery) : response.body().string();
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed, and the result is then dropped.
                            if (callback != null) callback.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    // Read or write failures become onError; a partly downloaded file has already
                    // been deleted by saveFile.
                    sendError(delivery, callback, request, e);
                }
            }
        });
    }

    /**
     * Progress is posted like the other outcomes, so inProgress also runs on the main thread.
     */
    private static void postProgress(Handler delivery, final ResultCallback callback, final float progress) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.inProgress(progress);
            }
        });
    }

    /**
     * The null check runs on the main thread along with the callback.
     */
    private static void sendError(Handler delivery, final ResultCallback callback, final Request request, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(request, e);
            }
        });
    }

    private static void closeQuietly(Response response) {
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
    }

    private static String mimeType(String name) {
        String type = null;
        try {
            type = URLConnection.getFileNameMap().getContentTypeFor(name);
        } catch (Exception ignored) {
        }
        // Names that the platform's file-name map does not know get the generic binary type.
        return type == null ? "application/octet-stream" : type;
    }

    public static class Builder {
        private String url;
        private Object tag;
        /**
         * Keys stay sorted for signing, and adding a key again replaces its value.
         */
        private final TreeMap<String, String> params = new TreeMap<>();
        private final List<Pair<String, File>> files = new ArrayList<>();
        private String destFileDir;
        private String destFileName;

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 取消请求用的 tag，一般是 Context
         */
        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 值按文字发送，null 发送 ""
         */
        public Builder addParams(String key, Object value) {
            if (key != null) {
                // Values are sent as their String.valueOf text, so 3 gives "3" and true gives
                // "true"; a null key is ignored.
                params.put(key, value == null ? "" : String.valueOf(value));
            }
            return this;
        }

        /**
         * 合并参数，map 可以为 null
         */
        public Builder params(Map<String, ?> map) {
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    addParams(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * 上传的文件，first 为表单字段名
         */
        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            if (files != null) {
                for (Pair<String, File> pair : files) {
                    // Null pairs are dropped here; pairs with a null field name or file are
                    // dropped later in upload.
                    if (pair != null) this.files.add(pair);
                }
            }
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        private OkHttpRequest build() {
            // send catches this exception and reports it through onError.
            if (StringUtil.isEmpty(url)) {
                throw new IllegalArgumentException("url can not be empty");
            }
            return new OkHttpRequest(this);
        }

        /**
         * 表单 POST，返回文本
         */
        public OkHttpRequest post(ResultCallback callback) {
            return send(callback, 0);
        }

        /**
         * multipart POST：文件 + 参数，返回文本
         */
        public OkHttpRequest upload(ResultCallback callback) {
            return send(callback, 1);
        }

        /**
         * GET 下载到 destFileDir/destFileName，inProgress(0~1)，完成后 onResponse(文件路径)
         */
        public OkHttpRequest download(ResultCallback callback) {
            return send(callback, 2);
        }

        /**
         * kind: 0 表单 POST，1 multipart POST，2 下载
         */
        private OkHttpRequest send(ResultCallback callback, int kind) {
            try {
                // Besides build's empty-url check, Request.Builder.url throws
                // IllegalArgumentException for a url it cannot parse, and the catch below handles
                // both cases.
                OkHttpRequest request = build();
                if (kind == 0) {
                    request.post(callback);
                } else if (kind == 1) {
                    request.upload(callback);
                } else {
                    // Any kind other than 0 or 1 downloads.
                    request.download(callback);
                }
                return request;
            } catch (IllegalArgumentException e) {
                // 地址为空或不合法：按请求失败回调
                sendError(OkHttpClientManager.getInstance().getDelivery(), callback, null, e);
                // When the request could not be built, null is returned, and the error reaches the
                // callback later on the main thread, not during this call.
                return null;
            }
        }
    }
}
