/*
 * Shows the account's fund amounts and a system description text selected by type
 * SYSTEMDESCTYPE_WITHDRAW. On start it sends two independent POST requests. The first carries no
 * login token and fetches the description, which parseH5Data puts in tv_shi_xiang. The second
 * sends the token in a loginToken header and fetches balances, which parseZiJinData formats with
 * UiUtils.getDouble2 into five views. Only the balance request shows the loading dialog, and
 * tapping the refresh row reissues just that request; the remaining taps go back or open the
 * recharge, withdraw and bank card list screens.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户资金
 */
@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {


    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;

    @ViewInject(R.id.tv_chongzhi)
    private TextView chongzhiTv;
    @ViewInject(R.id.tv_tixian)
    private TextView tixianTv;
    @ViewInject(R.id.tv_yinhangka)
    private TextView yinhangkaTv;

    /**
     * These five views are written only by parseZiJinData and keep their previous text when a
     * reply fails.
     */
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_keti)
    private TextView tv_keti;
    @ViewInject(R.id.tv_keyong)
    private TextView tv_keyong;
    @ViewInject(R.id.tv_dong_jie)
    private TextView tv_dong_jie;
    @ViewInject(R.id.tv_zeng)
    private TextView tv_zeng;

    @ViewInject(R.id.tv_shi_xiang)
    private TextView tv_shi_xiang;

    @ViewInject(R.id.ll_refresh)
    private LinearLayout ll_refresh;


    @Override
    public void initViewAndData() {
        // INVISIBLE rather than GONE, so the hidden icon still takes its space in the layout.
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("资金管理");

        // The two requests are not ordered against each other; each reply fills its own views, so
        // either may arrive first.
        getH5Data();
        getData();
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);

        chongzhiTv.setOnClickListener(mOnClickLis);
        tixianTv.setOnClickListener(mOnClickLis);
        yinhangkaTv.setOnClickListener(mOnClickLis);

        ll_refresh.setOnClickListener(mOnClickLis);
    }

    /**
     * One listener serves every clickable view and switches on the view id; an id not listed does
     * nothing.
     */
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back://返回
                    activity.finish();
                    break;
                case R.id.tv_chongzhi:
                    Intent intentCZ = new Intent(activity, PayWebViewActivity.class);
                    startActivity(intentCZ);
                    break;
                case R.id.tv_tixian:
                    Intent intentTX = new Intent(activity, TiXianActivity.class);
                    startActivity(intentTX);
                    break;
                case R.id.tv_yinhangka:
                    Intent intentYK = new Intent(activity, BankListActivity.class);
                    startActivity(intentYK);
                    break;

                // Refresh repeats only the balance request; the description text is loaded once,
                // in initViewAndData.
                case R.id.ll_refresh:
                    getData();
                    break;
            }
        }
    };

    /**
     * Both callbacks close the loading dialog before anything else, so a failed request leaves the
     * dialog closed but shows no message.
     */
    private void getData() {
        loadingDialog.show();
        OkHttpUtils
                .post()
                .url("https://api.market.example/interfaces/app/withdraw/ablewithdraw")
                .addHeader("loginToken", GlobalConfig.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.close();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("提现申请%s", response);
                        loadingDialog.close();
                        parseZiJinData(response);
                    }
                });
    }

    /**
     * retCode 1 means success and fills the amounts; any other code shows retMsg as a toast.
     * optDouble yields NaN for a missing or non-numeric field, and that NaN is what reaches
     * getDouble2. A reply that is not JSON is only logged.
     */
    private void parseZiJinData(String response) {

        try {
            JSONObject json = new JSONObject(response);
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");

            if (retCode == 1) {
                JSONObject jsonObject = json.optJSONObject("data");
                Double totalFund = jsonObject.optDouble("totalFund");
                tv_money.setText(UiUtils.getDouble2(totalFund));//总资金
                Double ableWithdraw = jsonObject.optDouble("ableWithdraw");
                tv_keti.setText(UiUtils.getDouble2(ableWithdraw));//可提余额
                Double ableUse = jsonObject.optDouble("ableUse");
                tv_keyong.setText(UiUtils.getDouble2(ableUse));//可用余额
                Double freezeFund = jsonObject.optDouble("freezeFund");
                tv_dong_jie.setText(UiUtils.getDouble2(freezeFund));//冻结资金
                Double giftFund = jsonObject.optDouble("giftFund");
                tv_zeng.setText(UiUtils.getDouble2(giftFund));//赠送余额

            } else {
                ToastUtil.showMessage(activity, retMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No login token and no loading dialog here; a failure is only logged, leaving tv_shi_xiang
     * unchanged.
     */
    private void getH5Data() {
        OkHttpUtils
                .post()
                .url("https://api.market.example/interfaces/app/systemdesc/detail")
                .addParams("type", "SYSTEMDESCTYPE_WITHDRAW")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("充值协议%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("充值协议%s", response);
                        parseH5Data(response);
                    }

                });
    }

    /**
     * optString returns an empty string for a missing detail, which then clears the text view. A
     * non-1 retCode toasts retMsg, so this request and the balance request can each show a toast.
     */
    private void parseH5Data(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");
            if (retCode == 1) {

                JSONObject jsonObject = json.optJSONObject("data");
                String detail = jsonObject.optString("detail");

                tv_shi_xiang.setText(detail);

            } else {
                ToastUtil.showMessage(activity, retMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
