/*
 * Wires the share popup's layout to the popup when bound. Each share button and the cancel button
 * is looked up in the source view and gets a click listener that forwards to the matching handler
 * method on the target. Only the QQ view and the cancel view are also stored in fields. unbind
 * clears just those two references; the click listeners stay attached to the views.
 */
package com.zalberia.show.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalberia.show.R;

public class ShareBoardPopupWindow$$ViewBinder<T extends ShareBoardPopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id looked up here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.shareboard_qq, "field 'vgQQ' and method 'onShareQQ'");
    target.vgQQ = view;
    // The debouncing listener ignores a click that lands before the main thread runs the re-enable
    // step it posts after each click, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel_share, "field 'btnCancel' and method 'onCancelShare'");
    // The cancel view is cast to Button for its field, so in the layout it must be a Button; vgQQ
    // stays a plain View.
    target.btnCancel = finder.castView(view, R.id.btn_cancel_share, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelShare();
      }
    });
    view = finder.findRequiredView(source, R.id.shareboard_weibo, "method 'onShareWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareWeibo();
      }
    });
    view = finder.findRequiredView(source, R.id.shareboard_weixin, "method 'onShareWX'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareWX();
      }
    });
    view = finder.findRequiredView(source, R.id.shareboard_wxcircle, "method 'onShareWXCircle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareWXCircle();
      }
    });
    view = finder.findRequiredView(source, R.id.shareboard_qzone, "method 'onSharQZone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSharQZone();
      }
    });
    view = finder.findRequiredView(source, R.id.shareboard_zalberia, "method 'onShareCommunity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareCommunity();
      }
    });
  }

  /**
   * Clears only the stored field references; the listeners set in bind still reach the target.
   */
  @Override public void unbind(T target) {
    target.vgQQ = null;
    target.btnCancel = null;
  }
}
