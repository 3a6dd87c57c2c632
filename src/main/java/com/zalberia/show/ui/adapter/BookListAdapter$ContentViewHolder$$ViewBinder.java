/*
 * Wires each view field of a book-list content row holder to its view in the inflated row layout,
 * and clears those fields again. bind looks up every id under the source view through the
 * ButterKnife Finder, casts the view to the field's declared type and stores it on the target
 * holder. unbind sets the same twenty fields back to null. The holder's constructor calls
 * ButterKnife.bind, so every id listed here must exist in the row layout before the adapter can
 * fill any row.
 */
package com.zalberia.show.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalberia.show.R;
import com.zalberia.show.ui.widget.MyBookCoverView;

/**
 * T is bounded by ContentViewHolder so that the writes below compile against that holder's
 * package-private fields.
 */
public class BookListAdapter$ContentViewHolder$$ViewBinder<T extends BookListAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup, and each found view is stored on the target before
        // the next lookup overwrites it.
        View view;
        // findRequiredView fails with an error that quotes the given field description when the id
        // is absent, so a missing view shows up when the holder is created rather than later as a
        // null field.
        view = finder.findRequiredView(source, R.id.iv_book_avatar, "field 'ivBookAvatar'");
        // castView converts the view to the type inferred from the assignment, and a view of the
        // wrong class fails with the same field description.
        target.ivBookAvatar = finder.castView(view, R.id.iv_book_avatar, "field 'ivBookAvatar'");
        view = finder.findRequiredView(source, R.id.tv_book_author, "field 'tvBookAuthor'");
        target.tvBookAuthor = finder.castView(view, R.id.tv_book_author, "field 'tvBookAuthor'");
        view = finder.findRequiredView(source, R.id.tv_book_time, "field 'tvBookTime'");
        target.tvBookTime = finder.castView(view, R.id.tv_book_time, "field 'tvBookTime'");
        view = finder.findRequiredView(source, R.id.tv_book_follow, "field 'tvBookFollow'");
        target.tvBookFollow = finder.castView(view, R.id.tv_book_follow, "field 'tvBookFollow'");
        view = finder.findRequiredView(source, R.id.ib_book_protect, "field 'ibBookProtect'");
        target.ibBookProtect = finder.castView(view, R.id.ib_book_protect, "field 'ibBookProtect'");
        view = finder.findRequiredView(source, R.id.iv_book_cover, "field 'ivBookCover'");
        target.ivBookCover = finder.castView(view, R.id.iv_book_cover, "field 'ivBookCover'");
        view = finder.findRequiredView(source, R.id.tv_book_title, "field 'tvBookTitle'");
        target.tvBookTitle = finder.castView(view, R.id.tv_book_title, "field 'tvBookTitle'");
        view = finder.findRequiredView(source, R.id.tv_book_desc, "field 'tvBookDesc'");
        target.tvBookDesc = finder.castView(view, R.id.tv_book_desc, "field 'tvBookDesc'");
        view = finder.findRequiredView(source, R.id.tv_book_play_count, "field 'tvBookPlayCount'");
        target.tvBookPlayCount = finder.castView(view, R.id.tv_book_play_count, "field 'tvBookPlayCount'");
        view = finder.findRequiredView(source, R.id.rl_book_share, "field 'ibBookShare'");
        target.ibBookShare = finder.castView(view, R.id.rl_book_share, "field 'ibBookShare'");
        view = finder.findRequiredView(source, R.id.rl_book_comment, "field 'ibBookComment'");
        // The comment and like wrappers are declared as plain View, so the found view is stored
        // without castView.
        target.ibBookComment = view;
        view = finder.findRequiredView(source, R.id.wrapper_book_like, "field 'ibBookLike'");
        target.ibBookLike = view;
        view = finder.findRequiredView(source, R.id.rl_book_collect, "field 'rlBookCollect'");
        target.rlBookCollect = finder.castView(view, R.id.rl_book_collect, "field 'rlBookCollect'");
        view = finder.findRequiredView(source, R.id.rl_book_delete, "field 'rlBookDelete'");
        target.rlBookDelete = finder.castView(view, R.id.rl_book_delete, "field 'rlBookDelete'");
        view = finder.findRequiredView(source, R.id.ib_share, "field 'ivShare'");
        target.ivShare = finder.castView(view, R.id.ib_share, "field 'ivShare'");
        view = finder.findRequiredView(source, R.id.ib_comment, "field 'ivComment'");
        target.ivComment = finder.castView(view, R.id.ib_comment, "field 'ivComment'");
        view = finder.findRequiredView(source, R.id.ib_like, "field 'ivLike'");
        target.ivLike = finder.castView(view, R.id.ib_like, "field 'ivLike'");
        view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount'");
        target.tvLikeCount = finder.castView(view, R.id.tv_like_count, "field 'tvLikeCount'");
        view = finder.findRequiredView(source, R.id.ib_collect, "field 'ivCollect'");
        target.ivCollect = finder.castView(view, R.id.ib_collect, "field 'ivCollect'");
        view = finder.findRequiredView(source, R.id.ib_delete, "field 'ivDelete'");
        target.ivDelete = finder.castView(view, R.id.ib_delete, "field 'ivDelete'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every bound field reads null, so nothing may touch these views until bind
        // runs again.
        target.ivBookAvatar = null;
        target.tvBookAuthor = null;
        target.tvBookTime = null;
        target.tvBookFollow = null;
        target.ibBookProtect = null;
        target.ivBookCover = null;
        target.tvBookTitle = null;
        target.tvBookDesc = null;
        target.tvBookPlayCount = null;
        target.ibBookShare = null;
        target.ibBookComment = null;
        target.ibBookLike = null;
        target.rlBookCollect = null;
        target.rlBookDelete = null;
        target.ivShare = null;
        target.ivComment = null;
        target.ivLike = null;
        target.tvLikeCount = null;
        target.ivCollect = null;
        target.ivDelete = null;
    }
}
