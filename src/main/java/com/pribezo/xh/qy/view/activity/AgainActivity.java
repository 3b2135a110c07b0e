/*
 * Shows the re-entry application rules in a WebView and opens the application screen only once the
 * agreement box is checked. The WebView is set up by initsetting and webViewListener before the
 * rules page is loaded. The back listener is attached in initViewAndData, and the next and right
 * icon listeners in setListener.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_server)
public class AgainActivity extends BaseActivity{

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;


    @ViewInject(R.id.wv_content)
    private WebView mWebView;
    @ViewInject(R.id.tv_next)
    private TextView nextTv;
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;


    @Override
    public void initViewAndData() {
        // The record icon is set and then hidden; INVISIBLE keeps its space in the layout.
        rightIv.setImageResource(R.mipmap.ic_auth_history);
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("再入市申请规则");

        backIv.setOnClickListener(mOnClickLis);


        // Setup runs before loadUrl so it applies to the first page load.
        initsetting(mWebView);
        webViewListener(mWebView);
        mWebView.loadUrl("https://api.market.example/article/notice.html?type=xitong&id=SYSTEMDESCTYPE_CONSIGNMENTAPPLY");

    }

    @Override
    public void setListener() {

        nextTv.setOnClickListener(mOnClickLis);
        rightIv.setOnClickListener(mOnClickLis);
    }
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back://返回
                    activity.finish();
                    break;
                case R.id.top_image_right://记录
                    Intent intent1 = new Intent(activity, AgainRecdActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.tv_next://下一步
                       // Unchecked, a toast asks for agreement. Checked, the rules screen finishes
                       // after starting the application screen, so Back from there does not return
                       // here.
                       if(checkBox.isChecked()) {
                           Intent intent = new Intent(activity, AgainApplyActivity.class);
                           startActivity(intent);
                           activity.finish();
                       }else {
                           showToastUtil("是否同意相关协议");
                       }
                    break;
            }
        }
    };
}
