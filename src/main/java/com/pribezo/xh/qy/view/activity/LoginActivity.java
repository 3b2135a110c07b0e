/*
 * Logs the user in with phone and password. login() checks that both fields are non-empty and
 * posts them as a JSON body. parseLoginData then stores the returned token and the phone in
 * GlobalConfig, opens MainActivity with the tab index saved earlier under preindex, and finishes
 * this screen. The phone is kept in a field between the two steps so it is saved only after a
 * successful reply.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.data.IP;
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
 * 登录：成功后存 token 和手机号，回到主界面登录前的页签（preindex）
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.tv_login)
    private TextView tv_login;

    /**
     * Set in login() and read in parseLoginData(); a second tap before the reply arrives
     * overwrites it.
     */
    private String phone;

    @Override
    public void initViewAndData() {
        titleTv.setText("登录");
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        tv_login.setOnClickListener(mOnClickLis);
    }

    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
                case R.id.tv_login:
                    login();
                    break;
            }
        }
    };

    private void login() {
        // Both inputs are trimmed, so spaces around the password are dropped before sending.
        phone = et_phone.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        // Only emptiness is checked here; a wrong format comes back as the server's retMsg.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(activity, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(activity, "请输入密码");
            return;
        }
        JSONObject json = new JSONObject();
        // put cannot fail for these non-null string keys and values; the catch only satisfies the
        // checked exception.
        try {
            json.put("mobile", phone);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request and closed first in each callback, before any parsing.
        loadingDialog.show();
        // postString sends the JSON as the raw request body with the given media type, not as form
        // fields.
        OkHttpUtils.postString()
                .url(IP.login)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.close();
                        // Every transport failure maps to the same network message.
                        ToastUtil.showMessage(activity, "登录失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("登录%s", response);
                        loadingDialog.close();
                        parseLoginData(response);
                    }
                });
    }

    private void parseLoginData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // retCode 1 means success; any other code shows retMsg.
            if (json.optInt("retCode") == 1) {
                // getJSONObject throws if data is missing, and the catch only logs it, so nothing
                // is saved and the screen stays open.
                String token = json.getJSONObject("data").optString("loginToken");
                // optString gives an empty string when loginToken is absent, and
                // GlobalConfig.isHaveToken then still reports no login.
                GlobalConfig.put(activity, "token", token);
                // Saves the phone the user typed, not a value from the reply.
                GlobalConfig.put(activity, "phone", phone);
                Intent intent = new Intent(activity, MainActivity.class);
                // -1 when preindex was never stored. preindex must have been saved as an Integer,
                // because getInt throws on a string value.
                intent.putExtra("index", GlobalConfig.getInt(activity, "preindex", -1));
                // If MainActivity is already in the task, the activities above it are finished, so
                // Back does not lead to the screens opened before login.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also finished explicitly, which covers the case where no MainActivity was below
                // this screen.
                finish();
            } else {
                ToastUtil.showMessage(activity, json.optString("retMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
