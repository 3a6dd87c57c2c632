/*
 * Shows one book's details and comments and handles the owner's and visitors' actions on it.
 * initViewsAndEvents reads the book passed in the launching intent, fills the header, picks owner
 * or visitor controls and requests the first comment page; scrolling the comment list then asks
 * for further pages while isCanLoadMore holds. Clicks go to interactors that are handed this
 * activity, and the success and failure methods of the listener interfaces it implements update
 * the views and the shared currentBookInfoEntity. For like, collect, permission and delete they
 * also broadcast the change so other screens can refresh. A bottom ViewSwitcher alternates between
 * its normal child 0 and the comment-entry child 1.
 */
package com.zalberia.show.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.bean.CommentEntity;
import com.zalberia.show.bean.ResponseBookShareEntity;
import com.zalberia.show.bean.ResponseCommentListEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.config.Init;
import com.zalberia.show.interactor.ICommentInteractor;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.BookInteractorImpl;
import com.zalberia.show.interactor.impl.CommentInteractorImpl;
import com.zalberia.show.listeners.IBookManipulateListner;
import com.zalberia.show.listeners.ICommentListener;
import com.zalberia.show.listeners.IPermissionClickListener;
import com.zalberia.show.listeners.IShareClickListener;
import com.zalberia.show.ui.adapter.CommentListAdapter;
import com.zalberia.show.ui.utils.AuthUtils;
import com.zalberia.show.ui.widget.ListViewForScrollView;
import com.zalberia.show.ui.widget.MyBookCoverView;
import com.zalberia.show.ui.widget.MyNestedScrollView;
import com.zalberia.show.ui.widget.PassSharePopupWindow;
import com.zalberia.show.ui.widget.SetPermissionPopupWindow;
import com.zalberia.show.ui.widget.ShareBoardPopupWindow;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.TimeUtils;
import com.zalberia.show.utils.net.UriHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own listener for comment, book, share, permission and comment-row callbacks, so
 * every result lands in this one instance and works on its fields.
 */
