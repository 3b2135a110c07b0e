/*
 * Lists help-center notices from the server under two tabs, each tab sending a different type
 * value with the request. Choosing a tab slides the underline image under it, sets type and
 * reloads; pull-to-refresh reloads with the current type; tapping a row opens MarketDetailActivity
 * with that notice. Every load first empties msgList, which the adapter shares, and only the
 * answer to the latest request is parsed into it.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.NoticeBean;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ScreenUtils;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.refresh.SwipeRefreshUtil;
import com.pribezo.xh.qy.view.BaseActivity;
import com.pribezo.xh.qy.view.adapter.MessageAdapter;
import com.pribezo.xh.qy.widgets.SwipeRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 后市行情（帮助中心）
 */
@ContentView(R.layout.activity_market)
public class MarketActivity extends BaseActivity {
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.lv_market)
    private ListView marketLv;
    @ViewInject(R.id.rg_market)
    private RadioGroup marketRg;
    @ViewInject(R.id.iv_flag)
    private ImageView flagIv;//动画效果
    @ViewInject(R.id.refresh)
    private SwipeRefreshView refresh;
    private MessageAdapter msgAdapter;
    private List<NoticeBean> msgList;

    /**
     * The two values sent as the type parameter; type starts with the first so the initial load
     * matches the first tab.
     */
    private String kan_pan = "MARKETWATCHTYPE_ACTUALQUOTE";//看盘
    private String zi_xun = "MARKETWATCHTYPE_TEAINFORMATION";//资讯
    private String type = kan_pan;

    /**
     * Half the screen width: the width of one tab and of the underline image.
     */
    private int offset;
    /**
     * Tab (0 or 1) the underline sits under; it is the start point of the next slide.
     */
    private int currentIndex;
    /** 已发出的请求数，只认最后一个请求的应答 */
    private int requestCount;

    private View.OnClickListener monClickLis = new View.OnClickListener() {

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

    AdapterView.OnItemClickListener mOnItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes msgList directly, which holds because the adapter displays this
            // same list object.
            NoticeBean noticeBean = msgList.get(position);
            Intent intent = new Intent(activity, MarketDetailActivity.class);
            intent.putExtra("noticeBean", noticeBean);
            startActivity(intent);
        }
    };
    SwipeRefreshUtil.RefreshLister mRefreshLister = new SwipeRefreshUtil.RefreshLister() {
        @Override
        public void refresh() {//重新回调
            getData();
        }
    };

    RadioGroup.OnCheckedChangeListener mOnCheckLis = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_szkp:

                    //平移
                    Animation animation = new TranslateAnimation(currentIndex
                            * offset, 0, 0,
                            0);
                    // Slides from the current tab's x to 0. Example: a 1080 px screen gives offset
                    // 540, so leaving tab 1 moves 540 to 0. Fill-after keeps the image where it
                    // stopped, since its layout position never changes.
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(500);
                    flagIv.startAnimation(animation);
                    // Updated after the animation is built, so the next slide starts where this
                    // one ended.
                    currentIndex = 0;
                    type = kan_pan;
                    getData();
                    break;
                case R.id.rb_cyzx:
                    //平移
                    Animation animation2 = new TranslateAnimation(
                            currentIndex * offset, offset * 1, 0, 0);
                    // From tab 0 this slides 0 to 540; choosing tab 1 while already there slides
                    // 540 to 540, i.e. stays.
                    animation2.setFillAfter(true);
                    animation2.setDuration(500);
                    flagIv.startAnimation(animation2);
                    currentIndex = 1;
                    type = zi_xun;
                    getData();
                    break;
            }
        }
    };

    @Override
    public void initViewAndData() {
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("帮助中心");
        marketRg.setOnCheckedChangeListener(mOnCheckLis);
        //对齐下划线宽度
        ViewGroup.LayoutParams params = flagIv.getLayoutParams();
        // Integer division, so an odd width drops a pixel: 1081 gives 540.
        offset = ScreenUtils.getScreenWidth(activity) / 2;
        params.width = offset;
        // The underline is 3 dp tall.
        params.height = ScreenUtils.dip2px(activity, 3);
        flagIv.setLayoutParams(params);
        // Created before the adapter and the first load; the adapter keeps this reference, so the
        // list is cleared and refilled rather than replaced.
        msgList = new ArrayList<>();
        SwipeRefreshUtil.setRefresh(refresh, activity, mRefreshLister);
        msgAdapter = new MessageAdapter(activity, msgList);
        marketLv.setAdapter(msgAdapter);
        getData();
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(monClickLis);
        marketLv.setOnItemClickListener(mOnItemClickLis);

    }


    private void getData() {
        // Cleared before the request, so each load replaces the list rather than appending to
        // earlier results. The list view is told at once, so no old row can be tapped meanwhile.
        msgList.clear();//1清空
        notifyDataChange();
        getMarketWatchData();
        LogUtil.d("帮助中心%s", progress);
        // Shown after the request is sent; it is closed by onError or by the response to the
        // latest request.
        loadingDialog.show();
    }

    //加载网络数据
    private void getMarketWatchData() {
        // Each load takes the next number. Example: two quick tab changes send requests 1 and 2;
        // if answer 1 arrives after request 2 was sent, 1 != 2 and it is dropped, so the other
        // tab's rows never fill the list.
        final int request = ++requestCount;
        OkHttpUtils
                .post()
                .url("https://js.backend.example/interfaces/app/marketwatch/list")
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On network failure the dialog and the refresh indicator stop. The list
                        // stays empty.
                        loadingDialog.close();
                        refresh.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        // 之后又发了请求（切换页签或刷新）：这个应答已过时，只认最后那个
                        if (request != requestCount) {
                            // A dropped answer leaves the dialog open for the latest request's
                            // answer to close.
                            return;
                        }
                        parseData(response);
                        LogUtil.d("帮助中心%s", response);
                        loadingDialog.close();
                    }
                });
    }

    private void parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt gives 0 when retCode is missing, which counts as failure; only 1 is success.
            int retCode = jsonObject.optInt("retCode");
            String retMsg = jsonObject.optString("retMsg");
            if (retCode == 1) {
                // getJSONObject and getJSONArray throw when data or datas is missing, which ends
                // in the catch below with the generic message.
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray datas = data.getJSONArray("datas");
                // Rows are appended in server order to the list that getData emptied.
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject js = (JSONObject) datas.get(i);
                    NoticeBean noticeBean = new NoticeBean();
                    noticeBean.title = js.optString("title");
                    noticeBean.createTime = js.optString("createTime");
                    noticeBean.notice_id = js.optString("id");
                    noticeBean.detail = js.optString("detail");
                    msgList.add(noticeBean);
                }
                notifyDataChange();
                // Only pull-to-refresh loads have the indicator running, so a plain tab load skips
                // this.
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            } else {
                ToastUtil.showMessage(activity, retMsg);
                refresh.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
            refresh.setRefreshing(false);
        }

    }

    private void notifyDataChange() {
        // Guards calls made before initViewAndData has created the adapter.
        if (msgAdapter != null) {
            msgAdapter.notifyDataSetChanged();
        }
    }
}
