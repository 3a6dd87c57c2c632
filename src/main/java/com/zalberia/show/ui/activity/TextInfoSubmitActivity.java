/*
 * Lets the user edit a biography of up to 200 characters, optionally prefilled from the "textinfo"
 * intent extra. A counter below the field shows the characters left and is refreshed whenever the
 * text changes. On submit, the text is trimmed, empty input is rejected with a toast, and
 * otherwise the text goes to AccountManager.updateServerBasicInfoBio.
 */
package com.zalberia.show.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalberia.show.R;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.utils.ToastUtils;

public class TextInfoSubmitActivity extends BaseBackActivity implements View.OnClickListener {
    private static final String REPORT_SUB_URL = "/common/info/save";
    private static final int SHOW_TIME_MIN = 1000;
    long startTime;


    protected Toolbar toolbar;
    private Activity mContext;
    private EditText feedbackEditText;
    private TextView submitBtn;
    private TextView tvFeedback;
    private String feedbackTip;
    private ProgressDialog progressDialog = null;
    private String mFeedbackStr = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, TextInfoSubmitActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the editor with textinfo already in the field; the no-argument launch above leaves the
     * field empty.
     */
    public static void launch(Context context, String textinfo) {
        Intent intent = new Intent(context, TextInfoSubmitActivity.class);
        intent.putExtra("textinfo", textinfo);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_textinfo_submit;
    }




    @Override
    protected int getToolbarTitle() {
        return R.string.edit_bio;
    }

    @Override
    protected void initViewsAndEvents() {
        Intent intent = this.getIntent();
        tvFeedback = (TextView) findViewById(R.id.feedback_tip);
        // The string is a format with one numeric placeholder, filled with the remaining character
        // count, for example 200 on an empty field.
        feedbackTip = getString(R.string.can_input_howmany_words);
        String tip = String.format(feedbackTip, 200);
        tvFeedback.setText(tip);

        feedbackEditText = (EditText) findViewById(R.id.edit_feedback);

        // Without the extra this is null, and setText(null) leaves the field empty, so the counter
        // still reads 200.
        String textinfo = intent.getStringExtra("textinfo");
        // Set before the watcher is attached, so the tip is set here for prefilled text.
        feedbackEditText.setText(textinfo);
        tvFeedback.setText(String.format(feedbackTip, 200 - feedbackEditText.length()));

        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    // The count uses the untrimmed text, so spaces count toward the limit: 150
                    // typed characters leave 50.
                    int number = 200 - s.toString().length();
                    String tip = String.format(feedbackTip, number);
                    tvFeedback.setText(tip);
                } else {
                    // Reached after the field is cleared, giving the same 200 as subtracting a
                    // zero length.
                    String tip = String.format(feedbackTip, 200);
                    tvFeedback.setText(tip);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitBtn = (TextView) findViewById(R.id.tv_submit_feedback);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Hides soft keyboard
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Keyboard hiding needs a window token, which only the focused view provides; with no
        // focus there is nothing to hide.
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onClick(View v) {

        hideSoftKeyboard();
        mFeedbackStr = feedbackEditText.getText().toString();
        // Trimming means whitespace-only input counts as empty and is rejected below.
        mFeedbackStr = mFeedbackStr.trim();
        if (TextUtils.isEmpty(mFeedbackStr)) {
            ToastUtils.showShort("介绍内容不能为空");
            return;
        }
        // Only the trimmed text is sent; the field keeps its content and the activity stays open
        // after this call.
        AccountManager.updateServerBasicInfoBio(this, mFeedbackStr);
    }
}
