/*
 * Generated Butter Knife binder that connects PlayActivity's view fields to the views in its
 * inflated layout. ButterKnife.bind(this) in PlayActivity.onCreate ends up calling bind, which
 * finds each view by id and casts it to the field's declared type. unbind sets the same seven
 * fields back to null.
 */
package com.zalberia.show.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalberia.show.R;

// Generated code from Butter Knife. Do not modify!
public class PlayActivity$$ViewBinder<T extends com.zalberia.show.ui.activity.PlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view goes through findRequiredView and then castView; the quoted field name is the text
   * used in the error if the id is absent from the layout or the view has the wrong type. The
   * pairs are independent, so their order only decides which missing view is reported first.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_indicator, "field 'tvIndicator'");
    target.tvIndicator = finder.castView(view, R.id.tv_indicator, "field 'tvIndicator'");
    view = finder.findRequiredView(source, R.id.tv_toggle_play, "field 'tvTogglePlay'");
    target.tvTogglePlay = finder.castView(view, R.id.tv_toggle_play, "field 'tvTogglePlay'");
    view = finder.findRequiredView(source, R.id.play_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.play_content, "field 'flContent'");
    view = finder.findRequiredView(source, R.id.toolbar_wrapper, "field 'toolbarWrapper'");
    target.toolbarWrapper = finder.castView(view, R.id.toolbar_wrapper, "field 'toolbarWrapper'");
    view = finder.findRequiredView(source, R.id.ib_toggle_appbar, "field 'ibToggleAppbar'");
    target.ibToggleAppbar = finder.castView(view, R.id.ib_toggle_appbar, "field 'ibToggleAppbar'");
  }

  /**
   * Releases all seven references that bind set, so the target no longer holds views of a layout
   * that has been torn down.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvTitle = null;
    target.tvIndicator = null;
    target.tvTogglePlay = null;
    target.flContent = null;
    target.toolbarWrapper = null;
    target.ibToggleAppbar = null;
  }
}
