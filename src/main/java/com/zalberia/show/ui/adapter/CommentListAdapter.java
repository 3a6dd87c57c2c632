/*
 * Feeds comment rows to a list widget from an in-memory LinkedList, and every change to that list
 * is followed by notifyDataSetChanged. Callers can replace the whole list, append to it, remove
 * one row or add a row at the top. getView reuses rows through a tagged ViewHolder and fills the
 * author, the relative time and the text. It loads the owner's avatar with Glide into a rounded
 * drawable and numbers the row from its position. A long-click listener goes only on rows whose
 * owner id equals the logged-on user's id, and it reports the position and the comment id to the
 * callback set through setCommentListItemClick.
 */
package com.zalberia.show.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.CommentEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.TimeUtils;

import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Positions in getItem, removeData and the row number all index this list, so addDataFromTop
     * shifts every existing row's number up by one.
     */
    private final LinkedList<CommentEntity> commentItems = new LinkedList<>();

    private Context context;

    public void setCommentListItemClick(ICommentListItemClick commentListItemClick) {
        this.commentListItemClick = commentListItemClick;
    }

    /**
     * Stays null until set; the long-click listener checks for null before calling it.
     */
    ICommentListItemClick commentListItemClick;

    public interface ICommentListItemClick {
        void onLongClick(int position, String id);
    }

    private final LayoutInflater inflater;

    public CommentListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * list must not be null, since addAll would throw after the old items were already cleared.
     */
    public void setUpDataList(List<CommentEntity> list) {
        this.commentItems.clear();
        this.commentItems.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<CommentEntity> list) {
        this.commentItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * pos must lie in 0..getCount()-1, otherwise LinkedList.remove(int) throws
     * IndexOutOfBoundsException.
     */
    public void removeData(int pos) {
        this.commentItems.remove(pos);
        notifyDataSetChanged();
    }

    public void addDataFromTop(CommentEntity commentEntity) {
        this.commentItems.addFirst(commentEntity);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id changes whenever items are added at the top or
        // removed.
        return position;
    }

    @Override
    public CommentEntity getItem(int position) {
        return commentItems.get(position);
    }

    @Override
    public int getCount() {
        return commentItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is none to reuse; a reused row carries its holder
        // as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentEntity item = getItem(position);
        // getOwner() must be non-null for every item, because it is dereferenced here, for the
        // avatar and for the owner id.
        holder.tvAuthor.setText(item.getOwner().getName());
        holder.tvTime.setText(TimeUtils.convertPublishTimeStamp(item.getTime()));
        holder.tvContent.setText(item.getContent());

        // The anonymous target overrides setResource, so the loaded bitmap is wrapped in a
        // RoundedBitmapDrawable with the shared corner radius rather than set as it is; the
        // placeholder and the error image are both default_avatar.
        Glide.with(App.getInstance())
                .load(item.getOwner().getAvatar()).asBitmap()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(new BitmapImageViewTarget(holder.ivAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(Common.book_list_item_avator_radius);
                        holder.ivAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Row numbers start at one: position 0 shows "#1" and position 4 shows "#5".
        holder.tvLevel.setText("#" + (position + 1 ));

        final String ownerId = item.getOwner().getId();

        if (AccountManager.isLogOn() && TextUtils.equals(ownerId, AccountManager.getUserIdLocal())) {
            // The listener captures this bind's position and item, so it is rebuilt on every bind
            // instead of being kept with the holder.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (commentListItemClick != null) {
                        commentListItemClick.onLongClick(position, item.getId());
                    }
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        } else {
            // recycled views must not keep the listener of a previous own comment
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    public static class ViewHolder {
        @Bind(R.id.iv_comment_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_comment_author)
        TextView tvAuthor;
        @Bind(R.id.tv_comment_time)
        TextView tvTime;
        @Bind(R.id.tv_comment_content)
        TextView tvContent;

        @Bind(R.id.tv_level)
        TextView tvLevel;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
