/*
 * 替身（stubs/）：代替不在仓库里的 JPay 支付（支付宝、微信）。这里接不到支付服务，
 * 每笔支付都答“未支付”：总是回调 onPayError，从不回 onPaySuccess。
 */
package com.jpay;

import android.app.Activity;

public class JPay {

    public static final int UNPAID = -1;

    public enum PayMode {
        ALIPAY
    }

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();

        void onUUPay(String code, String desc, String other);
    }

    private JPay() {
    }

    public static JPay getIntance(Activity activity) {
        return new JPay();
    }

    public void toPay(PayMode mode, String payParameters, JPayListener listener) {
        // The listener is called at once on the caller's thread, before toPay returns, whereas the
        // real library reports only after the payment app has answered.
        listener.onPayError(UNPAID, "未支付（支付替身）");
    }

    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr,
                        String timeStamp, String sign, JPayListener listener) {
        listener.onPayError(UNPAID, "未支付（支付替身）");
    }
}
