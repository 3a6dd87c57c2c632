/*
 * Binds the feedback screen's three views into the activity's fields and attaches a debouncing
 * click handler to the submit view. unbind nulls those same fields so the activity no longer holds
 * the views.
 */
package com.zalberia.show.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalberia.show.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent from the layout; the description string is
        // used only in that failure message.
        view = finder.findRequiredView(source, R.id.tv_submit_feedback, "field 'submitBtn' and method 'onClickSubmit'");
        target.submitBtn = finder.castView(view, R.id.tv_submit_feedback, "field 'submitBtn'");
        // The submit view serves as both field and click target, so the listener goes on the same
        // view after the cast.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSubmit();
            }
        });
        view = finder.findRequiredView(source, R.id.edit_feedback, "field 'feedbackEditText'");
        target.feedbackEditText = finder.castView(view, R.id.edit_feedback, "field 'feedbackEditText'");
        view = finder.findRequiredView(source, R.id.feedback_tip, "field 'tvFeedback'");
        target.tvFeedback = finder.castView(view, R.id.feedback_tip, "field 'tvFeedback'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors every field assigned in bind; the click listener is left on the view itself.
        target.submitBtn = null;
        target.feedbackEditText = null;
        target.tvFeedback = null;
    }
}
