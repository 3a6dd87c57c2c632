/*
 * Picks a layout for each state, fills in its text and hands it to the IVaryViewHelper, which puts
 * it over the target view. Every call inflates a fresh layout, so the helper always swaps views:
 * the layout shown before is removed, and any listener set on it goes with it. An empty or null
 * message falls back to a string resource.
 */
package com.zalberia.show.utils.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalberia.show.R;

/**
 * Covers a target view with a loading, empty, error, network-error or not-logged-on view. Each
 * message view shows its text and calls the given listener when tapped; restore brings the target
 * back.
 */
public class VaryViewHelperController {

    private IVaryViewHelper helper;

    public VaryViewHelperController(View view) {
        // The usual form, which wraps view in a VaryViewHelper.
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper) {
        this.helper = helper;
    }

    public void showNetworkError(View.OnClickListener onClickListener) {
        // This always uses the resource text; there is no message argument.
        showMessage(helper.getContext().getString(R.string.ui_network_error_msg), onClickListener);
    }

    public void showError(String errorMsg, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = helper.getContext().getString(R.string.ui_error_msg);
        }
        showMessage(errorMsg, onClickListener);
    }

    public void showEmpty(String emptyMsg, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(emptyMsg)) {
            emptyMsg = helper.getContext().getString(R.string.ui_empty_msg);
        }
        showMessage(emptyMsg, onClickListener);
    }

    public void showNoLogon(String msg, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(msg)) {
            msg = helper.getContext().getString(R.string.ui_no_logon_msg);
        }
        showMessage(msg, onClickListener);
    }

    public void showLoading(String msg) {
        View layout = helper.inflate(R.layout.vary_loading);
        // A null or empty message keeps the text the loading layout already has.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) layout.findViewById(R.id.tv_vary_loading_msg);
            textView.setText(msg);
        }
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreView();
    }

    private void showMessage(String msg, View.OnClickListener onClickListener) {
        View layout = helper.inflate(R.layout.vary_message);
        TextView textView = (TextView) layout.findViewById(R.id.tv_vary_message);
        textView.setText(msg);
        // With no listener, the message view ignores taps.
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        helper.showLayout(layout);
    }
}
