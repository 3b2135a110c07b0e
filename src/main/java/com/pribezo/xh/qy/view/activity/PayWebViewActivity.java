/*
 * Opens the fund management web page inside this screen. It sets the title, builds a URL that
 * carries the current login token as a query parameter, and has AgentWeb load it into the
 * LinearLayout container with its default progress bar. The back button finishes the activity.
 */
package com.pribezo.xh.qy.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资金管理
 */
@ContentView(R.layout.activity_pay_web_view)
public class PayWebViewActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;

    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    AgentWeb mAgentWeb;
    /**
     * Stays empty until initViewAndData builds it.
     */
    String url = "";
    private LinearLayout view;
    @Override
    public void initViewAndData() {
        titleTv.setText("资金管理");

        view = findViewById(R.id.ll_webpay);
        // The token is read only once, here. The loaded page carries the token that was current
        // when the screen opened, not one obtained later.
        url = "https://app.example/product/recharge.html?logintoken="+GlobalConfig.getToken();
        // The web view fills the container in both directions.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
    }

    /**
     * Only the back button is registered with this listener, so the switch has a single case.
     */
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
