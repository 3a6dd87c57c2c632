/*
 * Generated Butter Knife binder that finds tv_text in SplashActivity's layout, casts it to the
 * hTextView field's type, and clears that field on unbind.
 */
package com.zalberia.show.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalberia.show.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewBinder<T extends com.zalberia.show.ui.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'hTextView'");
    target.hTextView = finder.castView(view, R.id.tv_text, "field 'hTextView'");
  }

  @Override public void unbind(T target) {
    target.hTextView = null;
  }
}
