/*
 * Feeds a RecyclerView with a list of book entries followed by one bottom bar. For each row it
 * picks between a full content card, a reduced card for a collected entry whose book data is gone,
 * and the bar. getItemCount and getItemViewType together fix the positions: books occupy 0 to
 * size-1, and the bar sits at size and appears only when the list is non-empty. onBindViewHolder
 * fills each card from the entry's info, owner and stats parts and routes every button tap, with
 * the holder's current position, to one OnItemClickLitener. The reset, clear, add, update and
 * delete methods change mListBooks and then send the matching change notification.
 */
package com.zalberia.show.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalberia.show.R;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.widget.MyBookCoverView;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.TimeUtils;
import com.zalberia.show.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter and only changed in place through clear, addAll, set and remove, so the
     * reference returned by getDataList always points at the list being shown.
     */
    private ArrayList<BookInfoEntity> mListBooks = new ArrayList<BookInfoEntity>();// Book 数据list
    LayoutInflater layoutInflater;// 加载器
    private Context context;// 上下文
    /**
     * May stay null; content-row taps check it before calling out, so those rows work without a
     * listener.
     */
    private OnItemClickLitener mOnItemClickLitener;// Item点击回调
    private boolean animateItems = false; // 动画
    private static final int ANIMATED_ITEMS_COUNT = 4;
    private int lastAnimatedPosition = -1; // 当前item的位置
    private int lastPosition = -1;
    /**
     * When true, rows owned by the logged-in user swap the follow label and the collect button for
     * the protect icon and the delete button.
     */
    private boolean isShowMy = false;//是否展示我的作品

    /**
     * getItemViewType returns one of these three codes for every position.
     */
    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_BOTTOM = 1;
    private static final int VIEW_TYPE_INVALID = 2;

    public BookListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * @param isShowMy 设置需要展示的是否是我的作品
     */
    public void setIsShowMy(boolean isShowMy) {
        this.isShowMy = isShowMy;
    }

    /**
     * The field is read at tap time, so a listener set after rows are bound still receives their
     * taps.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 获取数据List
     */
    public List<BookInfoEntity> getDataList() {
        // Returns the live backing list, not a copy. Edits made through it reach the RecyclerView
        // only once a notify call runs.
        return mListBooks;
    }


    /**
     * put动画到view
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(),
                    R.anim.item_bottom_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than content or invalid falls through to the bottom bar layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_CONTENT) {
            // With attachToRoot false the RecyclerView attaches the row itself, while the parent
            // still supplies its layout params.
            View v = layoutInflater.inflate(R.layout.book_list_item, parent, false);
            holder = new ContentViewHolder(v);
        } else if (viewType == VIEW_TYPE_INVALID) {
            holder = new InvalidContentViewHolder(layoutInflater.inflate(R.layout.book_list_item_invalid, parent, false));
        } else {
            holder = new BottomViewHolder(layoutInflater.inflate(R.layout.bottombar, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The type is computed again from the current entry, so each branch casts to the holder
        // class that was created for that type.
        if (getItemViewType(position) == VIEW_TYPE_BOTTOM) {
            // 底部栏无需绑定数据
        } else if (getItemViewType(position) == VIEW_TYPE_INVALID) {
            final InvalidContentViewHolder invalidViewHolder = (InvalidContentViewHolder) holder;
            BookInfoEntity info = mListBooks.get(position);
            // Never null here, because getItemViewType marks a row invalid only when its favorite
            // part is present.
            BookInfoEntity.FavoriteEntity favoriteEntity = info.getFavorite();
            invalidViewHolder.tvInvalidLabel.setText(favoriteEntity.getName());

            invalidViewHolder.ivInvalidCancelCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so it stays right after rows
                    // above have been inserted or removed.
                    mOnItemClickLitener.onCancelCollectClick(view, invalidViewHolder.getAdapterPosition());
                }
            });
        } else {
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // Holders are recycled, so each visibility, image and colour below is set in both
            // branches to overwrite what an earlier row left behind.
            BookInfoEntity info = mListBooks.get(position);
            final BookInfoEntity.InfoEntity infoEntity = info.getInfo();
            BookInfoEntity.OwnerEntity ownerEntity = info.getOwner();
            final BookInfoEntity.StatsEntity statsEntity = info.getStats();

            // Views and listeners are set only when the info part exists. A content row can lack
            // info when it also has no favorite part.
            if (infoEntity != null) {
                //头像
                Glide.with(context)
                        .load(ownerEntity.getAvatar())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(new BitmapImageViewTarget(contentViewHolder.ivBookAvatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The loaded bitmap is wrapped in a drawable with the shared
                                // corner radius instead of being set directly, which gives the
                                // avatar rounded corners.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(Common.book_list_item_avator_radius);//圆角
                                contentViewHolder.ivBookAvatar.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                //作者
                contentViewHolder.tvBookAuthor.setText(ownerEntity.getName());
                //时间
                contentViewHolder.tvBookTime.setText(TimeUtils.convertPublishTime(infoEntity.getModifiedOn()));

                // The owner controls need all three conditions: a logged-in user, an owner id
                // equal to the local user id, and my-works mode set through setIsShowMy. Any other
                // case shows the viewer controls.
                String ownerId = infoEntity.getOwnerId();
                //owner
                if (AccountManager.isLogOn() && TextUtils.equals(ownerId, AccountManager.getUserIdLocal()) && isShowMy) {
                    contentViewHolder.tvBookFollow.setVisibility(View.GONE);
                    contentViewHolder.ibBookProtect.setVisibility(View.VISIBLE);
                    contentViewHolder.rlBookCollect.setVisibility(View.GONE);
                    contentViewHolder.rlBookDelete.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.ibBookProtect.setVisibility(View.GONE);
                    contentViewHolder.tvBookFollow.setVisibility(View.VISIBLE);
                    contentViewHolder.rlBookCollect.setVisibility(View.VISIBLE);
                    contentViewHolder.rlBookDelete.setVisibility(View.GONE);
                }

                //图片
                Glide.with(context)
                        .load(infoEntity.getIconStore())
                        .crossFade()
                        .placeholder(R.drawable.default_book_cover)
                        .into(contentViewHolder.ivBookCover);

                //标题
                contentViewHolder.tvBookTitle.setText(infoEntity.getName());
                String desc = infoEntity.getDesc();
                // A null or empty description hides the line, so the card keeps no blank gap.
                if (TextUtils.isEmpty(desc)) {
                    contentViewHolder.tvBookDesc.setVisibility(View.GONE);
                } else {
                    contentViewHolder.tvBookDesc.setVisibility(View.VISIBLE);
                    contentViewHolder.tvBookDesc.setText(desc);
                }

                // The access count gets a unit suffix, so 12 becomes "12次".
                contentViewHolder.tvBookPlayCount.setText(String.valueOf(statsEntity.getAccCount()) + "次");

                //like count
                int likeCount = statsEntity.getLikCount();
                // Counts above 99 are capped, so 150 shows as "99". Zero or less hides the badge
                // with INVISIBLE, which keeps its space in the layout.
                if (likeCount > 0) {
                    contentViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                    contentViewHolder.tvLikeCount.setText(String.valueOf(Math.min(99, likeCount)));
                } else {
                    contentViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                }

                //bookmark
                if (statsEntity.isFavorite()) {
                    contentViewHolder.ivCollect.setImageResource(R.drawable.ic_bookmark_pressed);
                } else {
                    contentViewHolder.ivCollect.setImageResource(R.drawable.ic_bookmark_normal);
                }

                //like
                if (statsEntity.isLiked()) {
                    // A liked row turns the badge pink with white text, any other row grey with
                    // the secondary text colour.
                    contentViewHolder.ivLike.setImageResource(R.drawable.ic_liked);
                    contentViewHolder.tvLikeCount.setBackgroundResource(R.drawable.shape_circle_pink);
                    contentViewHolder.tvLikeCount.setTextColor(context.getResources().getColor(android.R.color.white));
                } else {
                    contentViewHolder.ivLike.setImageResource(R.drawable.ic_like_normal);
                    contentViewHolder.tvLikeCount.setBackgroundResource(R.drawable.shape_circle_grey);
                    contentViewHolder.tvLikeCount.setTextColor(context.getResources().getColor(R.color.secondary_text));
                }

                contentViewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onShareClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                contentViewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickLitener != null) {
                            // The entity captured at bind time picks the callback, so after a
                            // collect or cancel the row must be rebound, for example through
                            // updateSingleItem, before the next tap sends the other callback.
                            if (statsEntity.isFavorite()) {
                                mOnItemClickLitener.onCancelCollectClick(view, holder.getAdapterPosition());
                            } else {
                                mOnItemClickLitener.onCollectClick(view, holder.getAdapterPosition());
                            }
                        }
                    }
                });

                contentViewHolder.ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An entry that is already liked never reaches onLikeClick and shows a
                        // short toast instead. With no listener set, a tap on an unliked entry
                        // does nothing.
                        if (mOnItemClickLitener != null && !statsEntity.isLiked()) {
                            mOnItemClickLitener.onLikeClick(view, holder.getAdapterPosition());
                        } else if (statsEntity.isLiked()) {
                            ToastUtils.showShort("重复点赞无效哦");
                        }
                    }
                });

                contentViewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onCommentClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                contentViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onDeleteClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                contentViewHolder.ibBookProtect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onPermissionClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                //封面
                contentViewHolder.ivBookCover.setOnClickListener(new View.OnClickListener() {
                    // A tap on the cover is the row's main item click.
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }


    /**
     * 重置book数据
     */
    public void resetBookList(List<BookInfoEntity> list) {
        // A null list is ignored and the current rows stay. Otherwise the contents are replaced
        // and every row rebinds.
        if (list != null) {
            mListBooks.clear();
            mListBooks.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据list
     */
    public void clearBookList() {
        // Once the list is empty getItemCount drops to zero, so the bottom bar goes too.
        mListBooks.clear();
        notifyDataSetChanged();
    }


    /**
     * 添加book数据
     */
    public void addBookList(List<BookInfoEntity> list) {
        // The new rows are inserted at the old size, which is where the bottom bar was, so the bar
        // moves down below them; an empty adapter gains the bar as well. The list must not be null.
        int itemCountBefore = getItemCount();
        int startPosition = mListBooks.size();
        mListBooks.addAll(list);
        // With 3 books (4 items), adding 2 gives 6 items and inserts 2 at position 3. With 0
        // books, adding 2 gives 3 items and inserts 3 at position 0.
        notifyItemRangeInserted(startPosition, getItemCount() - itemCountBefore);
    }


    /**
     * item点击
     */
    public interface OnItemClickLitener {
        /**
         * Every callback receives the tapped view and the row's adapter position at tap time.
         * onCancelCollectClick comes both from invalid rows and from collected content rows.
         */
        void onItemClick(View view, int position);

        void onShareClick(View view, int position);

        void onCollectClick(View view, int position);

        void onCancelCollectClick(View view, int position);

        void onLikeClick(View view, int position);

        void onCommentClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onPermissionClick(View view, int position);
    }

    /**
     * 更新List中单个item
     */
    public void updateSingleItem(BookInfoEntity bookInfoEntity, int pos) {
        // Only this entry is replaced and only its row is notified, so the other rows keep their
        // bound state.
        if (pos < getItemCount()) {
            mListBooks.set(pos, bookInfoEntity);
            notifyItemChanged(pos);
        }
    }

    /**
     * 删除指定位置的item
     */
    public void deleteSingleItem(int pos) {
        // pos must be a book index. Afterwards getItemCount is either 0 or at least 2, never 1.
        mListBooks.remove(pos);
        // More than one item left means at least one book plus the bar, so one removal notice is
        // enough. Otherwise the list is now empty and the bar vanishes too, so everything is
        // refreshed; deleting the only book is that case.
        if (getItemCount() > 1) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 获取指定位置的book info entity
     */
    public BookInfoEntity getBookInfoByPos(int position) {
        // The bar position, which equals the list size, yields null instead of reaching get.
        return position < mListBooks.size() ? mListBooks.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // For example, 5 books give 6 items, the last being the bar at position 5, while an empty
        // list gives 0, so no bar is shown.
        int size = mListBooks.size();
        // 非空时多出一项底部栏
        return (size == 0) ? 0 : size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The bar position is checked first, so the list is never indexed at its size.
        int viewType = VIEW_TYPE_INVALID;
        if (position == mListBooks.size()) {
            viewType = VIEW_TYPE_BOTTOM;
        } else {
            BookInfoEntity bookInfoEntity = mListBooks.get(position);
            BookInfoEntity.InfoEntity infoEntity = bookInfoEntity.getInfo();
            BookInfoEntity.FavoriteEntity favoriteEntity = bookInfoEntity.getFavorite();
            // A row is invalid only when its favorite part is present and its info or sharing part
            // is null. For example, a favorite with null sharing is invalid, while a null favorite
            // is always content.
            BookInfoEntity.SharingEntity sharingEntity = bookInfoEntity.getSharing();

            // 收藏的作品缺少info或sharing时视为失效
            if (!(infoEntity == null && favoriteEntity != null || sharingEntity == null && favoriteEntity != null)) {
                viewType = VIEW_TYPE_CONTENT;
            }
        }

        return viewType;
    }

    /**
     * The fields are package-private so the ViewBinder in the same package can assign them.
     * ButterKnife.bind in the constructor fills them from book_list_item.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_book_avatar)
        ImageView ivBookAvatar;
        @Bind(R.id.tv_book_author)
        TextView tvBookAuthor;
        @Bind(R.id.tv_book_time)
        TextView tvBookTime;
        @Bind(R.id.tv_book_follow)
        TextView tvBookFollow;
        @Bind(R.id.ib_book_protect)
        ImageView ibBookProtect;
        @Bind(R.id.iv_book_cover)
        MyBookCoverView ivBookCover;
        @Bind(R.id.tv_book_title)
        TextView tvBookTitle;
        @Bind(R.id.tv_book_desc)
        TextView tvBookDesc;
        @Bind(R.id.tv_book_play_count)
        TextView tvBookPlayCount;
        @Bind(R.id.rl_book_share)
        RelativeLayout ibBookShare;
        @Bind(R.id.rl_book_comment)
        View ibBookComment;
        @Bind(R.id.wrapper_book_like)
        View ibBookLike;
        @Bind(R.id.rl_book_collect)
        RelativeLayout rlBookCollect;
        @Bind(R.id.rl_book_delete)
        RelativeLayout rlBookDelete;

        @Bind(R.id.ib_share)
        ImageView ivShare;
        @Bind(R.id.ib_comment)
        ImageView ivComment;
        @Bind(R.id.ib_like)
        ImageView ivLike;
        @Bind(R.id.tv_like_count)
        TextView tvLikeCount;
        @Bind(R.id.ib_collect)
        ImageView ivCollect;
        @Bind(R.id.ib_delete)
        ImageView ivDelete;

        public ContentViewHolder(View view) {
            super(view);
            // Binding runs once per holder. A recycled holder keeps these views, and only
            // onBindViewHolder refreshes what they show.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the inflated bottombar layout; no data is bound into it.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View view) {
            super(view);
        }
    }

    public class InvalidContentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_invalid_label)
        TextView tvInvalidLabel;
        @Bind(R.id.iv_invalid_collect_cancel)
        ImageView ivInvalidCancelCollect;

        public InvalidContentViewHolder(View view) {
            super(view);
            // Fills the label and the cancel icon from book_list_item_invalid through the matching
            // ViewBinder.
            ButterKnife.bind(this, view);
        }
    }
}
