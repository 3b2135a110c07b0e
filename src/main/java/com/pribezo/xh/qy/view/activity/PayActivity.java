/*
 * Recharge screen: the user picks Alipay or WeChat, enters an amount, and the app asks the server
 * for a payment order, which JPay then carries out. On start, Alipay is selected and the recharge
 * notice text is loaded into tv_shi_xiang. The selected channel is kept in type; confirmPay sends
 * it with the amount and the stored token, and parsePayData uses it again to choose how the
 * returned data goes to JPay. The confirm listener and payDialog are shared by the request and
 * JPay callbacks, which close the dialog and put the listener back. Other buttons open the
 * recharge record and explanation screens.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jpay.JPay;
import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.view.BaseActivity;
import com.pribezo.xh.qy.view.dialog.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    //充值类型
    @ViewInject(R.id.radio_group)
    private RadioGroup radio_group;
    //支付宝
    @ViewInject(R.id.rb_zfb)
    private RadioButton rb_zfb;
    //微信
    @ViewInject(R.id.rb_wx)
    private RadioButton rb_wx;
    //输入金额
    @ViewInject(R.id.et_amount)
    private EditText et_amount;
    //确认支付
    @ViewInject(R.id.tv_confirm)
    private TextView confirmTv;
    //充值协议
    @ViewInject(R.id.tv_shi_xiang)
    private TextView tv_shi_xiang;
    //充值记录
    @ViewInject(R.id.tv_payrecd)
    private TextView payrecdTv;
    //充值说明
    @ViewInject(R.id.tv_payplain)
    private TextView payplainTv;
    //充值记录
    @ViewInject(R.id.tv_payrecd)
    TextView tv_payrecd;
    /**
     * Created again on each confirm with an amount, so the callbacks close the dialog from the
     * most recent attempt.
     */
    private LoadingDialog payDialog;
    //支付宝
    private static final String CHANNEL_ALIPAY = "ali_appPay";
    //微信
    private static final String CHANNEL_WECHAT = "wx_appPay";

    /**
     * Starts as Alipay to match rb_zfb being checked in initViewAndData. The same string is sent
     * as "type" and compared in parsePayData.
     */
    private String type = CHANNEL_ALIPAY;

    @Override
    public void initViewAndData() {
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("充值");
        // Checking the Alipay button keeps the radio group in line with the default value of type.
        rb_zfb.setChecked(true);
        // Sent once each time the screen is set up. On error it only logs, so tv_shi_xiang keeps
        // whatever text the layout gives it.
        getH5Data();
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        confirmTv.setOnClickListener(mOnClickLis);
        payrecdTv.setOnClickListener(mOnClickLis);
        payplainTv.setOnClickListener(mOnClickLis);
        radio_group.setOnCheckedChangeListener(this);
        // payrecdTv and tv_payrecd are injected from the same id, so this call sets the same
        // listener again on the same view.
        tv_payrecd.setOnClickListener(mOnClickLis);
    }

    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both record fields share the tv_payrecd id, so either of them lands in the same
            // case.
            switch (view.getId()) {
                case R.id.tv_confirm:
                    confirmPay();
                    break;
                case R.id.tv_payrecd:
                    Intent intent = new Intent(activity, PayRecdActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_payplain:
                    Intent plainIntent = new Intent(activity, PayplainActivity.class);
                    startActivity(plainIntent);
                    break;
                case R.id.top_image_back:
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * 获取H5协议界面
     */
    private void getH5Data() {
        //使用okHttp的post请求上传服务器
        OkHttpUtils.post()
                .url("https://api.example/interfaces/app/systemdesc/detail")
                .addParams("type", "SYSTEMDESCTYPE_RECHARGENOTICE")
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

    private void parseH5Data(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 for a missing retCode, so such a reply shows retMsg instead of
            // updating the text.
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");
            if (retCode == 1) {
                //成功
                JSONObject data = json.optJSONObject("data");
                String detail = data.optString("detail");
                tv_shi_xiang.setText(detail);
            } else {
                ToastUtil.showMessage(activity, retMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves type as it was.
        switch (checkedId) {
            case R.id.rb_zfb:
                type = CHANNEL_ALIPAY;
                break;
            case R.id.rb_wx:
                type = CHANNEL_WECHAT;
                break;
        }
    }

    /**
     * 确认支付
     */
    private void confirmPay() {
        // Only emptiness is checked. The trimmed text is sent as a JSON string, so typing "10"
        // sends "totalFee":"10".
        String amount = et_amount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showMessage(activity, "请输入金额");
        } else {
            payDialog = new LoadingDialog(activity, "执行中...");
            // The confirm listener is removed while the recharge request is in flight to block
            // repeated submits. It is restored in onError, after hand-off to JPay, in the failure
            // branch, when the reply cannot be parsed and in onActivityResult.
            confirmTv.setOnClickListener(null);

            JSONObject json = new JSONObject();

            try {
                json.put("feeType", "CNY");
                json.put("totalFee", amount);
                json.put("type",type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is shown only after the body is built, and from here on each path through
            // the callbacks closes it.
            payDialog.show();
            String token = GlobalConfig.getToken();
            //使用okHttp的post请求上传服务器
            OkHttpUtils.postString()
                    .url("https://api.example/interfaces/app/pay/recharge")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json.toString())
                    .addHeader("loginToken", token)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            LogUtil.d("充值++%s", "出错了");
                            // The listener is put back before the dialog closes, so the user can
                            // try again after the toast.
                            confirmTv.setOnClickListener(mOnClickLis);
                            payDialog.close();
                            ToastUtil.showMessage(activity, "充值失败，请检查网络，稍后再试");
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.d("充值++%s", response);
                            // The dialog stays open through parsing and is closed either in a
                            // failure branch or by a JPay result callback.
                            parsePayData(response);
                        }
                    });
        }
    }

    /**
     * 解析返回的数据
     *
     * @param response
     */
    private void parsePayData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");
            if (retCode == 1) {
                // data is read as a string. The WeChat branch parses it again, and the Alipay
                // branch passes it whole to JPay.
                String data = json.optString("data");
                LogUtil.d("充值::%s", data);
                if (type.equals(CHANNEL_WECHAT)) {
                    // WeChat needs two parse steps: data is JSON whose return_msg field is itself
                    // a JSON string holding appid, partnerid, prepayid, noncestr, timestamp and
                    // sign. If either step fails, the catch below runs, which closes the dialog
                    // and restores the button.
                    String wxPay = new JSONObject(data).optString("return_msg");
                    JSONObject jsonPays = new JSONObject(wxPay);
                    String appId = jsonPays.optString("appid");
                    String partnerId = jsonPays.optString("partnerid");
                    String prepayId = jsonPays.optString("prepayid");
                    String nonceStr = jsonPays.optString("noncestr");
                    String timeStamp = jsonPays.optString("timestamp");
                    String sign = jsonPays.optString("sign");
                    // Each of the four JPay outcomes closes payDialog; every outcome except
                    // onUUPay also shows a toast.
                    JPay.getIntance(activity).toWxPay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, new JPay.JPayListener() {
                        @Override
                        public void onPaySuccess() {
                            payDialog.close();
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPayError(int error_code, String message) {
                            payDialog.close();
                            Toast.makeText(activity, "支付失败>" + error_code + " " + message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPayCancel() {
                            payDialog.close();
                            Toast.makeText(activity, "取消了支付", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onUUPay(String code, String desc, String other) {
                            payDialog.close();
                        }
                    });
                } else {
                    // For Alipay, the whole data string goes to JPay in ALIPAY mode with no local
                    // parsing.
                    JPay.getIntance(activity).toPay(JPay.PayMode.ALIPAY, data, new JPay.JPayListener() {
                        @Override
                        public void onPaySuccess() {
                            payDialog.close();
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPayError(int error_code, String message) {
                            payDialog.close();
                            Toast.makeText(activity, "支付失败>" + error_code + " " + message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPayCancel() {
                            payDialog.close();
                            Toast.makeText(activity, "取消了支付", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onUUPay(String code, String desc, String other) {
                            payDialog.close();
                        }
                    });
                }
                // The listener comes back as soon as the order is handed to JPay, before any JPay
                // result arrives, so another recharge can be started while the payment is still
                // open.
                confirmTv.setOnClickListener(mOnClickLis);
            } else {
                // A failure code shows the server's retMsg, then closes the dialog and re-enables
                // confirm.
                ToastUtil.showMessage(activity, retMsg);
                payDialog.close();
                confirmTv.setOnClickListener(mOnClickLis);
            }
        } catch (JSONException e) {
            // Reached when the reply or either nested WeChat JSON cannot be parsed.
            e.printStackTrace();
            payDialog.close();
            confirmTv.setOnClickListener(mOnClickLis);
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result coming back to this activity restores the confirm listener, whatever the
        // request or result code.
        confirmTv.setOnClickListener(mOnClickLis);
    }
}
