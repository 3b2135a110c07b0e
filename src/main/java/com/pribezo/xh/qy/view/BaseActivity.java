/*
 * Base class for the screens. onCreate runs the xUtils injection call, registers the activity with
 * MyApplication for exit(), creates two loading dialogs, and then calls initViewAndData and
 * setListener in that order. Subclasses can therefore use their @ContentView layout and
 * @ViewInject fields in both hooks. It also provides a toast shortcut, WebView setup, and a dialog
 * that fetches a customer phone number, saves it under call and offers to dial it.
 */
package com.pribezo.xh.qy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribezo.xh.qy.MyApplication;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.data.IP;
import com.pribezo.xh.qy.view.dialog.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 页面基类：注入布局和控件，再依次 initViewAndData()、setListener()
 */
public abstract class BaseActivity extends Activity {

    /**
     * The same object as this, set in onCreate, so anonymous listeners can pass a Context without
     * Outer.this; it is null before onCreate.
     */
    protected Activity activity;
    protected LoadingDialog loadingDialog;
    /**
     * Has the same text as loadingDialog; dialogDismiss closes both, whichever one was shown.
     */
    protected LoadingDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must run before initViewAndData, which reads the injected fields; moving it later leaves
        // those fields null.
        x.view().inject(this);
        // Lets MyApplication.exit() finish this screen together with the others.
        MyApplication.getInstance().addActivityList(this);
        loadingDialog = new LoadingDialog(this, "加载中...");
        progress = new LoadingDialog(this, "加载中...");
        // The order matters: listeners are attached only after the views and data are set up.
        initViewAndData();
        setListener();
    }

    public abstract void initViewAndData();

    public abstract void setListener();

    public void showToastUtil(String message) {
        ToastUtil.showMessage(activity, message);
    }

    public void dialogDismiss() {
        loadingDialog.close();
        progress.close();
    }

    /**
     * WebView 通用设置
     */
    public void initsetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for every WebView passed in here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * 页面内的链接在本 WebView 中打开
     */
    public void webViewListener(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps navigation inside this WebView instead of
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 取客服电话，存为 "call"，确认后拨号
     */
    public void showCallDialog() {
        // Sends no loginToken header, and the dialog appears only after the reply arrives.
        OkHttpUtils.post()
                .url(IP.phonenumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is only logged; no toast or dialog appears.
                        LogUtil.d("客服电话%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // retCode 1 means success; any other code shows the server's retMsg as
                            // a toast.
                            if (json.optInt("retCode") == 1) {
                                final String phone = json.optString("data");
                                // The number is cached under call before the dialog opens, so it
                                // is kept even if the user taps cancel.
                                GlobalConfig.put(activity, "call", phone);
                                new AlertDialog.Builder(activity)
                                        .setTitle("联系客服")
                                        .setMessage(phone)
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // ACTION_DIAL only opens the dialer with the number
                                                // filled in, so the user still places the call and
                                                // no call permission is needed.
                                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                                            }
                                        })
                                        .show();
                            } else {
                                ToastUtil.showMessage(activity, json.optString("retMsg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged; the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
