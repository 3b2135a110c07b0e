/*
 * Shows the "推荐分享" (recommend and share) screen, whose layout and title-bar views are bound
 * through xUtils annotations. Back closes the screen and the right icon opens ShareListActivity.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 推荐分享界面
 */
@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {

    /**
     * Each view field is looked up by its layout id through the xUtils annotation.
     */
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;

    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;

    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;

    @Override
    public void initViewAndData() {
        // Turns the right title-bar icon into the history button that leads to the list screen.
        rightIv.setImageResource(R.mipmap.ic_auth_history);
        rightIv.setVisibility(View.VISIBLE);
        titleTv.setText("推荐分享");
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        rightIv.setOnClickListener(mOnClickLis);
    }

    /**
     * Both title-bar views share this one listener, which picks its action by view id and ignores
     * any other id.
     */
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
                case R.id.top_image_right:
                    // No extras are passed to the list screen.
                    Intent intent = new Intent(activity, ShareListActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
