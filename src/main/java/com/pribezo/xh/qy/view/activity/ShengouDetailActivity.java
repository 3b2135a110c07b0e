/*
 * Shows a paged list, fetched from one of three server endpoints, under a three-tab RadioGroup,
 * with pull-down refresh and pull-up load-more. A tab change goes through mOnCheckLis, which
 * slides the indicator image, resets to page 1, sets type and calls getData; the two pull
 * listeners instead set isRefresh or isLoadMore before calling getData. getData builds the page
 * URL from type and currentPage and tags each request with an incrementing requestCount, so only
 * the newest reply reaches parseData. parseData turns the Gson result into Bean_shengoudetail rows
 * in the shared shengoudetailList, and notifyDataChange hands that list to the adapter for the
 * current type.
 */
package com.pribezo.xh.qy.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.Bean_shengoudetail;
import com.pribezo.xh.qy.bean.ShenGouZiGeBean;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ScreenUtils;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.BaseActivity;
import com.pribezo.xh.qy.view.adapter.ShengouDetailAdapter;
import com.pribezo.xh.qy.view.refresh.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shengoudetail)
public class ShengouDetailActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)private ImageView backIv;
    @ViewInject(R.id.top_center_tit)private TextView titleTv;
    @ViewInject(R.id.top_image_right)private ImageView rightIv;
    @ViewInject(R.id.rg_shengoud)private RadioGroup sgdRg;
    /**
     * Tab indicator, sized in initViewAndData to one tab width by 3dp and moved with
     * TranslateAnimation when the checked tab changes.
     */
    @ViewInject(R.id.iv_flag)private ImageView flagIv;
    @ViewInject(R.id.lv_shengoudetail)private ListView shengouLv;
    @ViewInject(R.id.pull_refresh)
    private PullToRefreshView mPullToRefreshView;
    /**
     * All three adapters wrap the same shengoudetailList; the second and third are created anew
     * each time their tab is checked, so they stay null until then, which notifyDataChange checks
     * for.
     */
    private ShengouDetailAdapter keYongAdapter;
    private ShengouDetailAdapter daiJiHuoAdapter;
    private ShengouDetailAdapter shiXiaoAdapter;
    /**
     * Index 0 to 2 of the tab the indicator now sits under; it gives the start X of the next slide
     * animation.
     */
    private int currentIndex;
    /**
     * Width of one tab in pixels, screen width divided by 3; on a 1080 px wide screen this is 360.
     */
    private int offset;
    /**
     * 1-based page number appended to the request URL.
     */
    private int currentPage = 1;
    /**页面加载状态*/
    private int state;
    /**类型*/
    private int type  = 0 ;
    private List<Bean_shengoudetail> shengoudetailList;
    /**
     * Total pages from the last successful reply; it starts at 1, so a pull-up before any reply
     * ends at once in getData.
     */
    private int pageCount = 1;
    /** 已发出的请求数，只认最后一个请求的应答 */
    private int requestCount;
    @Override
    public void initViewAndData() {
        // Without extras, state stays 0 and the first tab is chosen.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            state  = bundle.getInt("state");
        }
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("配售资格");
        shengoudetailList = new ArrayList<>();
        ViewGroup.LayoutParams params = flagIv.getLayoutParams();
        // Integer division, so the three indicator positions are 0, offset and 2 * offset.
        offset = ScreenUtils.getScreenWidth(activity)/3;
        params.width = offset;
        params.height = ScreenUtils.dip2px(activity,3);
        flagIv.setLayoutParams(params);
        if(state == 0){
            sgdRg.check(R.id.rb_keyong);
        }else if(state == 1){
            sgdRg.check(R.id.rb_daijihuo);
        }else if(state == 2){
            sgdRg.check(R.id.rb_yishixiao);
        }
        // The listener is attached only after the check() calls above, so those calls do not
        // trigger it.
        sgdRg.setOnCheckedChangeListener(mOnCheckLis);
        // Only the first tab's adapter is built here; the other two are built on tab switch.
        keYongAdapter = new ShengouDetailAdapter(activity,shengoudetailList);
        shengouLv.setAdapter(keYongAdapter);
        // RadioGroup.check() calls an attached listener twice, which would load the page twice, so
        // the listener runs once here instead: it moves the indicator to the checked tab and loads
        // page 1 of that tab's list.
        mOnCheckLis.onCheckedChanged(sgdRg, sgdRg.getCheckedRadioButtonId());
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(monClickLis);
        mPullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        mPullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
    }
    /**
     * 是否是刷新
     */
    private boolean isRefresh = false;
    /**
     * 是否是加载
     */
    private boolean isLoadMore = false;
    // 刷新
    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // A pull-down always restarts at page 1. parseData replaces the rows once page 1 arrives.
            currentPage = 1;
            isRefresh = true;
            isLoadMore = false;
            getData();
        }
    };
    // 加载更多
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // getData increments currentPage itself, unless the last page is already loaded.
            isRefresh = false;
            isLoadMore = true;
            getData();
        }
    };
    private View.OnClickListener monClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.top_image_back:
                    activity.finish();
                    break;
            }
        }
    };
    /**
     * 请求网络数据
     */
    private void getData() {
        String url = null;
        if(isLoadMore){
            // 上拉加载最大页数
            if (currentPage >= pageCount) {
                mPullToRefreshView.onFooterRefreshComplete();
                return;
            }
            currentPage++;
        }else if(isRefresh){
            // 旧行留到第 1 页到了再换（parseData），刷新没成时不丢
        }else {
            // A tab switch empties the list at once, so rows from the previous tab are not kept
            // and later appended to.
            loadingDialog.show();
            shengoudetailList.clear();
        }
        switch (type){
            case 0 :
               url  = "https://api.app.example/interfaces/app/apply/listcanuse/"+currentPage;
               break;
            case 1:
               url  = "https://api.app.example/interfaces/app/apply/listinactive/"+currentPage;
               break;
            case 2:
               url  = "https://api.app.example/interfaces/app/apply/listoutdate/"+currentPage;
               break;
        }
        // Every request raises the counter; if a tab switch sends request 5 and another switch
        // sends 6 before 5 answers, the reply to 5 fails the check in onResponse and is dropped.
        final int request = ++requestCount;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("loginToken", GlobalConfig.getToken())
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtil.d("配售资格::%s",e.toString());
                loadingDialog.close();
                // Undoes the increment made in getData, so the next pull-up asks for the same page
                // again. isRefresh and isLoadMore are read when this callback runs, so they hold
                // what the last listener set.
                if(isLoadMore){
                    currentPage--;
                }
                if (isRefresh) {
                    mPullToRefreshView
                            .onHeaderRefreshComplete(UiUtils
                                    .getRefreshTime());
                } else if (isLoadMore) {
                    mPullToRefreshView
                            .onFooterRefreshComplete();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("配售资格::%s",response);
                // 之后又发了请求（切换页签或刷新）：这个应答已过时，只认最后那个
                if (request != requestCount) {
                    // A dropped reply neither closes the dialog nor completes the pull views; the
                    // newest request's callback does that.
                    return;
                }
                // type is passed as parseData's state argument and stored in each row.
                parseData(response,type);
                loadingDialog.close();
                if (isRefresh) {
                    mPullToRefreshView
                            .onHeaderRefreshComplete(UiUtils
                                    .getRefreshTime());
                } else if (isLoadMore) {
                    mPullToRefreshView
                            .onFooterRefreshComplete();
                }
            }
        });
    }

    /**
     * Page 1 replaces the rows in shengoudetailList, later pages are appended. pageCount and the
     * rows change only when retCode is 1. Any other code just shows retMsg, and a reply that is
     * not JSON shows a message.
     */
    private void parseData(String response, int state) {
        Gson gson = new Gson();
        ShenGouZiGeBean shenGouZiGeBean;
        try {
            shenGouZiGeBean = gson.fromJson(response, ShenGouZiGeBean.class);
        } catch (JsonSyntaxException e) {
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
            return;
        }
        if(shenGouZiGeBean.getRetCode() == 1){
            ShenGouZiGeBean.DataBean data = shenGouZiGeBean.getData();
            // pageCount is taken from every successful reply, before the rows are added.
            pageCount = data.getPageCount();
            // Needed for pull-down refresh, which keeps the old rows in getData; after a tab
            // switch the list is already empty.
            if (currentPage == 1) {
                shengoudetailList.clear();
            }
            List<ShenGouZiGeBean.DataBean.DatasBean> datas = data.getDatas();
            if(datas != null){
                for(int i = 0 ;i<datas.size();i++){
                    ShenGouZiGeBean.DataBean.DatasBean datasBean = datas.get(i);
                    Bean_shengoudetail bean_shengoudetail = new Bean_shengoudetail();
                    bean_shengoudetail.setReason(datasBean.getReason());
                    bean_shengoudetail.setValidTime(datasBean.getValidTime());
                    // Each row carries the tab index (0, 1 or 2) it was loaded under.
                    bean_shengoudetail.setState(state);
                    shengoudetailList.add(bean_shengoudetail);
                }
            }
            // Also runs when datas is null, so a page-1 reply with no rows shows an empty list.
            notifyDataChange();
        }else {
            ToastUtil.showMessage(activity,shenGouZiGeBean.getRetMsg());
        }
    }

    RadioGroup.OnCheckedChangeListener mOnCheckLis = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 切换页签是首次加载，清掉上拉、下拉的状态
            isRefresh = false;
            isLoadMore = false;
            switch (checkedId) {
                case R.id.rb_keyong:
                    // Each case slides from the current tab to its own; going from tab 2 back to
                    // tab 0 with offset 360 animates X from 720 to 0, and setFillAfter keeps the
                    // indicator there.
                    Animation animation = new TranslateAnimation(currentIndex * offset, 0, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    flagIv.startAnimation(animation);
                    currentIndex = 0;
                    currentPage = 1;
                    type = 0;
                    // getData is called before setAdapter; the reply arrives through an
                    // asynchronous callback after this method returns.
                    getData();
                    shengouLv.setAdapter(keYongAdapter);
                    break;
                case R.id.rb_daijihuo:
                    Animation animation1 = new TranslateAnimation(currentIndex * offset, 1 * offset, 0, 0);
                    animation1.setFillAfter(true);
                    animation1.setDuration(500);
                    flagIv.startAnimation(animation1);
                    currentIndex = 1;
                    currentPage = 1;
                    type = 1;
                    getData();
                    // The adapter is wrapped around the same list getData has just cleared.
                    daiJiHuoAdapter = new ShengouDetailAdapter(activity,shengoudetailList);
                    shengouLv.setAdapter(daiJiHuoAdapter);
                    break;
                case R.id.rb_yishixiao:
                    Animation animation2 = new TranslateAnimation(currentIndex * offset, 2 * offset, 0, 0);
                    animation2.setFillAfter(true);
                    animation2.setDuration(500);
                    flagIv.startAnimation(animation2);
                    currentIndex = 2;
                    currentPage = 1;
                    type = 2;
                    getData();
                    shiXiaoAdapter = new ShengouDetailAdapter(activity,shengoudetailList);
                    shengouLv.setAdapter(shiXiaoAdapter);
                    break;
            }
        }
    };
    /**
     * 刷新列表
     */
    private void notifyDataChange() {
        // Selects the adapter by type, so a reply is applied to the adapter of the tab that was
        // current when it arrived.
        switch (type){
            case 0:
                if(keYongAdapter != null){
                    keYongAdapter.setList(shengoudetailList);
                    LogUtil.d("配售资格%s","--刷新adapter-");
                    keYongAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if(daiJiHuoAdapter != null){
                    daiJiHuoAdapter.setList(shengoudetailList);
                    LogUtil.d("配售资格待激活%s","--刷新adapter-");
                    daiJiHuoAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if(shiXiaoAdapter != null){
                    shiXiaoAdapter.setList(shengoudetailList);
                    LogUtil.d("配售资格失效%s","--刷新adapter-");
                    shiXiaoAdapter.notifyDataSetChanged();
                }
                break;
        }

    }
}
