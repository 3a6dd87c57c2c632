/*
 * Feedback screen: the user types text, a tip below shows how many of 200 characters remain, and
 * the submit view sends the trimmed text through FeedbackInteractorImpl with this activity as its
 * IFeedbackListener. initViewsAndEvents uses tvFeedback and feedbackEditText, so it needs the
 * binder to have filled those fields. Either outcome closes the screen; only success shows a
 * thank-you toast.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalberia.show.R;
import com.zalberia.show.interactor.impl.FeedbackInteractorImpl;
import com.zalberia.show.listeners.IFeedbackListener;
import com.zalberia.show.utils.ToastUtils;

public class FeedBackActivity extends BaseBackActivity implements IFeedbackListener {

    @Bind(R.id.tv_submit_feedback)
    TextView submitBtn;

    @Bind(R.id.edit_feedback)
    EditText feedbackEditText;

    @Bind(R.id.feedback_tip)
    TextView tvFeedback;

    /**
     * Format pattern from can_input_howmany_words, filled with the remaining count each time the
     * tip is redrawn.
     */
    private String feedbackTip;

    private String feedbackStr = "";

    @OnClick(R.id.tv_submit_feedback)
    void onClickSubmit() {
        hideSoftKeyboard();

        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast and
        // nothing is sent.
        feedbackStr = feedbackEditText.getText().toString();
        feedbackStr = feedbackStr.trim();

        if (TextUtils.isEmpty(feedbackStr)) {
            ToastUtils.showShort("反馈内容不能为空");
        } else {
            // A new interactor per submit, with this activity passed as its listener.
            FeedbackInteractorImpl feedbackInteractor = new FeedbackInteractorImpl(this);
            feedbackInteractor.feedback(feedbackStr);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.label_activity_feedback;
    }

    @Override
    protected void initViewsAndEvents() {
        feedbackTip = getString(R.string.can_input_howmany_words);
        // Starts at the full 200 allowance before anything is typed.
        String tip = String.format(feedbackTip, 200);
        tvFeedback.setText(tip);

        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tip;
                if (!TextUtils.isEmpty(s)) {
                    // Remaining is 200 minus the untrimmed length, e.g. 15 characters typed shows
                    // 185.
                    tip = String.format(feedbackTip, 200 - s.toString().length());
                    tvFeedback.setText(tip);
                } else {
                    tip = String.format(feedbackTip, 200);
                    tvFeedback.setText(tip);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the screen with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    private void hideSoftKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onSuccess() {
        ToastUtils.showShort("反馈已成功发送给示例团队，非常感谢");
        finish();
    }

    /**
     * Failure closes the screen without a message, discarding the typed text.
     */
    @Override
    public void onFailed() {
        finish();
    }
}
