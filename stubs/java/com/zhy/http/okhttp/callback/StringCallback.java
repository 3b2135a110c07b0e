/*
 * 替身（stubs/）：okhttputils 的字符串回调，两个方法都在主线程调用。
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Unlike okhttputils' StringCallback, this stub extends no Callback and never reads a response
 * body.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
