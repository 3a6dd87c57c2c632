/*
 * The constructor sets up the dialog: no title, the dialog_custom_progress layout on a transparent
 * window so only the layout's own drawing shows, and no cancelling. show(String) and
 * dismiss(String) wrap the plain Dialog calls, adding a message on the way in and an optional
 * toast on the way out.
 */
package com.zalberia.show.ui.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.zalberia.show.R;
import com.zalberia.show.utils.ToastUtils;

/**
 * A small waiting dialog: a spinner above a message. Not cancelable unless setCanCancel(true).
 */
public class CustomProgressDialog extends Dialog {

    private TextView tvMessage;

    public CustomProgressDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvMessage = (TextView) findViewById(R.id.tv_progress_msg);
        // Back key and outside taps both stay off until setCanCancel(true).
        setCanCancel(false);
    }

    public void setCanCancel(boolean canCancel) {
        // Both are switched together, so back and outside taps always agree.
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }

    /**
     * Shows the dialog with msg, or with the default waiting text when msg is empty.
     */
    public void show(String msg) {
        // TextUtils.isEmpty is true for both null and zero length, and either one gets the default
        // text.
        if (TextUtils.isEmpty(msg)) {
            tvMessage.setText(R.string.ui_progress_msg);
        } else {
            tvMessage.setText(msg);
        }
        show();
    }

    /**
     * Closes the dialog; a non-empty msg is shown to the user as it closes.
     */
    public void dismiss(String msg) {
        dismiss();
        // Only a non-empty message shows a toast, so dismiss(null) closes silently.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }
}