public class BookDetailActivity extends BaseActivity implements
        ICommentListener, IBookManipulateListner, IShareClickListener,
        IPermissionClickListener, CommentListAdapter.ICommentListItemClick {
    static String TAG = BookDetailActivity.class.getSimpleName();
    /**
     * Set to this activity at the start of initViewsAndEvents. The popup, Glide and share code
     * reads it, so those paths must not run before that point.
     */
    Activity activity;
    @Bind(R.id.iv_book_avatar)
    ImageView ivBookAvatar;
    @Bind(R.id.tv_book_author)
    TextView tvBookAuthor;
    @Bind(R.id.tv_book_time)
    TextView tvBookTime;
    @Bind(R.id.tv_book_follow)
    TextView tvBookFollow;
    @Bind(R.id.iv_book_protect)
    ImageView ivBookProtect;
    @Bind(R.id.iv_book_cover)
    MyBookCoverView ivBookCover;
    @Bind(R.id.tv_book_title)
    TextView tvBookTitle;
    @Bind(R.id.tv_book_category)
    TextView tvBookCategory;
    @Bind(R.id.tv_book_desc)
    TextView tvBookDesc;
    @Bind(R.id.tvCommentCount)
    TextView tvCommentCount;
    @Bind(R.id.bottomViewSwitcher)
    ViewSwitcher bottomViewSwitcher;

    @Bind(R.id.app_bar)
    AppBarLayout appBarLayout;
    @Bind(R.id.scrollView)
    MyNestedScrollView scrollView;
    @Bind(R.id.lv_comment)
    ListViewForScrollView lvComment;
    @Bind(R.id.etComment)
    EditText etComment;
    @Bind(R.id.tv_empty_comment_view)
    TextView tvEmptyView;
    @Bind(R.id.btnSendComment)
    Button btnSendComment;
    @Bind(R.id.fab_play)
    FloatingActionButton fabPlay;

    FrameLayout flContent;
    CommentListAdapter commentListAdapter;
    @Bind(R.id.iv_action_collect)
    ImageView ivCollect;
    @Bind(R.id.iv_action_like)
    ImageView ivLike;
    @Bind(R.id.tv_like_count)
    TextView tvLikeCount;
    @Bind(R.id.iv_action_delete)
    ImageView ivDelete;
    @Bind(R.id.iv_action_share)
    ImageView ivShare;

    /**
     * Cover height in pixels. It stays 0 until the runnable posted at the end of
     * initViewsAndEvents measures it after layout; the FAB scroll threshold is this value minus
     * 100.
     */
    int bookCoverHeight = 0;
    /**
     * Zero-based index of the last comment page requested. onRefreshComment resets it and
     * onLoadMore increments it before asking.
     */
    int currentPage = 0;
    /**
     * Set by successful list responses, and cleared while a next page is on its way. While true,
     * the list scroll listener keeps requesting the next page.
     */
    boolean isCanLoadMore = true;

    /**
     * The book on screen. onQuerySingleBookSuccess replaces it wholesale, while the like, collect
     * and permission callbacks edit it in place before broadcasting it.
     */
    BookInfoEntity currentBookInfoEntity;

    boolean isCollected = false;
    boolean isLiked = false;
    /**
     * Like count read once from the intent's stats; onLikeSuccess displays this value plus one.
     */
    int likeCount = 0;
    String commentContent = "";

    /**
     * Total taken from the last refresh, then kept in step by a local send (+1) and delete (-1),
     * so the header text stays right without a refetch.
     */
    int totalCommentCount = 0;
    UMSocialService mShareController = App.getSocialServiceController();
    /**
     * Shared by refresh and send, whereas load-more and delete build their own
     * CommentInteractorImpl.
     */
    ICommentInteractor commentInteractor = new CommentInteractorImpl(this);
    /**
     * Comment being sent, filled locally in onClickSendComment so that onSendCommentSuccess only
     * has to add the server id before showing it.
     */
    CommentEntity currentComment = new CommentEntity();
    /**
     * True while comment entry is active. It is set from the intent or by the comment icon, and
     * back presses, root taps and scrolling consult it to drop back to child 0.
     */
    boolean isCommentMode = false;
    /**
     * Reloads the book after a logon broadcast. It is registered in initViewsAndEvents and
     * unregistered in onDestroy.
     */
    protected BroadcastReceiver broadcastReceiverAfterLogon = null;
    /**
     * Taken from the launching intent and echoed into every update and delete broadcast.
     */
    String fromType = "";
    /**
     * True when the book's owner id matches the local user id. It swaps the collect control for
     * the delete and permission controls and is passed on to PlayActivity.
     */
    private boolean isMy = false;
    /**
     * Adapter row chosen for deletion by onLongClick; at -1, onDeleteCommentSuccess removes
     * nothing.
     */
    int currentCommentPos = -1;
    String currentBookId;
    /**
     * Share code of a password-protected book, kept by onShareClick so onQueryBookSharePassSuccess
     * can build the share link.
     */
    String bookShareCode = "";

    /**
     * Enters comment mode only when interceptNoAuth returns true. showNext moves from child 0 to
     * 1, and from 1 it wraps back to 0, because a ViewSwitcher advances cyclically.
     */
    @OnClick(R.id.iv_action_comment)
    void onClickComment() {
        if (AuthUtils.interceptNoAuth(this)) {
            isCommentMode = true;
            bottomViewSwitcher.showNext();
        }
    }

    /**
     * In comment mode a tap on the root returns the switcher to child 0, but isCommentMode stays
     * true.
     */
    @OnClick(R.id.detail_root_layout)
    void onClickDetailRootlayout() {
        Toast.makeText(this, "ddd", Toast.LENGTH_SHORT).show();

        if (isCommentMode) {
            if (bottomViewSwitcher.getDisplayedChild() == 1) {
                bottomViewSwitcher.setDisplayedChild(0);
            }

        }
    }

    /**
     * Opens the permission popup with the current sharing state, which may be null. The popup is
     * handed this activity as the IPermissionClickListener, whose performPermissionUpdate sends
     * the change.
     */
    @OnClick(R.id.iv_book_protect)
    void onClickBookProtect() {
        BookInfoEntity.SharingEntity status = currentBookInfoEntity.getSharing();
        PopupWindow menuWindow = new SetPermissionPopupWindow(
                mContext, BookDetailActivity.this, status);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * Nothing happens unless validateComment passes. The field and button are then disabled so a
     * second send cannot start, and both the success and the failure callbacks re-enable them.
     */
    @OnClick(R.id.btnSendComment)
    void onClickSendComment() {
        if (validateComment()) {
            commentContent = etComment.getText().toString();
            etComment.setEnabled(false);
            btnSendComment.setEnabled(false);
            // A new entity for each send, stamped with the local clock and with the locally stored
            // nickname, avatar and user id, so the list can show it without a refetch.
            currentComment = new CommentEntity();
            currentComment.setTime(new Date().getTime());
            currentComment.setContent(commentContent);
            CommentEntity.OwnerEntity ownerEntity =
                    new CommentEntity.OwnerEntity(
                            AccountManager.getNickNameLocal(),
                            AccountManager.getAvatarLocal(),
                            AccountManager.getUserIdLocal());
            currentComment.setOwner(ownerEntity);
            commentInteractor.sendComment(currentBookId, commentContent);
        }
    }

    /**
     * The share code stays empty when the book has no sharing entry. PlayActivity receives the
     * owner id, book id, code, name and whether the viewer owns the book.
     */
    @OnClick(R.id.fab_play)
    void onClickPlay() {
        String shareCode = "";
        if (null != currentBookInfoEntity.getSharing()) {
            shareCode = currentBookInfoEntity.getSharing().getCode();
        }

        PlayActivity.start(this, currentBookInfoEntity.getInfo().getOwnerId(), currentBookId, shareCode, currentBookInfoEntity.getInfo().getName(), isMy);
    }

    /**
     * SwipeBackHelper's onCreate, onPostCreate and onDestroy are called from the matching
     * lifecycle steps; onCreate runs before the content view is set.
     */
    @Override
    protected void initBeforeSetContentView() {
        SwipeBackHelper.onCreate(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //用户创建结束后处理
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_book_detail2;
    }


    /**
     * Needs the book_detail extra, since this method and the later handlers dereference
     * currentBookInfoEntity directly.
     */
    @Override
    protected void initViewsAndEvents() {
        activity = this;
        // After a logon elsewhere, the book is fetched again so the collect and like states match
        // the new user. onQuerySingleBookSuccess hides the loading dialog shown here.
        broadcastReceiverAfterLogon = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toggleShowLoadingDialog(true);
                new BookInteractorImpl(BookDetailActivity.this)
                        .getSingleBookInfo(currentBookId);
            }
        };
        App.registerLocalReceiver(broadcastReceiverAfterLogon, new IntentFilter("zalberia.action.AFTER_LOGON"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        currentBookInfoEntity = intent.getParcelableExtra("book_detail");
        // The key spelling is_commment_mode must match the one used by the launch overload that
        // sets it.
        isCommentMode = intent.getBooleanExtra("is_commment_mode", false);
        fromType = intent.getStringExtra("from_type");

        BookInfoEntity.InfoEntity infoEntity = currentBookInfoEntity.getInfo();
        BookInfoEntity.StatsEntity statsEntity = currentBookInfoEntity.getStats();

        //book
        currentBookId = infoEntity.getId();
        // Only the collected case changes the icon here.
        isCollected = currentBookInfoEntity.getStats().isFavorite();
        if (isCollected) {
            ivCollect.setImageResource(R.drawable.ic_bookmark_pressed);
        }

        // A zero count leaves the badge as the layout defines it; a positive count makes it
        // visible with the number.
        likeCount = statsEntity.getLikCount();
        if (likeCount > 0) {
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(String.valueOf(likeCount));
        }

        isLiked = statsEntity.isLiked();
        if (isLiked) {
            ivLike.setImageResource(R.drawable.ic_liked);
            tvLikeCount.setBackgroundResource(R.drawable.shape_circle_pink);
            tvLikeCount.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            tvLikeCount.setBackgroundResource(R.drawable.shape_circle_grey);
            tvLikeCount.setTextColor(getResources().getColor(R.color.secondary_text));
        }

        // owner
        BookInfoEntity.OwnerEntity ownerEntity = currentBookInfoEntity.getOwner();


        // Loads the avatar as a bitmap and wraps it in a RoundedBitmapDrawable with the shared
        // corner radius. The default avatar shows while loading and on error.
        Glide.with(this).load(ownerEntity.getAvatar()).asBitmap()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(new BitmapImageViewTarget(ivBookAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(Common.book_list_item_avator_radius);
                        ivBookAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });

        tvBookAuthor.setText(ownerEntity.getName());

        tvBookTime.setText(TimeUtils.trimp2YMD(infoEntity.getModifiedOn()));

        Glide.with(this)
                .load(infoEntity.getIconStore())
                .crossFade()
                .placeholder(R.drawable.default_book_cover)
                .into(ivBookCover);
        tvBookTitle.setText(infoEntity.getName());
        tvBookCategory.setText(infoEntity.getCategory());

        //desc
        String desc = infoEntity.getDesc();
        // An empty or null description hides the text view entirely instead of leaving a blank
        // line.
        if (TextUtils.isEmpty(desc)) {
            tvBookDesc.setVisibility(View.GONE);
        } else {
            tvBookDesc.setText(desc);
        }

        initCommentList();

        if (isCommentMode) bottomViewSwitcher.setDisplayedChild(1);

        // Any scroll closes comment entry. The FAB hides or shows around the offset
        // bookCoverHeight - 100: with a 600 px cover, t = 520 animates it out, t = 480 brings it
        // back, and t = 500 exactly does nothing.
        scrollView.setScrollListener(new MyNestedScrollView.onScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isCommentMode) {
                    if (bottomViewSwitcher.getDisplayedChild() == 1) {
                        bottomViewSwitcher.setDisplayedChild(0);
                    }
                }
                if (t > bookCoverHeight - 100) {
                    // mIsAnimatingOut keeps repeated scroll events from restarting the exit
                    // animation. Re-entry waits until animateOut has made the button INVISIBLE.
                    if (!mIsAnimatingOut && fabPlay.getVisibility() == View.VISIBLE) {
                        animateOut(fabPlay);
                    }
                } else if (t < bookCoverHeight - 100) {
                    if (fabPlay.getVisibility() == View.INVISIBLE) {
                        animateIn(fabPlay);
                    }
                }
            }
        });


        // TextUtils.equals treats two nulls as equal, so a null owner id together with no local
        // user id counts as the viewer's own book.
        if (TextUtils.equals(currentBookInfoEntity.getInfo().getOwnerId(), AccountManager.getUserIdLocal())) {
            isMy = true;
        }

        if (isMy) {
            ivCollect.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            ivBookProtect.setVisibility(View.VISIBLE);
        } else {
            ivCollect.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            ivBookProtect.setVisibility(View.GONE);
        }


        // The cover has no height until it is laid out, so its height is read in a runnable posted
        // to the view. Until that runs, bookCoverHeight is 0 and the FAB threshold is -100.
        ivBookCover.post(new Runnable() {
            @Override
            public void run() {
                bookCoverHeight = ivBookCover.getHeight();
                Log.i(TAG, "run: " + bookCoverHeight);
            }
        });

    }

    //点击edittext以外的地方隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // On each press, if a focused EditText or Button lies outside the touch, the bottom
        // switcher goes back to child 0 before normal dispatch. Other actions go to the window
        // first and then to onTouchEvent, which is what Activity's own dispatch does for them.
        boolean ret = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (bottomViewSwitcher.getDisplayedChild() == 1) {
                    bottomViewSwitcher.setDisplayedChild(0);
                }

            }
            ret = super.dispatchTouchEvent(ev);

        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }

    /**
     * 点击edittext之外的地方隐藏软键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for a focused EditText or Button and a touch strictly outside its
        // window rectangle; touch coordinates at this level are window-relative, like
        // getLocationInWindow. With the view at (20, 1000) and size 600 x 100, a touch at (300,
        // 500) gives true, (300, 1050) gives false, and a touch on an edge such as x = 20 counts
        // as outside.
        boolean ret = false;
        if (v != null && (v instanceof EditText || v instanceof Button)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Starts with the placeholder count text and a hidden list; onRefreshLoadSuccess reveals the
     * list when the total is positive.
     */
    private void initCommentList() {
        tvCommentCount.setText("暂无评论");

        lvComment.setFocusable(false);
        commentListAdapter = new CommentListAdapter(this);
        commentListAdapter.setCommentListItemClick(this);
        lvComment.setAdapter(commentListAdapter);
        lvComment.setVisibility(View.GONE);

        lvComment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads more once the visible rows plus a margin of 3 exceed the row count. With
                // 10 rows, 8 visible gives 11 > 10 and loads, while 7 visible gives 10 and does
                // not; an empty list never triggers.
                if (isCanLoadMore) {
                    // 满足加载更多
                    if (totalItemCount > 0 && (visibleItemCount + 3 > totalItemCount)) {
                        onLoadMore();
                    }
                }
            }
        });


        // init data
        onRefreshComment();
    }

    /**
     * Passes only for an authorised user with non-empty text. Empty text shakes the send button;
     * an unauthorised user gets false without the shake.
     */
    private boolean validateComment() {
        boolean result = false;
        if (AuthUtils.interceptNoAuth(this)) {
            if (!TextUtils.isEmpty(etComment.getText())) {
                result = true;
            } else {
                btnSendComment.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.shake_error));
            }
        }
        return result;

    }

    /**
     * Back first leaves comment mode. Only a press made outside comment mode finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isCommentMode) {
            bottomViewSwitcher.setDisplayedChild(0);
            isCommentMode = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pairs with the receiver registration in initViewsAndEvents and with
     * SwipeBackHelper.onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiverAfterLogon != null) {
            App.unregisterLocalReceiver(broadcastReceiverAfterLogon);
        }
        SwipeBackHelper.onDestroy(this);
    }

    /**
     * Asks for confirmation before deleting the comment with this id. The row position is stored
     * for onDeleteCommentSuccess to remove.
     */
    @Override
    public void onLongClick(final int pos, final String id) {
        new MaterialDialog.Builder(this)
                .content("删除?")
                .positiveText("确认")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        deleteComment(id);
                        currentCommentPos = pos;
                    }
                })
                .show();
    }

    /**
     * Shows the progress dialog that both delete callbacks dismiss.
     */
    private void deleteComment(String id) {

        customProgressDialog.show();
        new CommentInteractorImpl(this).deleteComment(id);
    }


    /**
     * A positive total shows the list, fills how_many_comments with the total and replaces the
     * adapter data. A zero total shows the empty view instead.
     */
    @Override
    public void onRefreshLoadSuccess(ResponseCommentListEntity responseCommentListEntity) {
        totalCommentCount = responseCommentListEntity.getObject().getTotal();

        if (totalCommentCount > 0) {

            tvEmptyView.setVisibility(View.GONE);
            lvComment.setVisibility(View.VISIBLE);
            String str = getString(R.string.how_many_comments);
            String totalStr = String.format(str, totalCommentCount);
            tvCommentCount.setText(totalStr);
            List<CommentEntity> list = responseCommentListEntity.getObject().getItems();
            commentListAdapter.setUpDataList(list);
            // More pages exist when the page count exceeds the pages fetched so far. If
            // calculateTotalPages gives 3 and currentPage is 0, then 3 > 1 keeps loading on; at
            // currentPage 2, 3 > 3 turns it off.
            isCanLoadMore = (UriHelper.calculateTotalPages(totalCommentCount) > currentPage + 1);
        } else {
            tvEmptyView.setVisibility(View.VISIBLE);
            lvComment.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and shows the empty view.
     */
    @Override
    public void onLoadFailed(String failed) {
        tvEmptyView.setVisibility(View.VISIBLE);
        lvComment.setVisibility(View.GONE);
    }

    /**
     * Re-enables input and gives the locally built comment its server id. It then inserts the
     * comment at the top, scrolls there and raises the total by one before rewriting the header.
     */
    @Override
    public void onSendCommentSuccess(String commentId) {
        etComment.setEnabled(true);
        btnSendComment.setEnabled(true);
        currentComment.setId(commentId);

        showToast("发布成功");
        etComment.setText("");
        bottomViewSwitcher.setDisplayedChild(0);
        lvComment.setVisibility(View.VISIBLE);
        totalCommentCount++;
        commentListAdapter.addDataFromTop(currentComment);
        lvComment.setSelection(0);

        // calculate count
        String str = getString(R.string.how_many_comments);

        String totalStr = String.format(str, totalCommentCount);
        tvCommentCount.setText(totalStr);
    }

    /**
     * Re-enables input; the typed text stays in the field.
     */
    @Override
    public void onSendCommentFailed(String failed) {
        etComment.setEnabled(true);
        btnSendComment.setEnabled(true);
        showToast("发布失败" + failed);
    }

    /**
     * Removes the row recorded by onLongClick, lowers the total by one and rewrites the header.
     */
    @Override
    public void onDeleteCommentSuccess() {
        if (null != customProgressDialog) {
            customProgressDialog.dismiss();
        }
        if (-1 != currentCommentPos) {
            commentListAdapter.removeData(currentCommentPos);
            totalCommentCount--;
            // calculate count
            String str = getString(R.string.how_many_comments);

            String totalStr = String.format(str, totalCommentCount);
            tvCommentCount.setText(totalStr);
        }
    }

    @Override
    public void onDeleteCommentFailed(String error) {
        if (null != customProgressDialog) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Restarts from page 0 with page size UriHelper.PAGE_LIMIT through the shared interactor. The
     * first argument differs between this call and the one in onLoadMore.
     */
    void onRefreshComment() {
        currentPage = 0;
        commentInteractor.getCommnentList(266,
                currentBookInfoEntity.getInfo().getId(), UriHelper.PAGE_LIMIT, currentPage);
    }

    /**
     * Advances the page and clears isCanLoadMore before the request, so the scroll events that
     * keep firing do not ask again; onLoadMoreSuccess sets the flag again.
     */
    void onLoadMore() {
        currentPage += 1;
        isCanLoadMore = false;
        new CommentInteractorImpl(this).getCommnentList(276,
                currentBookInfoEntity.getInfo().getId(), UriHelper.PAGE_LIMIT, currentPage);

    }

    /**
     * Appends instead of replacing, and recomputes isCanLoadMore from the total in this response
     * using the same rule as a refresh.
     */
    @Override
    public void onLoadMoreSuccess(ResponseCommentListEntity responseCommentListEntity) {
        int total = responseCommentListEntity.getObject().getTotal();
        List<CommentEntity> list = responseCommentListEntity.getObject().getItems();
        commentListAdapter.addDataList(list);
        isCanLoadMore = (UriHelper.calculateTotalPages(total) > currentPage + 1);

    }

    /**
     * Picks one of three routes by sharing type. A password-protected book fetches its password
     * first and shares through onQueryBookSharePassSuccess. A missing or private setting shows a
     * toast and opens the permission popup. Any other type calls Init.initUmengShare and opens the
     * share board, which is handed this activity as its IShareClickListener.
     */
    @OnClick(R.id.iv_action_share)
    void onShareClick() {
        BookInfoEntity.SharingEntity sharingEntity = currentBookInfoEntity.getSharing();
        // The password check runs first; a null sharing entity falls through to the private
        // branch.
        if (sharingEntity != null && sharingEntity.getType() == Constants.PERMISSION_STATUS.PASSOWRD.getValue()) {
            bookShareCode = sharingEntity.getCode();
            toggleShowLoadingDialog(true);
            new BookInteractorImpl(this).getBookPass(bookShareCode);
        } else {
            if (sharingEntity == null || sharingEntity.getType() == Constants.PERMISSION_STATUS.PRIVATE.getValue()) {
                showToastLong("请先确认设置图册的分享权限为<公开>");
                currentBookId = currentBookInfoEntity.getInfo().getId();
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = activity.getWindow().getDecorView().getHeight();
                PopupWindow menuWindow = new SetPermissionPopupWindow(
                        mContext, BookDetailActivity.this, sharingEntity);
                menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);
            } else {
                Init.initUmengShare(activity);

                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = activity.getWindow().getDecorView().getHeight();
                PopupWindow menuWindow = new ShareBoardPopupWindow(
                        mContext, BookDetailActivity.this);
                menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                menuWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);
            }
        }
    }

    /**
     * Builds the book's page link from bookShareCode and shows it with the returned password in a
     * popup anchored to the content view.
     */
    @Override
    public void onQueryBookSharePassSuccess(String pass) {
        toggleShowLoadingDialog(false);
        String link = "http://www.albumshare.example/p.html?sapp=" + bookShareCode + "#/";
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        PopupWindow menuWindow = new PassSharePopupWindow(
                mContext, link, pass);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * Stores the new sharing entity, or null when the response is null, so later share clicks take
     * the matching route. It then broadcasts the updated book.
     */
    @Override
    public void onUpdatePermissionSuccess(ResponseBookShareEntity responseBookShareEntity) {
        //update success
        toggleShowLoadingDialog(false);
        showToast("权限设置成功");
        if (responseBookShareEntity != null) {
            currentBookInfoEntity.setSharing(responseBookShareEntity.getObject());
        } else {
            currentBookInfoEntity.setSharing(null);
        }

        //update list
        App.sendLocalBroadcast(Common.getUpdateItemIntent(currentBookInfoEntity, fromType));

    }

    @Override
    public void onUpdatePermissionFailed() {
        toggleShowLoadingDialog(false);
        showToast("权限设置失败");
    }

    @Override
    public void onQueryBookSharePassFailed() {
        toggleShowLoadingDialog(false);
        showToast("获取分享密码失败");
    }


    /**
     * Receives the chosen permission and shows the loading dialog that both permission callbacks
     * hide.
     */
    @Override
    public void performPermissionUpdate(Constants.PERMISSION_STATUS permission) {
        toggleShowLoadingDialog(true);
        new BookInteractorImpl(this).setBookPermission(currentBookId, permission);

    }

    /**
     * Branches on isCollected: a collected book is uncollected and any other book is collected.
     * The flag itself only changes in the success callbacks.
     */
    @OnClick(R.id.iv_action_collect)
    public void onCollectClick() {
        if (AuthUtils.interceptNoAuth(this)) {
            if (isCollected) {
                //cancel collect
                new BookInteractorImpl(this)
                        .cancelCollectBook(currentBookId);
            } else {
                // collect book
                new BookInteractorImpl(this).collectBook(currentBookId);
            }
        }
    }

    /**
     * Sends a like; there is no unlike path here.
     */
    @OnClick(R.id.iv_action_like)
    public void onLikeClick() {
        new BookInteractorImpl(this)
                .likeBook(currentBookId);
    }

    /**
     * Deletes the whole book only after confirmation; onDeleteSuccess then closes the screen.
     */
    @OnClick(R.id.iv_action_delete)
    public void onDeleteClick() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

        builder.content("确认删除后数据不可恢复");
        builder.positiveText(R.string.confirm);
        builder.negativeText(R.string.cancel);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                new BookInteractorImpl(BookDetailActivity.this)
                        .deleteBook(currentBookId);

            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);

            }
        });

        MaterialDialog dialog = builder.build();

        dialog.show();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    /**
     * Configures content for the chosen platform and posts it directly; a toast appears when the
     * post listener's onComplete is called.
     */
    @Override
    public void onShareSocial(SHARE_MEDIA share_media) {
        configShareContent(share_media, currentBookInfoEntity);
        // 直接分享
        mShareController.postShare(BookDetailActivity.this,
                share_media,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity
                            entity) {
                        showToast("分享成功");
                    }
                });

    }

    @Override
    public void onShareCommunity() {

    }

    /**
     * Shows the liked styling and likeCount + 1. It then marks the entity liked and adds one to
     * its stats count before broadcasting it.
     */
    @Override
    public void onLikeSuccess() {
        ivLike.setImageResource(R.drawable.ic_liked);
        tvLikeCount.setBackgroundResource(R.drawable.shape_circle_pink);
        tvLikeCount.setTextColor(getResources().getColor(android.R.color.white));
        tvLikeCount.setText(String.valueOf(likeCount + 1));
        tvLikeCount.setVisibility(View.VISIBLE);

        currentBookInfoEntity.getStats().setLiked(true);
        currentBookInfoEntity.getStats().addOneLikCount();
        Intent intent = Common.getUpdateItemIntent(currentBookInfoEntity, fromType);
        App.sendLocalBroadcast(intent);
    }

    @Override
    public void onLikeError() {
        showToast("系统异常，请稍后再试");
    }

    @Override
    public void onLikeFailed(String failedMessage) {
        showToast(failedMessage);
    }

    /**
     * Sets isCollected, the icon and the entity's favorite flag together, then broadcasts the book
     * for lists showing it.
     */
    @Override
    public void onCollectSuccess() {
        showToast("收藏成功");
        isCollected = true;
        ivCollect.setImageResource(R.drawable.ic_bookmark_pressed);
        //update list
        currentBookInfoEntity.getStats().setFavorite(true);
        Intent intent = Common.getUpdateItemIntent(currentBookInfoEntity, fromType);
        App.sendLocalBroadcast(intent);
    }

    @Override
    public void onCollectFailed(String msg) {
        showToast(msg);
    }

    /**
     * Mirrors onCollectSuccess with every value reversed.
     */
    @Override
    public void onCancelCollectSuccess() {
        showToast("取消收藏成功");
        isCollected = false;
        ivCollect.setImageResource(R.drawable.ic_bookmark_normal);
        currentBookInfoEntity.getStats().setFavorite(false);

        //update list
        Intent intent = Common.getUpdateItemIntent(currentBookInfoEntity, fromType);
        App.sendLocalBroadcast(intent);

    }

    /**
     * Broadcasts the delete action tagged with fromType, then closes the screen.
     */
    @Override
    public void onDeleteSuccess() {
        //send delete item
        App.sendLocalBroadcast(new Intent("zalberia.action.DELETE_SINGLE_ITEM").putExtra("from_type", fromType));
        finish();

    }

    /**
     * Applies the book fetched again after logon: it replaces currentBookInfoEntity and resets
     * both icons from its stats, including the normal icons. The like badge is left as it was.
     */
    @Override
    public void onQuerySingleBookSuccess(BookInfoEntity response) {
        toggleShowLoadingDialog(false);
        currentBookInfoEntity = response;
        isCollected = currentBookInfoEntity.getStats().isFavorite();
        if (isCollected) {
            ivCollect.setImageResource(R.drawable.ic_bookmark_pressed);
        } else {
            ivCollect.setImageResource(R.drawable.ic_bookmark_normal);
        }
        isLiked = currentBookInfoEntity.getStats().isLiked();
        if (isLiked) {
            ivLike.setImageResource(R.drawable.ic_liked);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_normal);
        }
    }


    /**
     * Reads the sharing code without a null check; when reached from onShareClick, the board opens
     * only for a present, non-private, non-password setting. SINA gets plain text with the link
     * appended plus the image. WEIXIN, WEIXIN_CIRCLE, QQ and QZONE each build platform content
     * with title, description, link and image. Every case also records a social event through
     * MobclickAgent, and other platforms set nothing here.
     */
    private void configShareContent(SHARE_MEDIA current, BookInfoEntity bookInfo) {
        String url = "http://www.albumshare.example/p.html?sapp=" + bookInfo.getSharing().getCode() + "#/";

        BookInfoEntity.InfoEntity infoEntity = bookInfo.getInfo();
        UMImage urlImage = new UMImage(activity, infoEntity.getIconStore());
        String shareContent = infoEntity.getDesc();
        String title = infoEntity.getName();

        switch (current) {

            case SINA:
                //sina
                mShareController.setShareContent("快来看看我制作的图册:《"
                        + title +
                        "》, 描述:"
                        + shareContent + url);
                mShareController.setShareImage(urlImage);

                UMPlatformData plat = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, plat);

                break;
            case WEIXIN:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(shareContent);
                weixinContent.setTitle(title);
                weixinContent.setTargetUrl(url);
                weixinContent.setShareMedia(urlImage);

                mShareController.setShareMedia(weixinContent);

                UMPlatformData weixinPlat = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, weixinPlat);

                break;
            case WEIXIN_CIRCLE:
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(shareContent);
                circleMedia.setTitle(title);
                circleMedia.setShareMedia(urlImage);
                circleMedia.setTargetUrl(url);

                mShareController.setShareMedia(circleMedia);

                UMPlatformData circlePlat = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, circlePlat);
                break;
            case QQ:
                QQShareContent qqShareContent = new QQShareContent();

                qqShareContent.setShareContent(shareContent);
                qqShareContent.setTargetUrl(url);
                qqShareContent.setTitle(title);
                qqShareContent.setShareMedia(urlImage);

                mShareController.setShareMedia(qqShareContent);

                UMPlatformData qqPlat = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, qqPlat);

                break;
            case QZONE:
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(shareContent);
                qzone.setTargetUrl(url);
                qzone.setTitle(title);
                qzone.setShareMedia(urlImage);

                mShareController.setShareMedia(qzone);

                UMPlatformData qzonePlat = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, qzonePlat);

                break;

        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra keys here must match the ones read in initViewsAndEvents.
     */
    public static void launch(Activity context, Parcelable parcel, String fromType) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_detail", parcel);
        intent.putExtra("from_type", fromType);
        context.startActivity(intent);
    }

    /**
     * On Lollipop and later, the given view is shared into the new screen under the transition
     * name book_cover; older versions start without a transition.
     */
    public static void launch(Activity context, Parcelable parcel, String type, View shareView) {
        final Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_detail", parcel);
        intent.putExtra("from_type", type);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(context, shareView, "book_cover"
                    );
            context.startActivity(intent, options.toBundle());
        } else { // Swap without transition
            context.startActivity(intent);
        }
    }

    /**
     * Sets no from_type, so fromType is null in the started activity and in its broadcasts.
     */
    public static void launchForResult(Fragment fragment, Parcelable parcel, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookDetailActivity.class);
        intent.putExtra("book_detail", parcel);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens straight into comment entry when is_comment_mode is true.
     */
    public static void launch(Context context, Parcelable parcel, boolean is_comment_mode, String fromType) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_detail", parcel);
        intent.putExtra("is_commment_mode", is_comment_mode);
        intent.putExtra("from_type", fromType);
        context.startActivity(intent);
    }


    /**
     * Gives the list a fixed height that fits every row. Each row view is created and measured
     * unconstrained, the heights are summed, and dividers are added between rows: three 120 px
     * rows with a 2 px divider give 360 + 2 x 2 = 364. Rows must be RelativeLayouts or the cast
     * throws; a null list or adapter returns early.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        Log.e(TAG, "listAdapter.getCount();  " + listAdapter.getCount());
        for (int i = 0; i < listAdapter.getCount(); i++) {
            RelativeLayout listItem = (RelativeLayout) listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            Timber.e("getMeasuredHeight; "+" " + listItem.getMeasuredHeight());


            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * True from the start of animateOut until it ends or is cancelled; the scroll listener reads
     * it to avoid stacking exit animations.
     */
    private boolean mIsAnimatingOut = false;


    /**
     * Makes the button visible first so the scale and fade up to 1 can be seen. It also clears the
     * listener so the exit listener left by animateOut cannot hide the button when this animation
     * ends.
     */
    private void animateIn(FloatingActionButton button) {
        button.setVisibility(View.VISIBLE);
        ViewCompat.animate(button)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .setInterpolator(com.zalberia.show.utils.AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .withLayer()
                .setListener(null)
                .start();
    }

    /**
     * Shrinks and fades to 0, then marks the button INVISIBLE on end, which is the state the
     * scroll listener waits for before calling animateIn.
     */
    private void animateOut(final FloatingActionButton button) {
        ViewCompat.animate(button).scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setInterpolator(com.zalberia.show.utils.AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR).withLayer().setListener(new ViewPropertyAnimatorListener() {
            public void onAnimationStart(View view) {
                mIsAnimatingOut = true;
            }

            public void onAnimationCancel(View view) {
                mIsAnimatingOut = false;
            }

            public void onAnimationEnd(View view) {
                mIsAnimatingOut = false;
                view.setVisibility(View.INVISIBLE);
            }
        }).start();

    }

}
