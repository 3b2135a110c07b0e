/*
 * 替身（stubs/）：代替不在仓库里的 AgentWeb，只有应用调用的成员。
 * 把一个真的 WebView 放进给定的父控件，ready().go(url) 时加载这个地址。
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /** 替身不画进度条 */
        public Builder useDefaultIndicator() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            // Only JavaScript and a plain WebViewClient are set here, whereas the real library
            // also configures further WebView settings and installs its own clients.
            webView.setWebViewClient(new WebViewClient());
            parent.addView(webView, params);
            return new AgentWeb(webView);
        }
    }
}
