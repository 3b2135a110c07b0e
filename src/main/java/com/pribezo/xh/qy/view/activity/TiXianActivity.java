/*
 * Shows a page that holds only a top bar, and several menu entries reuse it. The title is the
 * activity's getTitle(), which is its manifest label unless set otherwise, and the back arrow
 * finishes the page.
 */
package com.pribezo.xh.qy.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现。只有顶栏的简单页面；再入市申请、再入市记录、分享记录、抽奖详情也用它，
 * 标题取清单里各自的 android:label
 */
@ContentView(R.layout.activity_plain)
public class TiXianActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;

    @Override
    public void initViewAndData() {
        titleTv.setText(getTitle());
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever page opened this one.
                activity.finish();
            }
        });
    }
}
