/*
 * 替身（stubs/）：代替不在仓库里的 okhttputils（com.zhy.http.okhttp），只有应用调用的成员。
 * 在 okhttp3 上真正发请求，回调放回主线程。系统属性 backend.url（如 http://127.0.0.1:8080）
 * 设了时，每个请求改发到那里，保留原 URL 的路径和查询串；没设时按原 URL 发。
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 表单 POST：addParams 的参数作表单体 */
    public static Builder post() {
        return new Builder("POST_FORM");
    }

    /**
     * Parameters added to a GET builder are dropped by build() here, whereas the library's GET
     * builder appends them to the URL's query string.
     */
    public static Builder get() {
        return new Builder("GET");
    }

    /** 字符串 POST：content 作请求体，类型取 mediaType */
    public static Builder postString() {
        return new Builder("POST_STRING");
    }

    public static class Builder {
        private final String kind;
        private String url;
        private String content = "";
        private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();

        Builder(String kind) {
            this.kind = kind;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /** 值为 null 的头不发（未登录时 token 为 null） */
        public Builder addHeader(String key, String value) {
            // With the library, a null header value is passed on to OkHttp's header builder, which
            // throws, so there a null token cannot simply be skipped.
            if (value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            Request.Builder rb = new Request.Builder().url(target(url));
            for (Map.Entry<String, String> h : headers.entrySet()) {
                rb.addHeader(h.getKey(), h.getValue());
            }
            if (kind.equals("POST_FORM")) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    // A null parameter value is sent as an empty string here, whereas the library
                    // hands it to OkHttp's FormBody, which rejects null.
                    form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
                }
                rb.post(form.build());
            } else if (kind.equals("POST_STRING")) {
                rb.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(client.newCall(rb.build()));
        }
    }

    /** backend.url 设了时换掉协议、主机和端口 */
    static HttpUrl target(String url) {
        HttpUrl original = HttpUrl.get(url);
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return original;
        }
        HttpUrl base = HttpUrl.get(backend);
        return original.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        public void execute(final StringCallback callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call c, final IOException e) {
                    mainHandler.post(() -> callback.onError(c, e));
                }

                @Override
                public void onResponse(final Call c, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final String body = response.body().string();
                        mainHandler.post(() -> callback.onResponse(body));
                    } catch (final IOException e) {
                        mainHandler.post(() -> callback.onError(c, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
