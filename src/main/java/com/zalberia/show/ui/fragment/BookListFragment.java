/*
 * Shows one paged, pull-to-refresh list of books for a single book type, and handles the actions
 * on each row: detail, comment, like, collect, delete, share and share permission. Page loads go
 * through the presenter and come back through refreshListData, onLoadMoreSuccess or the show*Error
 * callbacks. Row actions go through BookInteractorImpl and come back through the matching success
 * or failure callbacks. Every row action first records currentBookPos, currentBookId and
 * currentBookInfoEntity, and the later callback edits that row, so the fields must be set before
 * the request is sent. Local broadcasts reload the list after login or logout and update or remove
 * the last touched row. Scrolling near the end triggers the next page, and the scroll direction
 * slides the fragment's container to hide or show the action bar.
 */
package com.zalberia.show.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.bean.ResponseBookShareEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.config.Init;
import com.zalberia.show.interactor.impl.BookInteractorImpl;
import com.zalberia.show.listeners.IBookManipulateListner;
import com.zalberia.show.listeners.IPermissionClickListener;
import com.zalberia.show.listeners.IShareClickListener;
import com.zalberia.show.presenter.IBookListPresenter;
import com.zalberia.show.presenter.impl.BookListPresenterImpl;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.ui.adapter.BookListAdapter;
import com.zalberia.show.ui.utils.AuthUtils;
import com.zalberia.show.ui.view.IBookListView;
import com.zalberia.show.ui.widget.PassSharePopupWindow;
import com.zalberia.show.ui.widget.SetPermissionPopupWindow;
import com.zalberia.show.ui.widget.ShareBoardPopupWindow;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.DeviceUtils;
import com.zalberia.show.utils.ViewUtils;
import com.zalberia.show.utils.net.NetUtils;
import com.zalberia.show.utils.net.RequestManager;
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

