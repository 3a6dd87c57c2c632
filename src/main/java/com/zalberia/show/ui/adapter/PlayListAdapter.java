/*
 * Shows one page image per URL in a RecyclerView. Each bind loads the URL at that position into
 * the row's ImageView with Glide. The item count comes from the wrapper list built in the
 * constructor, while binding reads the URL list the caller passed in.
 */
package com.zalberia.show.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalberia.show.R;
import com.zalberia.show.bean.BookPlayPageWrapperEntity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    private final List<BookPlayPageWrapperEntity> mValues = new ArrayList<>();
    /**
     * Keeps the caller's list itself; the count is fixed at construction, so this list must not be
     * shortened later.
     */
    private final List<String> mValuesUrl;

    public PlayListAdapter(List<String> items) {
        this.mValuesUrl = items;
        // Builds one wrapper per URL, so mValues always starts with the same length as items.
        for (String url : items) {
            BookPlayPageWrapperEntity bookWrapper = new BookPlayPageWrapperEntity(url);
            mValues.add(bookWrapper);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_play_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Logs each URL at error priority before loading it.
        Timber.e(mValuesUrl.get(position));
        Glide.with(holder.ivPage.getContext())
                .load(mValuesUrl.get(position))
                .into(holder.ivPage);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivPage;

        public ViewHolder(View view) {
            super(view);
            // The row layout must hold iv_book_page as an ImageView for this cast to succeed.
            ivPage = (ImageView) view.findViewById(R.id.iv_book_page);
        }
    }
}
