/*
 * Binds the two views of an invalid book-list row, its label and its cancel-collect icon, to the
 * holder's fields through the ButterKnife Finder, and nulls them again on unbind.
 */
package com.zalberia.show.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalberia.show.R;

public class BookListAdapter$InvalidContentViewHolder$$ViewBinder<T extends BookListAdapter.InvalidContentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Both ids must be present in the invalid row layout, or the lookup fails with the quoted
        // field name.
        view = finder.findRequiredView(source, R.id.tv_invalid_label, "field 'tvInvalidLabel'");
        target.tvInvalidLabel = finder.castView(view, R.id.tv_invalid_label, "field 'tvInvalidLabel'");
        view = finder.findRequiredView(source, R.id.iv_invalid_collect_cancel, "field 'ivInvalidCancelCollect'");
        target.ivInvalidCancelCollect = finder.castView(view, R.id.iv_invalid_collect_cancel, "field 'ivInvalidCancelCollect'");
    }

    @Override
    public void unbind(T target) {
        target.tvInvalidLabel = null;
        target.ivInvalidCancelCollect = null;
    }
}
