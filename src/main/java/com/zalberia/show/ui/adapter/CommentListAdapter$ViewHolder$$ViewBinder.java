/*
 * Wires the five views of one comment row into a CommentListAdapter.ViewHolder, which reaches this
 * binder through ButterKnife.bind in its constructor. bind looks up each id in the source view
 * through the finder and casts the match to the holder field's type. unbind clears the same five
 * fields.
 */
package com.zalberia.show.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalberia.show.R;

public class CommentListAdapter$ViewHolder$$ViewBinder<T extends CommentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field text when an id is absent, so all five ids must
   * exist in the row layout; castView then fits the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_comment_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_comment_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_comment_author, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, R.id.tv_comment_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_comment_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_comment_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_comment_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_comment_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tv_level, "field 'tvLevel'");
  }

  /**
   * Only the holder's references are cleared; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvAuthor = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvLevel = null;
  }
}
