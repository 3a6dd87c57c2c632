/*
 * Binds the home screen's toolbar and navigation drawer onto the activity's fields. bind looks up
 * each required view by id in the source and casts it into its field, and unbind sets both fields
 * back to null.
 */
package com.zalberia.show.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.zalberia.show.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNv'");
    target.mNv = finder.castView(view, R.id.nav_view, "field 'mNv'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mNv = null;
  }
}
