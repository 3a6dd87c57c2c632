/*
 * Binds the About screen's rl_weibo view to onGoWeibo with a debouncing click listener, so rapid
 * repeated taps are collapsed into one call.
 */
package com.zalberia.show.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalberia.show.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_weibo, "method 'onGoWeibo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoWeibo();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
