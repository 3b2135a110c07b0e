/*
 * Lets the user set a new login password after confirming it with a code sent to the phone number
 * saved in GlobalConfig. All clicks go through one listener: the code button posts the number with
 * type "4" and starts a countdown on that button, and the complete button checks the inputs and
 * then calls updatePwd. updatePwd reads the fields that completeUpdate has just filled and posts
 * them with the stored login token. On a reply with retCode 1, parseData clears the saved token
 * and sends the user to LoginActivity.
 */
package com.pribezo.xh.qy.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.JudgeUtils;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.TimeCountUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modifypwd)
public class ModifyPwdActivity extends BaseActivity {
    @ViewInject(R.id.tv_getyzm)
    private TextView getCodeTv;
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_confpwd)
    private EditText et_confpwd;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    //电话
    @ViewInject(R.id.et_phone)
    private TextView etPhone;
    /**
     * Both fields are set by completeUpdate only after their checks pass, and updatePwd reads them
     * from here, so updatePwd must not be called before completeUpdate has filled them.
     */
    private String yanzhengCode;
    private String password;
    /**
     * Read once in initViewAndData, with "" as the default when nothing is stored. The same value
     * is sent as "mobile" by both the code request and the password update.
     */
    private String phone;

    @Override
    public void initViewAndData() {
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("修改登录密码");
         phone = GlobalConfig.getString(activity, "phone", "");
        // The field shows the number as formatted by JudgeUtils.editPhone, but the requests send
        // the unformatted value kept in phone.
        etPhone.setText(JudgeUtils.editPhone(phone));
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        getCodeTv.setOnClickListener(mOnClickLis);
        tv_complete.setOnClickListener(mOnClickLis);
    }

    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only these three view ids are handled; a click from any other view does nothing.
            switch (view.getId()) {
                case R.id.tv_getyzm:
                    getCodeFromServlet();
                    break;
                case R.id.tv_complete:
                    completeUpdate();
                    break;
                case R.id.top_image_back:
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getCodeFromServlet() {
        JSONObject json = new JSONObject();

        try {
            json.put("mobile", phone);
            json.put("type", "4");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built before the request so the error callback can capture it as a final local. It is
        // bound to getCodeTv, the same view that starts the request.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(activity, 120000L, 1000L, getCodeTv, "reg");
        //使用okHttp的post请求上传服务器
        OkHttpUtils.postString()
                .url("https://api.example/interfaces/app/captcha/send")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed send stops the countdown, so a new code can be asked for at once.
                        LogUtil.d("修改密码++%s", "出错了");
                        timeCountUtil.cancel();
                        // Called right after cancel so the countdown's finish step runs now
                        // instead of after the remaining ticks.
                        timeCountUtil.onFinish();
                        ToastUtil.showMessage(activity, "获取验证码失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("修改密码++%s", response);
                        // retCode is not checked here, so any parsable reply only shows its retMsg
                        // as a toast, and the countdown keeps running.
                        parseCodeData(response);
                    }
                });
        // The countdown starts as soon as the request is queued, before any reply. onError stops
        // it. 120000 ms in 1000 ms steps is 120 ticks.
        timeCountUtil.start();
    }

    /**
     * 解析返回的验证码数据
     * @param response
     */
    private void parseCodeData(String response) {
        try {
            JSONObject json=new JSONObject(response);
            // optString gives "" when retMsg is absent, so the toast can be empty.
            String retMsg = json.optString("retMsg");
            ToastUtil.showMessage(activity,retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成修改
     */
    public void completeUpdate() {
        // Inputs are checked in a fixed order: code present, password present, password of at
        // least 6 characters, confirmation present, confirmation equal. The first failing check
        // shows a toast and stops, so at most one message appears per tap.
        yanzhengCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(yanzhengCode)) {
            ToastUtil.showMessage(activity, "请输入验证码");
            return;
        }

        password = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(activity, "请输入密码");
        } else if (password.length() < 6) {
            ToastUtil.showMessage(activity, "密码长度不少于6位");
        } else {
            //输入验证码以及两次密码符合要求后
            String confirmPassword = et_confpwd.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtil.showMessage(activity, "请确认密码");
            } else {
                // The comparison is exact and case-sensitive on the trimmed strings, so "Abc123"
                // and "abc123" count as different.
                if (!confirmPassword.equals(password)) {
                    ToastUtil.showMessage(activity, "两次密码输入不一致，请重新输入");
                } else {
                    updatePwd();
                }
            }
        }
    }

    /**
     * 更新密码
     */
    private void updatePwd() {
        // loadingDialog comes from BaseActivity; both callbacks below close it through
        // dialogDismiss.
        loadingDialog.show();

        JSONObject json = new JSONObject();

        try {
            json.put("mobile", phone);
            json.put("password", password);
            json.put("captcha",yanzhengCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The saved login token goes in the loginToken header; the body carries only mobile,
        // password and captcha.
        String token = GlobalConfig.getToken();
        //使用okHttp的post请求上传服务器
        OkHttpUtils.postString()
                .url("https://api.example/interfaces/app/user/updatepassword")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .addHeader("loginToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("修改密码++%s", "出错了");
                        // A network error only closes the dialog; no message is shown, and the
                        // inputs stay as typed.
                        dialogDismiss();

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("修改密码++%s", response);
                        parseData(response);
                        // parseData runs before the dialog closes, so on success the dialog is
                        // closed while the activity is already finishing.
                        dialogDismiss();
                    }
                });
    }

    private void parseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String retMsg = json.optString("retMsg");
            // optInt gives 0 when retCode is missing or not a number, so such a reply is handled
            // like a failure and its retMsg is shown.
            int status = json.optInt("retCode");
            if (status == 1) {
                activity.finish();
                // The stored token is cleared and the login screen is opened, so the user must
                // sign in again with the new password.
                GlobalConfig.put(activity,"token",null);
                UiUtils.startActivityEasy(activity,LoginActivity.class);
            } else {
                ToastUtil.showMessage(activity, retMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON gets this general message, and the dialog is still
            // closed by the caller.
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
        }

    }
}