public class BookListFragment extends BaseFragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        IBookListView,
        BookListAdapter.OnItemClickLitener,
        IBookManipulateListner,
        IShareClickListener,
        IPermissionClickListener
{
    private static final String TAG = "BookListFragment";
    /**
     * Bundle key under which newInstance stores the book type that onCreate reads back.
     */
    protected static final String ARG_BOOK_TYPE = "bookType";

    @Bind(R.id.recyclerView)    RecyclerView recyclerView;
    @Bind(R.id.swipe_container) SwipeRefreshLayout swipeRefreshLayout;

    protected BookListAdapter bookListAdapter;
    protected IBookListPresenter bookListPresenter;

    /**
     * Views found in the activity rather than in this fragment's layout, looked up once the
     * fragment is attached.
     */
    Toolbar toolbar;
    View fragmentWrapper;
    View tabsWrapper;
    View catChooserWrapper;
    TextView tvCatChosen;
    int originalLayoutParamsHeight;
    Activity activity = null;
    /**
     * Target state for the action-bar slide; onScrolled decides it and onScrollStateChanged
     * applies it.
     */
    boolean mActionBarShown = true;

    String bookType;
    /**
     * True from the moment a next-page request is sent until onLoadMoreSuccess runs; it keeps
     * onScrolled from sending a second request meanwhile.
     */
    boolean isLoadingMore   = false;
    /**
     * Recomputed from the server total after every page; false stops onScrolled from asking for
     * more.
     */
    boolean isCanLoadMore   = true;
    /**
     * Zero-based index of the last page requested. A refresh sets it to 0 and each load-more adds
     * 1 before sending.
     */
    int currentPage         = 0;
    /**
     * Category filter sent with every list request; an empty string means no filter.
     */
    String bookCategory = "";
    BookInfoEntity currentBookInfoEntity = new BookInfoEntity();

    /**
     * 分享相关
     */
    private UMSocialService mShareController = App.getSocialServiceController();

    /**
     * 订阅广播
     */
    protected BroadcastReceiver broadcastReceiverAfterLogon = null;
    protected BroadcastReceiver broadcastReceiverAfterLogout = null;
    protected BroadcastReceiver broadcastReceiverUpdateSingleItemData = null;
    protected BroadcastReceiver broadcastReceiverDeleteSingleItemData = null;

    /**
     * To keep track of the last visible item position
     */
    private int[] lastPositions;
    int lastVisibleItemPosition = 0;

    /**
     * To keep track of what kind of {@link android.support.v7.widget.RecyclerView.LayoutManager} we're dealing with
     */
    protected LayoutManagerType layoutManagerType;

    /**
     * Supported LayoutManager types
     */
    public enum LayoutManagerType {
        LinearLayout, StaggeredGridLayout, GridLayout
    }

    /**
     * The book type travels in the arguments bundle, so it is read back by onCreate.
     */
    public static BookListFragment newInstance(String book_type) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BOOK_TYPE, book_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The label lives in the activity window, not in this fragment, so each list writes its own
     * category into it; null or empty shows the fixed all-categories text.
     */
    public void setToolbarCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            tvCatChosen.setText("全部行业");
        } else {
            tvCatChosen.setText(category);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookType = getArguments().getString(ARG_BOOK_TYPE);
        }
        // Both the login and the logout broadcast rerun the first-visible load, which builds a new
        // presenter and fetches page 0 with no category.
        broadcastReceiverAfterLogon = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFirstUserVisible();
            }
        };
        broadcastReceiverAfterLogout = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFirstUserVisible();
            }
        };
        // Only the list whose book type matches the intent takes the update. The entity replaces
        // the row at currentBookPos, so it relies on that position still being the row that was
        // opened.
        broadcastReceiverUpdateSingleItemData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tmpType = Common.parseIntentToBookType(intent);
                if (TextUtils.equals(tmpType, bookType)) {
                    BookInfoEntity response = Common.parseIntentToBookinfoEntity(intent);
                    onQuerySingleBookSuccess(response);
                }
            }
        };
        broadcastReceiverDeleteSingleItemData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the list the detail was opened from (its from_type) removes its last
                // touched row. -1 means no row has been touched yet.
                int pos = currentBookPos;
                if (pos > -1 && TextUtils.equals(Common.parseIntentToBookType(intent), bookType)) {
                    bookListAdapter.deleteSingleItem(pos);
                }
            }
        };
        // Captured here and used by the view setup and click handlers that run later.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registered with each view and unregistered in onDestroyView, so a view made anew hears them too.
        App.registerLocalReceiver(broadcastReceiverAfterLogon, new IntentFilter("zalberia.action.AFTER_LOGON"));
        App.registerLocalReceiver(broadcastReceiverAfterLogout, new IntentFilter("zalberia.action.AFTER_LOGOUT"));
        App.registerLocalReceiver(broadcastReceiverUpdateSingleItemData, new IntentFilter("zalberia.action.UPDATE_SINGLE_ITEM"));
        App.registerLocalReceiver(broadcastReceiverDeleteSingleItemData, new IntentFilter("zalberia.action.DELETE_SINGLE_ITEM"));
        // The category label is part of the activity's toolbar, so it is found through the
        // window's decor view.
        tvCatChosen = (TextView) activity.getWindow().getDecorView().findViewById(R.id.tv_cat_chosen);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiverAfterLogon != null) {
            App.unregisterLocalReceiver(broadcastReceiverAfterLogon);
        }
        if (broadcastReceiverAfterLogout != null) {
            App.unregisterLocalReceiver(broadcastReceiverAfterLogout);
        }
        if (broadcastReceiverUpdateSingleItemData != null) {
            App.unregisterLocalReceiver(broadcastReceiverUpdateSingleItemData);
        }
        if (broadcastReceiverDeleteSingleItemData != null) {
            App.unregisterLocalReceiver(broadcastReceiverDeleteSingleItemData);
        }
        // Drops any network requests still queued under this list's book type once its views are
        // gone.
        RequestManager.cancelAll(bookType);
    }

    @Override
    protected void initViewsAndEvents() {
        // The container is resized and later slid up or down as one piece, together with the list
        // it holds.
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        fragmentWrapper = activity.findViewById(R.id.fragment_container);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fragmentWrapper.getLayoutParams();
        // Stores the container's original height minus the status bar and 16 dp. The container is
        // then made as tall as the whole screen.
        originalLayoutParamsHeight = layoutParams.height - getStatusBarHeight() - DeviceUtils.dpToPx(2 * 8);
        layoutParams.height = DeviceUtils.getScreenHeight();
        fragmentWrapper.setLayoutParams(layoutParams);

        // On screens at least 600 dp wide, a staggered grid is used, with 3 columns in landscape
        // and 2 in portrait; otherwise it is a single-column list.
        if (ViewUtils.hasSw600dp(activity)) {
            int spanCount = ViewUtils.isInLandscape(activity) ? 3 : 2;
            int orientation = StaggeredGridLayoutManager.VERTICAL;
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // The layout manager type is detected on the first scroll and kept afterwards.
                // GridLayoutManager extends LinearLayoutManager, so it matches the first test;
                // both read the last visible position the same way.
                if (layoutManagerType == null) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        layoutManagerType = LayoutManagerType.LinearLayout;
                    } else if (layoutManager instanceof GridLayoutManager) {
                        layoutManagerType = LayoutManagerType.GridLayout;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        layoutManagerType = LayoutManagerType.StaggeredGridLayout;
                    } else {
                        throw new RuntimeException(
                                "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                    }
                }

                switch (layoutManagerType) {
                    case LinearLayout:
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        break;
                    case GridLayout:
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        break;
                    case StaggeredGridLayout:
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // The array is sized once to the span count, and the manager fills in the
                        // last visible position of each column.
                        if (lastPositions == null) {
                            lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        lastVisibleItemPosition = findMax(lastPositions);
                        break;
                }

                // Example: with 20 items loaded, a downward scroll that shows item 15 gives 15 >=
                // 20 - 5, so the next page is requested, unless a request is already pending or
                // the last page has been reached.
                int totalItemCount = layoutManager.getItemCount();
                if (!isLoadingMore //没有加载更多时
                        && lastVisibleItemPosition >= totalItemCount - 5 //最后可见项在最后五项之内
                        && dy > 0 //向下滚动
                        && isCanLoadMore //有更多数据
                        ) {
                    onLoadMore();
                    isLoadingMore = true;
                }

                //Show / hide actionbar based on scroll direction
                if (dy > 20) {
                    mActionBarShown = false;
                }
                if (dy < -5) {
                    mActionBarShown = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The slide runs on each change of scroll state rather than on every scroll step.
                onActionBarAutoShowOrHide(mActionBarShown);
            }
        });

        bookListAdapter = new BookListAdapter(activity);
        bookListAdapter.setOnItemClickLitener(BookListFragment.this);
        recyclerView.setAdapter(bookListAdapter);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Showing slides the container back to 0. Hiding reads the theme's action bar height and
     * slides the container up by that amount, over 300 ms each way.
     */
    protected void onActionBarAutoShowOrHide(boolean show) {
        if (show) {
            fragmentWrapper.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            TypedArray actionbarSizeTypedArray = mContext.obtainStyledAttributes(new int[]{
                    android.R.attr.actionBarSize
            });
            float actionBarHeight = actionbarSizeTypedArray.getDimension(0, 0);
            actionbarSizeTypedArray.recycle();

            Log.d(TAG, "getDimension: " + actionBarHeight);
            fragmentWrapper.animate()
                    .translationY(-(actionBarHeight - DeviceUtils.dpToPx(0)))
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Returns the largest position among the columns. Example: [7, 9] gives 9. The array must not
     * be empty.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    /**
     * Uses the platform's status_bar_height dimension when it exists; otherwise it falls back to
     * 50 pixels.
     */
    public int getStatusBarHeight() {
        int result = 50;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Refresh with a new category filter. The category is saved first so that later pages and
     * retries keep it; paging restarts at page 0. No request is sent before onFirstUserVisible has
     * created the presenter.
     */
    public void onRefresh(String category) {
        bookCategory = category;

        swipeRefreshLayout.setRefreshing(true);
        currentPage = 0;
        if (bookListPresenter != null) {
            bookListPresenter.loadListData(bookType, 266, bookType, bookCategory, currentPage, true);
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        currentPage = 0;
        if (bookListPresenter != null) {
            bookListPresenter.loadListData(bookType, 266, bookType, bookCategory, currentPage, true);
        }
    }

    /**
     * The page number is raised before the request, so the callback compares the total against the
     * page just fetched.
     */
    public void onLoadMore() {
        currentPage++;
        bookListPresenter.loadListData(bookType, 276, bookType, bookCategory, currentPage, true);
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.book_list;
    }

    @Override protected View getLoadingTargetView() {
        return swipeRefreshLayout;
    }

    /**
     * A new presenter replaces any previous one on each call. The first request is posted 200 ms
     * later through the refresh view, so nothing loads if that view is null.
     */
    @Override
    protected void onFirstUserVisible() {
        // A reload after login or logout starts again at page 0 with no category, as the label shows.
        currentPage = 0;
        bookCategory = "";
        setToolbarCategory("");
        bookListPresenter = new BookListPresenterImpl(mContext, BookListFragment.this);
        if (NetUtils.isNetworkConnected()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        bookListPresenter.loadListData(TAG_LOG, 266, bookType, bookCategory, currentPage, false);
                    }
                }, 200);
            }
        } else {
            // When offline, the network-error view is shown, and tapping it retries the same page
            // and category.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookListPresenter.loadListData(TAG_LOG, 266, bookType, bookCategory, currentPage, false);
                }
            });
        }
    }

    @Override
    protected void onUserVisible() {
        // Puts this list's own category back into the shared toolbar label when the list becomes
        // visible again.
        setToolbarCategory(bookCategory);
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void refreshListData(ResponseBookListEntity responseBookListEntity) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null response, a missing body or a total of 0 all show the empty view, whose tap
        // repeats the request.
        if (responseBookListEntity == null
                || responseBookListEntity.getObject() == null
                || responseBookListEntity.getObject().getTotal() == 0) {
            toggleShowEmpty(true, "没有数据,点击刷新重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookListPresenter.loadListData(TAG_LOG, 266, bookType, bookCategory, currentPage, false);
                }
            });
        } else {
            if (responseBookListEntity != null) {
                // Example: a total that gives 3 pages, loaded on page 0, gives 3 <= 1 as false, so
                // more can load. A total that gives 1 page gives 1 <= 1, which stops paging.
                int totalPages = UriHelper.calculateTotalPages(responseBookListEntity.getObject().getTotal());
                if (totalPages <= currentPage + 1) {
                    isCanLoadMore = false;
                } else {
                    isCanLoadMore = true;
                }
                // A refresh replaces the whole list, while load-more appends to it.
                bookListAdapter.resetBookList(responseBookListEntity.getObject().getItems());
            }
        }
    }

    @Override
    public void onLoadMoreSuccess(ResponseBookListEntity responseBookListEntity) {
        // Cleared before the body is checked, so a null response still lets the next scroll try
        // again.
        isLoadingMore = false;
        if (responseBookListEntity != null && responseBookListEntity.getObject() != null) {
            int totalPages = UriHelper.calculateTotalPages(responseBookListEntity.getObject().getTotal());
            // Example: 3 total pages and currentPage 2 (the third page) gives 3 <= 3, so paging
            // stops after these items are appended.
            if (totalPages <= currentPage + 1) {
                isCanLoadMore = false;
            } else {
                isCanLoadMore = true;
            }
            bookListAdapter.addBookList(responseBookListEntity.getObject().getItems());
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The position is saved so that the update and delete broadcasts sent for this book can
        // find its row.
        currentBookPos = pos;
        currentBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
        BookDetailActivity.launch(mContext, currentBookInfoEntity, bookType, view);
    }

    /**
     * Share code of the row whose password is being fetched; onQueryBookSharePassSuccess builds
     * the link from it.
     */
    String bookShareCode = "";
    @Override
    public void onShareClick(View view, int pos) {
        currentBookPos = pos;
        currentBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
        currentBookId = currentBookInfoEntity.getInfo().getId();

        BookInfoEntity.SharingEntity sharingEntity = bookListAdapter.getBookInfoByPos(pos).getSharing();
        // Password-protected books first fetch their password. A null sharing entry or a private
        // one is sent to the permission popup. Any other type opens the share board.
        if (sharingEntity != null
                && sharingEntity.getType() == Constants.PERMISSION_STATUS.PASSOWRD.getValue()) {
            bookShareCode = sharingEntity.getCode();
            new BookInteractorImpl(BookListFragment.this).getBookPass(bookShareCode);
        } else if (sharingEntity == null
                || sharingEntity.getType() == Constants.PERMISSION_STATUS.PRIVATE.getValue()) {
            showToast("请先确认设置图册的分享权限为<公开>，才能分享");
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            PopupWindow menuWindow = new SetPermissionPopupWindow(mContext, BookListFragment.this, sharingEntity);
            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            Init.initUmengShare(activity);

            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            PopupWindow menuWindow = new ShareBoardPopupWindow(mContext, BookListFragment.this);
            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            menuWindow.showAtLocation((View) activity.findViewById(android.R.id.content),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onQueryBookSharePassSuccess(String pass) {
        // The link is built from the share code saved in onShareClick, not from the current row,
        // and is shown together with the fetched password.
        String link = "http://www.bookshare.example/p.html?sapp=" + bookShareCode + "#/";
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        PopupWindow menuWindow = new PassSharePopupWindow(mContext, link, pass);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuWindow.showAtLocation((View) activity.findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onQueryBookSharePassFailed() {
        showToast("获取分享密码失败");
    }

    @Override
    public void onCommentClick(View view, int pos) {
        currentBookPos = pos;
        // The detail page opens in comment mode only when AuthUtils.interceptNoAuth returns true.
        if (AuthUtils.interceptNoAuth(activity)) {
            BookDetailActivity.launch(mContext, bookListAdapter.getBookInfoByPos(pos), true, bookType);
        }
    }

    @Override
    public void onCollectClick(View view, int pos) {
        if (AuthUtils.interceptNoAuth(activity)) {
            currentBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
            currentBookId = currentBookInfoEntity.getInfo().getId();
            currentBookPos = pos;
            // The clicked icon is kept so that onCollectSuccess can swap its image without
            // redrawing the row.
            ivCollect = (ImageView) view;
            new BookInteractorImpl(BookListFragment.this).collectBook(currentBookId);
        }
    }

    @Override
    public void onCancelCollectClick(View view, int pos) {
        currentBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
        currentBookId = currentBookInfoEntity.getInfo().getId();
        currentBookPos = pos;
        ivCollect = (ImageView) view;
        new BookInteractorImpl(BookListFragment.this).cancelCollectBook(currentBookId);
    }

    @Override
    public void onLikeClick(View view, int pos) {
        currentBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
        currentBookId = currentBookInfoEntity.getInfo().getId();
        currentBookPos = pos;
        // The zoom animation plays as soon as the request is sent, before the server answers; the
        // stored like state changes only in onLikeSuccess.
        new BookInteractorImpl(BookListFragment.this).likeBook(currentBookId);

        ivLike = (ImageView) view;
        Animation zoomAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.zoom);
        ivLike.startAnimation(zoomAnimation);
    }

    /**
     * The book id and position used by the interactor callbacks. -1 means no row has been touched
     * yet.
     */
    protected String currentBookId = "";
    protected int currentBookPos = -1;
    @Override
    public void onPermissionClick(View view, int pos) {
        currentBookPos = pos;
        currentBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
        currentBookId = currentBookInfoEntity.getInfo().getId();
        // The popup receives the row's current sharing state and reports the user's choice to
        // performPermissionUpdate.
        BookInfoEntity.SharingEntity status = bookListAdapter.getBookInfoByPos(pos).getSharing();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        PopupWindow menuWindow = new SetPermissionPopupWindow(mContext, BookListFragment.this, status);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Works on currentBookId, which onPermissionClick or onShareClick must have set. The loading
     * view stays until one of the two permission callbacks hides it.
     */
    @Override
    public void performPermissionUpdate(Constants.PERMISSION_STATUS status) {
        toggleShowLoading(true, "");
        new BookInteractorImpl(BookListFragment.this).setBookPermission(currentBookId, status);
    }

    /**
     * 更新图册分享权限接口回调接口
     */
    @Override public void onUpdatePermissionSuccess(ResponseBookShareEntity responseBookShareEntity) {
        toggleShowLoading(false, "");
        showToast("权限设置成功");

        // The new sharing state, or null when no body came back, is written into the held entity,
        // and that row is then redrawn.
        if (responseBookShareEntity != null) {
            currentBookInfoEntity.setSharing(responseBookShareEntity.getObject());
        } else {
            currentBookInfoEntity.setSharing(null);
        }
        onQuerySingleBookSuccess(currentBookInfoEntity);
    }

    @Override public void onUpdatePermissionFailed() {
        toggleShowLoading(false, "");
        showToast("权限设置失败");
    }

    /**
     * Shared by the broadcasts and all the local success callbacks. It always replaces the row at
     * currentBookPos, whichever entity is passed in.
     */
    @Override
    public void onQuerySingleBookSuccess(BookInfoEntity response) {
        bookListAdapter.updateSingleItem(response, currentBookPos);
    }

    @Override
    public void onDeleteClick(View view, int pos) {
        currentBookPos = pos;
        currentBookId = bookListAdapter.getBookInfoByPos(pos).getInfo().getId();

        // Nothing is deleted until the user confirms, and the confirm button sends currentBookId
        // as it stands when pressed.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.content("确认删除后数据不可恢复");
        builder.positiveText(R.string.confirm);
        builder.negativeText(R.string.cancel);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                new BookInteractorImpl(BookListFragment.this).deleteBook(currentBookId);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        });
        builder.build().show();
    }

    /**
     * The row is updated locally by marking it liked and adding one to its count, with no refetch.
     */
    @Override
    public void onLikeSuccess() {
        currentBookInfoEntity.getStats().setLiked(true);
        currentBookInfoEntity.getStats().addOneLikCount();
        onQuerySingleBookSuccess(currentBookInfoEntity);
    }

    @Override
    public void onLikeError() {
        showToast("系统异常，请稍后再试");
    }

    @Override
    public void onLikeFailed(String failedMessage) {
        showToast(failedMessage);
    }

    protected ImageView ivCollect;
    @Override
    public void onCollectSuccess() {
        showToast("收藏成功");
        // The icon saved by the click may be null if no collect click has happened, hence the
        // check.
        if (ivCollect != null) {
            ivCollect.setImageResource(R.drawable.ic_bookmark_pressed);
        }
        currentBookInfoEntity.getStats().setFavorite(true);
        onQuerySingleBookSuccess(currentBookInfoEntity);
    }

    @Override
    public void onCollectFailed(String msg) {
        showToast(msg);
    }

    protected ImageView ivLike;
    @Override
    public void onCancelCollectSuccess() {
        showToast("取消收藏成功");
        if (ivCollect != null) {
            ivCollect.setImageResource(R.drawable.ic_bookmark_normal);
        }
        currentBookInfoEntity.getStats().setFavorite(false);
        onQuerySingleBookSuccess(currentBookInfoEntity);
    }

    @Override
    public void onDeleteSuccess() {
        showToast("删除成功");
        // Removes the row at currentBookPos, which onDeleteClick set before the dialog opened.
        bookListAdapter.deleteSingleItem(currentBookPos);
    }

    @Override
    public void showError(String msg) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The list-loading error views below all offer a retry of the current page and category.
        toggleShowError(true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookListPresenter.loadListData(TAG_LOG, 266, bookType, bookCategory, currentPage, false);
            }
        });
    }

    @Override
    public void showNetError() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        toggleNetworkError(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookListPresenter.loadListData(TAG_LOG, 266, bookType, bookCategory, currentPage, false);
            }
        });
    }

    @Override
    public void showException(String msg) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        toggleShowError(true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookListPresenter.loadListData(TAG_LOG, 266, bookType, bookCategory, currentPage, false);
            }
        });
    }

    @Override
    public void showAuthException() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Tapping the not-logged-in view opens login. The after-logon receiver reloads the list
        // once that broadcast arrives.
        toggleShowNoLogon(true, getString(R.string.may_nologon_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.launch(mContext);
            }
        });
    }

    @Override
    public void onShareSocial(SHARE_MEDIA share_media) {
        // The content comes from the row at currentBookPos, which onShareClick set before opening
        // the share board.
        configShareContent(share_media, bookListAdapter.getBookInfoByPos(currentBookPos));

        mShareController.postShare(activity, share_media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // A toast appears only for result code 200; other codes end silently.
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功." , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onShareCommunity() {

    }

    private void configShareContent(SHARE_MEDIA platform, BookInfoEntity bookInfo) {
        // The target link needs a non-null sharing entry, which the share board only offers for
        // rows whose sharing is neither missing nor private.
        String url = "http://www.bookshare.example/p.html?sapp=" + bookInfo.getSharing().getCode() + "#/";
        BookInfoEntity.InfoEntity infoEntity = bookInfo.getInfo();
        UMImage urlImage = new UMImage(activity, infoEntity.getIconStore());
        String shareContent = infoEntity.getDesc();
        // TextUtils.isEmpty already treats null as empty; either case falls back to the fixed
        // no-description text.
        if (TextUtils.equals(shareContent, null)
                || TextUtils.isEmpty(shareContent)) {
            shareContent = "无描述";
        }
        String title = infoEntity.getName();
        // Each platform gets its own content: text plus image on the controller, or a
        // platform-specific content object. Each case also reports a social event for analytics. A
        // platform that is not listed here leaves the earlier content in place.
        switch (platform) {
            case SINA:
                mShareController.setShareContent("快来看看我制作的图册:" + "《" + title  + "》" + ", 描述:" + shareContent + url);
                mShareController.setShareImage(urlImage);
                UMPlatformData sinaPlat = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, sinaPlat);
                break;
            case WEIXIN:

                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(shareContent);
                weixinContent.setTitle(title);
                weixinContent.setTargetUrl(url);
                weixinContent.setShareImage(urlImage);
                mShareController.setShareMedia(weixinContent);

                UMPlatformData weixinPlat = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "donnotcarewho");
                MobclickAgent.onSocialEvent(activity, weixinPlat);
                break;
            case WEIXIN_CIRCLE:

                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(shareContent);
                circleMedia.setTitle(title);
                circleMedia.setShareImage(urlImage);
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
}
