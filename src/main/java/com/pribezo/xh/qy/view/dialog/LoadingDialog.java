/*
 * A dialog whose whole content is one padded TextView. showWithStatus replaces the text and shows
 * the dialog, and close dismisses it.
 */
package com.pribezo.xh.qy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private final TextView messageTv;

    public LoadingDialog(Context context, String message) {
        super(context);
        messageTv = new TextView(context);
        messageTv.setPadding(60, 40, 60, 40);
        messageTv.setText(message);
        setContentView(messageTv);
        // Touches outside do not dismiss it, while the back key still can, because cancelable is
        // left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    public void showWithStatus(String status) {
        messageTv.setText(status);
        show();
    }

    /**
     * 显示中才关闭
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
