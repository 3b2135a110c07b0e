/*
 * Shows one notice passed from a list screen: its time and title come from the NoticeBean extra,
 * and its body is a server web page loaded into the WebView. An optional int extra "type" picks
 * the screen title and the page category, and the notice id is sent as the id query parameter.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.NoticeBean;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 后市行情详情
 */
@ContentView(R.layout.activity_marketdetail)
public class MarketDetailActivity extends BaseActivity {
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.wv_content)
    private WebView mWebView;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private int type;//布局类型
    private NoticeBean noticeBean;
    private String notice_id;
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initViewAndData() {
        // 获取Bundle
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt gives 0 when the key is missing, which leads to the help-center branch;
            // MarketActivity sends no type, so its notices open as shichang pages.
            type = bundle.getInt("type");
        }
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            // The notice arrives as a Serializable extra and is read at once, so the starting
            // screen must always put one.
            noticeBean = (NoticeBean) intent.getSerializableExtra("noticeBean");
            tv_time.setText(noticeBean.createTime);
            tv_title.setText(noticeBean.title);
            notice_id = noticeBean.notice_id;
        }
        initsetting(mWebView);
        webViewListener(mWebView);
        String url;
        // Example: type 2 with notice id 15 sets the title to 会员之家 and loads the huiyuan page with
        // id=15; any type other than 1 or 2 uses the shichang page.
        if (type == 1) {//公益的详情
            titleTv.setText("公益详情");
            url = "https://js.backend.example/article/notice.html?type=gongyi&id=" + notice_id;
        } else if (type == 2) {//会员之家
            titleTv.setText("会员之家");
            url = "https://js.backend.example/article/notice.html?type=huiyuan&id=" + notice_id;
        } else {//市场行情
            titleTv.setText("帮助中心");
            url = "https://js.backend.example/article/notice.html?type=shichang&id=" + notice_id;
        }


        // The back click is wired here, which is why setListener is left empty.
        backIv.setOnClickListener(mOnClickLis);
        mWebView.loadUrl(url);
    }

    @Override
    public void setListener() {

    }


}
