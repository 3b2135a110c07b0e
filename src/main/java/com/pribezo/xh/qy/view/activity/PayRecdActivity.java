/*
 * Shows the user's recharge records as a paged list that is refreshed by pulling down and extended
 * by pulling up. getData picks the page to request from currentPage, pageCount and the two mode
 * flags, sends a GET with the login token header, and hands the body to parseData, which fills
 * payList, the list shared with PayRecdAdapter. The mode flags stay set after a request and tell
 * the callbacks which pull indicator to close. The first load runs from initViewAndData with both
 * flags false.
 */
package com.pribezo.xh.qy.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.ChongZhiRecordBean;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.BaseActivity;
import com.pribezo.xh.qy.view.adapter.PayRecdAdapter;
import com.pribezo.xh.qy.view.refresh.PullToRefreshView;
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

@ContentView(R.layout.activity_payrecd)
public class PayRecdActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.pull_refresh)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.lv_payrecd)
    private ListView payrecdLv;
    /**
     * The adapter holds the same payList instance, so parseData changes that list in place and
     * then notifies the adapter.
     */
    private PayRecdAdapter mAdapter;
    private List<ChongZhiRecordBean> payList;

    /**
     * currentPage is the page last requested and pageCount is the total reported by the server.
     * pageCount starts at 1, so a pull-up before any successful response finds 1 >= 1 and sends no
     * request.
     */
    private int currentPage = 1;
    private int pageCount = 1;
    /**
     * At most one of these is true. Both false means the first load, which closes no pull
     * indicator.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    public void initViewAndData() {
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.VISIBLE);
        titleTv.setText("充值记录");

        payList = new ArrayList<>();
        mAdapter = new PayRecdAdapter(activity, payList);
        payrecdLv.setAdapter(mAdapter);
        getData();
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(monClickLis);
        mPullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        mPullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
    }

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

    /**
     * Leaves currentPage alone; getData advances it only while more pages remain.
     */
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            isRefresh = false;
            isLoadMore = true;
            getData();
        }
    };

    private View.OnClickListener monClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
            }
        }
    };

    private void getData() {
        loadingDialog.show();
        if (isLoadMore) {
            // Example: with pageCount 3 and currentPage 3 every page is shown, so the footer
            // closes and nothing is fetched. With currentPage 2 it becomes 3 and page 3 is
            // requested.
            if (currentPage >= pageCount) {
                loadingDialog.close();
                mPullToRefreshView.onFooterRefreshComplete();
                return;
            } else {
                currentPage++;
            }
        } else {
            // The first load clears the list. A refresh keeps the old rows until parseData gets
            // page 1, so a failed refresh loses nothing.
            if (isRefresh) {
                // 旧行留到第 1 页到了再换
            } else {
                loadingDialog.show();
                payList.clear();
            }
        }

        // The page number goes at the end of the path and the token in the loginToken header.
        OkHttpUtils.get().url("https://app.example/interfaces/app/recharge/list/" + currentPage)
                .addHeader("loginToken", GlobalConfig.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("充值记录%s", e.toString());
                        loadingDialog.close();
                        if (isLoadMore) {
                            // Undoes the increment made in getData, so the next pull-up asks for
                            // the same page again rather than skipping it. Example: page 2 is
                            // shown, the request for 3 fails, and currentPage returns to 2.
                            currentPage--;
                        }
                        if (isRefresh) {
                            mPullToRefreshView.onHeaderRefreshComplete(UiUtils.getRefreshTime());
                        } else if (isLoadMore) {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("充值记录%s", response);
                        loadingDialog.close();
                        // Parsing runs before the indicator closes, so the new rows are already in
                        // the adapter when the header or footer retracts.
                        parseData(response);
                        if (isRefresh) {
                            mPullToRefreshView.onHeaderRefreshComplete(UiUtils.getRefreshTime());
                        } else if (isLoadMore) {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Only retCode 1 is treated as success; any other code shows the server's retMsg. Page 1
     * replaces the rows, later pages are appended. A JSONException is printed and the list is
     * left unchanged.
     */
    private void parseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when retCode is missing or not a number, so such a response falls to
            // the toast branch.
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");
            if (retCode == 1) {
                JSONObject dataObject = json.optJSONObject("data");
                // getData compares currentPage against this total on the next pull-up.
                pageCount = dataObject.optInt("pageCount");
                JSONArray jsonArray = dataObject.optJSONArray("datas");
                if (currentPage == 1) {
                    payList.clear();
                }
                // Each row copies four fields; optString stores an empty string for any field that
                // is absent.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);

                    ChongZhiRecordBean bean = new ChongZhiRecordBean();
                    bean.typeName = obj.optString("typeName");
                    bean.rechargeTime = obj.optString("rechargeTime");
                    bean.status = obj.optString("status");
                    bean.totalFee = obj.optString("totalFee");

                    payList.add(bean);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMessage(activity, retMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
