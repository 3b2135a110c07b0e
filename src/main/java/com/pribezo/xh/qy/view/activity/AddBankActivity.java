/*
 * Collects bank card details, checks an SMS code and then binds the card for the logged-in user.
 * On start it registers a watcher on the phone field and loads user info; parseUserInfo stores the
 * returned number in GlobalConfig, keeps it in phone and firstPhone, and shows
 * JudgeUtils.editPhone's form of it in the field. While firstPhone is non-empty it stands in for
 * the field text, and a user edit clears it. getCode records in phone the number a code was sent
 * to, and confirm requires the number it validates to match before calling checkCode, whose
 * success calls boundBank, whose success finishes the activity.
 */
package com.pribezo.xh.qy.view.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.JudgeUtils;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.TimeCountUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.view.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *添加银行卡
 */
@ContentView(R.layout.activity_addbank)
public class AddBankActivity extends BaseActivity {


    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;

    @ViewInject(R.id.et_cardHolder)
    private EditText et_cardHolder;
    @ViewInject(R.id.et_cardNo)
    private EditText et_cardNo;
    @ViewInject(R.id.et_cardName)
    private EditText et_cardName;
    @ViewInject(R.id.et_mobilePhone)
    private EditText et_mobilePhone;

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.tv_getyzm)
    private TextView tv_getyzm;

    @ViewInject(R.id.tv_confirm)
    private TextView tv_confirm;
    @ViewInject(R.id.checkbox)
    private CheckBox checkbox;

    /**
     * cardHolder, cardName and cardNo are set by confirm and read later by boundBank, so the
     * request carries the values confirm validated even if the fields change while the code is
     * being checked.
     */
    private String cardHolder;
    private String cardName;
    private String cardNo;
    private String idCardNo;
    /**
     * Number the last code was requested for, or the one loaded from user info; confirm compares
     * nowPhone against it. Null until either source sets it.
     */
    private String phone;
    /**
     * Number confirm accepted; boundBank sends it as mobilePhone.
     */
    private String nowPhone;
    /**
     * Loaded number kept apart from the field's displayed text; empty means the field text is used
     * instead. It is an empty string rather than null because getCode and confirm call equals on
     * it.
     */
    private String firstPhone = "";

    /**
     * True until the next text change. parseUserInfo sets it just before its setText, so that
     * change keeps firstPhone.
     */
    private boolean isFirst = true;


    @Override
    public void initViewAndData() {
        titleTv.setText("添加银行卡");

        initPersonPhone();
    }

    /**
     * The watcher is added before the request is sent, so it already sees the setText from
     * parseUserInfo. On a failed request only dialogDismiss is called, no toast appears, and the
     * typed number is used.
     */
    private void initPersonPhone() {
        et_mobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The first change keeps firstPhone, and every later change, i.e. a user edit, clears
            // it so the typed number is used from then on. parseUserInfo sets isFirst again before
            // its setText, so an edit made before user info arrives does not clear the loaded
            // number.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isFirst) {
                    firstPhone = "";
                }
                isFirst = false;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //获取个人信息
        String token = GlobalConfig.getToken();
        OkHttpUtils
                .post()
                .addHeader("loginToken", token)
                .url("https://api.market.example/interfaces/app/user/userinfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        parseUserInfo(response);
                    }

                });
    }

    /**
     * A non-1 retCode is ignored without a message, and a reply lacking data makes getJSONObject
     * throw, which is only logged. On success the number is read back from GlobalConfig with an
     * empty default, so phone and firstPhone hold what was stored. Example: mobiePhone "X" gives
     * phone = firstPhone = "X", and getCode and confirm then use "X" whatever the field displays.
     */
    private void parseUserInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int retCode = jsonObject.optInt("retCode");
            String retMsg = jsonObject.optString("retMsg");
            if (retCode == 1) {
                //请求成功
                JSONObject data = jsonObject.getJSONObject("data");
                String myPhone = data.optString("mobiePhone");
                GlobalConfig.put(activity, "phone", myPhone);
                phone = GlobalConfig.getString(activity, "phone", "");
                firstPhone = phone;
                isFirst = true;
                et_mobilePhone.setText(JudgeUtils.editPhone(phone));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        tv_getyzm.setOnClickListener(mOnClickLis);
        tv_confirm.setOnClickListener(mOnClickLis);
    }

    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back://返回
                    activity.finish();
                    break;
                case R.id.tv_confirm:
                    confirm();
                    break;
                case R.id.tv_getyzm:
                    getCode();
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order: holder, bank name, card number and its format, phone present
     * and valid, a number known in phone, phone unchanged, code entered, agreement checked. The
     * first failure shows a toast and stops, and checkCode runs only when all of them pass.
     */
    private void confirm() {
        cardHolder = et_cardHolder.getText().toString().trim();
        if (TextUtils.isEmpty(cardHolder)) {
            ToastUtil.showMessage(activity, "请输入持卡人姓名");
        } else {
            cardName = et_cardName.getText().toString().trim();
            if (TextUtils.isEmpty(cardName)) {
                ToastUtil.showMessage(activity, "请输入持银行姓名");
            } else {
                cardNo = et_cardNo.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.showMessage(activity, "请输入银行卡号");
                } else {
                    if (JudgeUtils.checkBankCard(cardNo)) {
                        // Same choice as getCode: the loaded number while firstPhone is set,
                        // otherwise the field text.
                        if (!firstPhone.equals("")) {
                            nowPhone = firstPhone;
                        } else {
                            nowPhone = et_mobilePhone.getText().toString().trim();
                        }
                        if (TextUtils.isEmpty(nowPhone)) {
                            ToastUtil.showMessage(this, "请输入手机号");
                        } else {
                            // In both branches the number tested equals nowPhone.
                            if (!firstPhone.equals("")) {
                                if (!JudgeUtils.isMobile(firstPhone))
                                {
                                    ToastUtil.showMessage(this, "请输入正确的手机号");
                                    return;
                                }
                            } else {
                                if (!JudgeUtils.isMobile(nowPhone)) {
                                    ToastUtil.showMessage(this, "请输入正确的手机号");
                                    return;
                                }
                            }

                            // phone is null or empty when neither user info nor getCode supplied a
                            // number.
                            if (TextUtils.isEmpty(phone)) {
                                ToastUtil.showMessage(this, "请获取验证码");
                            } else {
                                LogUtil.d("添加银行卡%s",phone+"::"+nowPhone);
                                // Example: a code is sent to A, then the user edits the field to
                                // B; the edit cleared firstPhone, so nowPhone is B, phone is A,
                                // and this toast asks for a new code.
                                if (!phone.equals(nowPhone)) {
                                    ToastUtil.showMessage(this, "手机号码已经变更，请重新获取验证码");
                                } else {
                                    String code = et_code.getText().toString().trim();
                                    if (TextUtils.isEmpty(code)) {
                                        ToastUtil.showMessage(this, "请输入验证码");
                                    } else {
                                        if(checkbox.isChecked()) {
                                            checkCode(code);
                                        }else {
                                            showToastUtil("是否同意相关协议");
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        ToastUtil.showMessage(activity, "请输入正确银行卡号");
                    }
                }

            }
        }
    }

    /**
     * The loading dialog opened here stays open through boundBank when the check passes, and every
     * failure path closes it. phone equals nowPhone here because confirm checked it, and type "5"
     * matches the send request in getCode. A failure to build the JSON is only logged.
     */
    private void checkCode(String code) {
        loadingDialog.show();
        JSONObject json = new JSONObject();
        try {
            json.put("captcha", code);
            json.put("mobile", phone);
            json.put("type", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url("https://api.market.example/interfaces/app/captcha/check")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("添加银行卡++%s", "出错了");
                        loadingDialog.close();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("添加银行卡++%s", response);
                        parseCheckCodeData(response);
                    }
                });

    }

    /**
     * Success goes straight to boundBank without closing the dialog; another retCode or an
     * unparsable reply closes it and shows a toast.
     */
    private void parseCheckCodeData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String retMsg = jsonObject.optString("retMsg");
            int retCode = jsonObject.optInt("retCode");

            if (retCode == 1) {
                boundBank();
            } else {
                loadingDialog.close();
                ToastUtil.showMessage(activity, retMsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.close();
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
        }
    }

    /**
     * Sends the values captured by confirm, with the login token as a loginToken header. A network
     * failure closes the dialog without a message.
     */
    private void boundBank() {
        JSONObject json = new JSONObject();
        try {
            json.put("cardHolder", cardHolder);
            json.put("cardName", cardName);
            json.put("cardNo", cardNo);
            json.put("idCardNo", idCardNo);
            json.put("mobilePhone", nowPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String token = GlobalConfig.getToken();
        OkHttpUtils
                .postString()
                .url("https://api.market.example/interfaces/app/withdraw/addcard")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .addHeader("loginToken", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("添加银行卡++%s", "出错了");
                        loadingDialog.close();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("添加银行卡++%s", response);
                        parseAddData(response);
                        // Runs after parseAddData, so the dialog is closed even when that call has
                        // just finished the activity.
                        loadingDialog.close();
                    }
                });
    }

    /**
     * retCode 1 finishes the screen; otherwise retMsg is shown and the user stays on the form. An
     * unparsable reply is only logged.
     */
    private void parseAddData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");
            if (retCode == 1) {
                finish();
            } else {
                ToastUtil.showMessage(activity, retMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the number the same way confirm does and stores it in phone, so confirm can later tell
     * whether the number changed after the code was sent. An empty or invalid number stops with a
     * toast before any request or countdown.
     */
    private void getCode() {
        if (!firstPhone.equals("")) {
            phone = firstPhone;
        } else {
            phone = et_mobilePhone.getText().toString().trim();
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "请输入手机号");
        } else {
            if (!JudgeUtils.isMobile(phone)) {
                ToastUtil.showMessage(this, "请输入正确的手机号");
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("mobile", phone);
                    json.put("type", "5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 120000 ms with a 1000 ms interval gives 120 one-second steps, driven on
                // tv_getyzm.
                final TimeCountUtil timeCountUtil = new TimeCountUtil(activity, 120000L, 1000L, tv_getyzm, "reg");
                OkHttpUtils
                        .postString()
                        .url("https://api.market.example/interfaces/app/captcha/send")
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json.toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                LogUtil.d("添加银行卡验证码++%s", "出错了");
                                // cancel stops the countdown, and onFinish is then called directly
                                // instead of waiting out the full 120 seconds.
                                timeCountUtil.cancel();
                                timeCountUtil.onFinish();
                                ToastUtil.showMessage(activity, "获取验证码失败，请检查网络");
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtil.d("添加银行卡获取验证码++%s", response);
                                parseCodeData(response);
                            }
                        });

                // The countdown starts as soon as the request is queued, not on its reply. onError
                // stops it, so a failed send can be retried at once.
                timeCountUtil.start();
            }

        }

    }

    /**
     * Every reply toasts retMsg whatever its retCode. A send the server refuses keeps the
     * countdown running; only a network failure in onError stops it.
     */
    private void parseCodeData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String retMsg = jsonObject.optString("retMsg");
            ToastUtil.showMessage(activity, retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
