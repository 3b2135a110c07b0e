/*
 * Drives a text button from a CountDownTimer. Each tick disables the button and shows the whole
 * seconds left, and finishing re-enables it with the default label. The owner must call start() to
 * begin.
 */
package com.pribezo.xh.qy.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中不可点，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

    private final TextView button;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button, String type) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction, so 59999 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
