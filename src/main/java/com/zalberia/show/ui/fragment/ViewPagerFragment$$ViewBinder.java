/*
 * Binds the pager and the seek bar of a ViewPagerFragment's root view into its viewPager and pg
 * fields, throwing through findRequiredView if either id is missing. unbind clears both fields.
 */
package com.zalberia.show.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.zalberia.show.R;

public class ViewPagerFragment$$ViewBinder<T extends ViewPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_pages, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.vp_pages, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pic_pg, "field 'pg'");
    target.pg = finder.castView(view, R.id.pic_pg, "field 'pg'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.pg = null;
  }
}
