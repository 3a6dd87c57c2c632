/*
 * Connects a BookDetailActivity to the views of its inflated layout, and later lets them go. bind
 * looks up each view by resource id in the given source through the Finder and casts it into the
 * matching field of the target. For clickable views it also installs a listener that calls the
 * target's handler method. unbind later nulls every field that bind assigned. bind must run after
 * the layout exists, and the activity's fields and handler methods must stay reachable from this
 * package under the names used here, because this class assigns and calls them directly.
 */
package com.zalberia.show.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalberia.show.R;
import com.zalberia.show.ui.widget.ListViewForScrollView;
import com.zalberia.show.ui.widget.MyBookCoverView;
import com.zalberia.show.ui.widget.MyNestedScrollView;

/**
 * The type bound lets one binder serve BookDetailActivity and any subclass, since every access
 * goes through fields and methods declared on BookDetailActivity.
 */
public class BookDetailActivity$$ViewBinder<T extends BookDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id only feeds the error raised when a required view is
   * absent or has the wrong type. Every id here must therefore exist in the layout, or bind stops
   * at the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_book_avatar, "field 'ivBookAvatar'");
    // castView casts the found view to the field's declared type, so changing a view's class in
    // the layout without changing the field makes binding fail here.
    target.ivBookAvatar = finder.castView(view, R.id.iv_book_avatar, "field 'ivBookAvatar'");
    view = finder.findRequiredView(source, R.id.tv_book_author, "field 'tvBookAuthor'");
    target.tvBookAuthor = finder.castView(view, R.id.tv_book_author, "field 'tvBookAuthor'");
    view = finder.findRequiredView(source, R.id.tv_book_time, "field 'tvBookTime'");
    target.tvBookTime = finder.castView(view, R.id.tv_book_time, "field 'tvBookTime'");
    view = finder.findRequiredView(source, R.id.tv_book_follow, "field 'tvBookFollow'");
    target.tvBookFollow = finder.castView(view, R.id.tv_book_follow, "field 'tvBookFollow'");
    // A view bound to both a field and a click method is looked up once; that same view then gets
    // the field assignment and the listener.
    view = finder.findRequiredView(source, R.id.iv_book_protect, "field 'ivBookProtect' and method 'onClickBookProtect'");
    target.ivBookProtect = finder.castView(view, R.id.iv_book_protect, "field 'ivBookProtect'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has run the
    // re-enable it posts after the previous click. A quick double tap on any debounced view
    // therefore reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBookProtect();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_book_cover, "field 'ivBookCover'");
    target.ivBookCover = finder.castView(view, R.id.iv_book_cover, "field 'ivBookCover'");
    view = finder.findRequiredView(source, R.id.tv_book_title, "field 'tvBookTitle'");
    target.tvBookTitle = finder.castView(view, R.id.tv_book_title, "field 'tvBookTitle'");
    view = finder.findRequiredView(source, R.id.tv_book_category, "field 'tvBookCategory'");
    target.tvBookCategory = finder.castView(view, R.id.tv_book_category, "field 'tvBookCategory'");
    view = finder.findRequiredView(source, R.id.tv_book_desc, "field 'tvBookDesc'");
    target.tvBookDesc = finder.castView(view, R.id.tv_book_desc, "field 'tvBookDesc'");
    view = finder.findRequiredView(source, R.id.tvCommentCount, "field 'tvCommentCount'");
    target.tvCommentCount = finder.castView(view, R.id.tvCommentCount, "field 'tvCommentCount'");
    view = finder.findRequiredView(source, R.id.bottomViewSwitcher, "field 'bottomViewSwitcher'");
    target.bottomViewSwitcher = finder.castView(view, R.id.bottomViewSwitcher, "field 'bottomViewSwitcher'");
    view = finder.findRequiredView(source, R.id.iv_action_collect, "field 'ivCollect' and method 'onCollectClick'");
    target.ivCollect = finder.castView(view, R.id.iv_action_collect, "field 'ivCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCollectClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_action_like, "field 'ivLike' and method 'onLikeClick'");
    target.ivLike = finder.castView(view, R.id.iv_action_like, "field 'ivLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.tv_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.iv_action_delete, "field 'ivDelete' and method 'onDeleteClick'");
    target.ivDelete = finder.castView(view, R.id.iv_action_delete, "field 'ivDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_action_share, "field 'ivShare' and method 'onShareClick'");
    target.ivShare = finder.castView(view, R.id.iv_action_share, "field 'ivShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.castView(view, R.id.lv_comment, "field 'lvComment'");
    view = finder.findRequiredView(source, R.id.etComment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.etComment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_empty_comment_view, "field 'tvEmptyView'");
    target.tvEmptyView = finder.castView(view, R.id.tv_empty_comment_view, "field 'tvEmptyView'");
    view = finder.findRequiredView(source, R.id.btnSendComment, "field 'btnSendComment' and method 'onClickSendComment'");
    target.btnSendComment = finder.castView(view, R.id.btnSendComment, "field 'btnSendComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSendComment();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_play, "field 'fabPlay' and method 'onClickPlay'");
    target.fabPlay = finder.castView(view, R.id.fab_play, "field 'fabPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPlay();
      }
    });
    // This view and the root layout below get click handlers but no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.iv_action_comment, "method 'onClickComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickComment();
      }
    });
    view = finder.findRequiredView(source, R.id.detail_root_layout, "method 'onClickDetailRootlayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDetailRootlayout();
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners stay attached to the views and still
   * reach the target through the captured reference.
   */
  @Override public void unbind(T target) {
    target.ivBookAvatar = null;
    target.tvBookAuthor = null;
    target.tvBookTime = null;
    target.tvBookFollow = null;
    target.ivBookProtect = null;
    target.ivBookCover = null;
    target.tvBookTitle = null;
    target.tvBookCategory = null;
    target.tvBookDesc = null;
    target.tvCommentCount = null;
    target.bottomViewSwitcher = null;
    target.ivCollect = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.ivDelete = null;
    target.ivShare = null;
    target.appBarLayout = null;
    target.scrollView = null;
    target.lvComment = null;
    target.etComment = null;
    target.tvEmptyView = null;
    target.btnSendComment = null;
    target.fabPlay = null;
  }
}
