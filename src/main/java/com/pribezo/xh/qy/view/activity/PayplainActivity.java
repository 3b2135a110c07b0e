/*
 * Shows one of two fixed explanatory articles in a WebView, chosen by the "type" string extra. A
 * value of "1" opens the limit description. Any other value, a missing extra or no extras at all
 * opens the recharge description. The web view setup helpers run before the page is loaded, and
 * the back button finishes the activity.
 */
package com.pribezo.xh.qy.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payplain)
public class PayplainActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.wv_content)
    private WebView mWebView;

    private String type;

    @Override
    public void initViewAndData() {
        // Both helpers are called before loadUrl, so whatever they configure is in place for the
        // first page load.
        initsetting(mWebView);
        webViewListener(mWebView);
        // Extras may be absent. type then stays null, and the null-safe "1".equals check sends it
        // to the recharge description.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        String url;
        rightIv.setImageResource(R.mipmap.ic_consult);
        // INVISIBLE rather than GONE hides the button but keeps its space in the top bar.
        rightIv.setVisibility(View.INVISIBLE);
        if ("1".equals(type)) {
            titleTv.setText("限额说明");
            url = "https://app.example/article/notice.html?type=xitong&id=SYSTEMDESCTYPE_LIMITDESC";
        } else {
            titleTv.setText("充值说明");
            url = "https://app.example/article/notice.html?type=xitong&id=SYSTEMDESCTYPE_RECHARGEDESC";
        }
        // The back listener is attached here, which is why setListener is empty.
        backIv.setOnClickListener(mOnClickLis);
        mWebView.loadUrl(url);
    }

    @Override
    public void setListener() {

    }

    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;

            }
        }
    };
}
