/*
 * Drives the book detail screen from a home list row against the live backend, and supplies the
 * list and navigation helpers that the other album-action tests import statically. Those helpers
 * build the home screen, wait until a list page is attached and filled, map an album id to its
 * adapter position and bound row view, and follow a click into the activity it started. The tests
 * compare what the detail shows with the server's own JSON: comment paging and counts, sending and
 * deleting comments, deleting the album, and a send refused after the server ended the session.
 * The comment interactor is also called directly to see which callback each request tag reaches.
 */
package com.zalberia.show;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.bean.CommentEntity;
import com.zalberia.show.bean.ResponseCommentListEntity;
import com.zalberia.show.interactor.ICommentInteractor;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.CommentInteractorImpl;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.listeners.ICommentListener;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.ui.adapter.BookListAdapter;
import com.zalberia.show.ui.fragment.BookListContainerFragment;
import com.zalberia.show.ui.fragment.BookListFragment;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.Request;

import static android.os.Looper.getMainLooper;
import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.dropLocalReceivers;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.texts;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book detail (info, comment pages, send, empty refused, delete own) and delete from the detail. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Before
    public void dropEarlierScreens() throws Exception {
        // Drops update and delete receivers that list pages of earlier tests in this process left
        // registered.
        dropLocalReceivers("zalberia.action.UPDATE_SINGLE_ITEM", "zalberia.action.DELETE_SINGLE_ITEM");
    }

    // ---- flow helpers shared by the album-action tests (BookActionsTest, ShareTest) ----

    static HomeActivity home() {
        // setup brings the home screen to resumed; its list pages fill asynchronously, so callers
        // wait through list.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The home list page of the given book_type_array index, shown and filled. */
    static BookListFragment list(final HomeActivity home, final int index) throws Exception {
        // index selects both the pager page and the bookType argument that identifies that page's
        // fragment.
        final String type = Common.getBookTypeArray()[index];
        final BookListFragment[] page = new BookListFragment[1];
        // The long timeout covers the container fragment, its pager child and the first server
        // page, all arriving asynchronously.
        waitFor("list page " + type, 20000, () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof BookListContainerFragment) || f.getView() == null) continue;
                ((ViewPager) f.getView().findViewById(R.id.vp_book_list)).setCurrentItem(index);
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c.getView() != null && type.equals(c.getArguments().getString("bookType"))) page[0] = (BookListFragment) c;
            }
            return page[0] != null && adapter(page[0]).getItemCount() > 1;
        });
        return page[0];
    }

    static BookListAdapter adapter(BookListFragment page) {
        // The page's view must exist, since the adapter is reached through its RecyclerView.
        return (BookListAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    static int position(BookListFragment page, String bookId) {
        List<BookInfoEntity> books = adapter(page).getDataList();
        for (int i = 0; i < books.size(); i++)
            if (books.get(i).getInfo() != null && bookId.equals(books.get(i).getInfo().getId())) return i;
        return -1;
    }

    /** The row view of the book, scrolled into sight. */
    static View row(BookListFragment page, String bookId) throws Exception {
        final RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        final int pos = position(page, bookId);
        assertTrue("no row " + bookId, pos >= 0);
        // Scrolling only records the target; the holder exists after the next layout, which the
        // loop forces.
        list.scrollToPosition(pos);
        final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor("row " + bookId, 5000, () -> {
            // lays the list out as its page would be, also while another screen is on top
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            // A fixed 480 by 800 viewport, with the target scrolled into it, gives the row a bound
            // holder.
            list.layout(0, 0, 480, 800);
            return (holder[0] = list.findViewHolderForAdapterPosition(pos)) != null;
        });
        return holder[0].itemView;
    }

    /** The activity that a click on the view started. */
    static <T extends Activity> T follow(final Activity from, View clicked) throws Exception {
        // click has already idled the looper; the wait covers starts that happen later.
        click(clicked);
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", 10000, () -> (next[0] = nextStarted(from)) != null);
        return AppTestSupport.<T>launch(next[0]).get();
    }

    static MaterialDialog confirm() {
        // Must come right after the click that showed a MaterialDialog, since it casts whatever
        // dialog came last.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The server's comment list of a book, page 0 of 100, as text. */
    static String serverComments(String bookId) throws Exception {
        Request r = new Request.Builder().url("https://www.chartbook.example/srv/service/social/comment/" + bookId + "/100/0").build();
        return RequestManager.getOkHttpClient().newCall(r).execute().body().string();
    }

    @Test
    public void detailShowsBookAndCommentsAndSendsAndDeletesOwnComment() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        BookListFragment hot = list(home(), 0);
        BookInfoEntity book = adapter(hot).getBookInfoByPos(position(hot, "b2101"));
        final BookDetailActivity detail = follow(hot.getActivity(), row(hot, "b2101").findViewById(R.id.iv_book_cover));
        final ListView comments = detail.findViewById(R.id.lv_comment);
        // Comments are counted by the content key: splitting on it gives one more part than there
        // are matches, e.g. 13 matches give 14 parts and a total of 13.
        final int total = serverComments("b2101").split("\"content\"").length - 1;
        // More than 10 are needed so the detail has a second page to load.
        assertTrue(total > 10);
        // page 0 holds 10 (idled without time going on, so no layout has run yet); the next page follows as the
        // list reports its scroll, and is asked for once however often it does
        for (long end = System.currentTimeMillis() + 15000; comments.getAdapter().getCount() < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The list's scroll listener is taken from AbsListView's private field and called
        // directly, since no real scroll or layout happens.
        java.lang.reflect.Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            ((AbsListView.OnScrollListener) listener.get(comments)).onScroll(comments, 0, 10, 10);
        }
        // With currentPage 1 below, only pages 0 and 1 load, so the server data must hold 11 to 20
        // comments for this count to match.
        waitFor("all comment pages", 15000, () -> comments.getAdapter().getCount() == total);
        java.lang.reflect.Field page = BookDetailActivity.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        // currentPage 1 shows the three reports fetched page 1 once and went no further.
        assertEquals(1, page.getInt(detail));
        List<String> shown = texts(detail.getWindow().getDecorView());
        // Owner name and like count come from the list entity; the other texts are fixed values of
        // this album in the server data.
        for (String s : new String[]{"2015年度基金收益", book.getOwner().getName(), "2016-03-12", "金融", "各季度收益率对比", total + "条评论",
                String.valueOf(book.getStats().getLikCount())})
            assertTrue(s + " in " + shown, shown.contains(s));

        click(detail.findViewById(R.id.iv_action_comment));
        View send = detail.findViewById(R.id.btnSendComment);
        // No idle here: the empty input is refused on the spot by a shake animation set on the
        // button.
        send.performClick();
        assertTrue("empty input shakes the button", send.getAnimation() != null);
        shadowOf(getMainLooper()).idle();
        // Nothing was sent, so the adapter still holds exactly the server's total.
        assertEquals(total, comments.getAdapter().getCount());

        // two sends: each shows on top as its own comment
        final String[] sent = {"详情测试评论一 " + System.nanoTime(), "详情测试评论二 " + System.nanoTime()};
        for (int i = 0; i < 2; i++) {
            ((EditText) detail.findViewById(R.id.etComment)).setText(sent[i]);
            // Both sends end in the same success toast, so toasts are reset before each.
            ShadowToast.reset();
            click(send);
            waitFor("the comment to be sent", 10000, () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
            click(detail.findViewById(R.id.iv_action_comment));
        }
        // Newest first: the second send at 0, the first at 1, and the count label raised by two.
        assertEquals(sent[1], ((CommentEntity) comments.getAdapter().getItem(0)).getContent());
        assertEquals(sent[0], ((CommentEntity) comments.getAdapter().getItem(1)).getContent());
        assertEquals((total + 2) + "条评论", ((TextView) detail.findViewById(R.id.tvCommentCount)).getText().toString());
        assertTrue(serverComments("b2101").contains(sent[0]) && serverComments("b2101").contains(sent[1]));

        // Deletes the top row twice, waiting for the count to drop by one each time, e.g. total 15
        // waits for 16 then 15.
        for (int left = total + 1; left >= total; left--) {
            final int count = left;
            // The first visible row holds the newest own comment; a long click on it opens the
            // delete confirmation.
            comments.getChildAt(0).performLongClick();
            confirm().getActionButton(DialogAction.POSITIVE).performClick();
            waitFor("an own comment to go", 10000, () -> comments.getAdapter().getCount() == count);
        }
        assertEquals(total + "条评论", ((TextView) detail.findViewById(R.id.tvCommentCount)).getText().toString());
        assertFalse(serverComments("b2101").contains(sent[0]) || serverComments("b2101").contains(sent[1]));
    }

    /** The last row of the "mine" list that holds a throwaway album (data.json: 待删图册…), as its id. */
    static String throwaway(BookListFragment mine) {
        String id = null;
        for (BookInfoEntity b : adapter(mine).getDataList())
            if (b.getInfo().getName().startsWith("待删图册")) id = b.getInfo().getId();
        assertTrue("a throwaway album is left (restart the server)", id != null);
        return id;
    }

    static int serverStatus(String url) throws Exception {
        // Only the HTTP status is returned, used to see 404 once an album is gone.
        return RequestManager.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code();
    }

    @Test
    public void ownerDeletesBookFromDetailAfterConfirmingAndOnlyItsListLosesTheRow() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        HomeActivity home = home();
        // another list's album opened first, and closed again
        final BookListFragment hot = list(home, 0);
        // The hot list's row count is taken before, so the end can show the delete left that list
        // untouched.
        final int hotRows = adapter(hot).getDataList().size();
        follow(hot.getActivity(), row(hot, "b2301").findViewById(R.id.iv_book_cover)).finish();
        final BookListFragment mine = list(home, 2);
        final String id = throwaway(mine);
        final int rows = adapter(mine).getDataList().size();
        final BookDetailActivity detail = follow(mine.getActivity(), row(mine, id).findViewById(R.id.iv_book_cover));
        // As owner, the detail offers delete and protect and hides collect.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_action_delete).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_book_protect).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_action_collect).getVisibility());

        click(detail.findViewById(R.id.iv_action_delete));
        // Cancelling the first confirmation must leave the album in place; only the second,
        // confirmed one deletes it.
        confirm().getActionButton(DialogAction.NEGATIVE).performClick();
        click(detail.findViewById(R.id.iv_action_delete));
        confirm().getActionButton(DialogAction.POSITIVE).performClick();
        // The detail finishes itself after the server confirms the delete, so finishing is polled.
        waitFor("the detail to close", 10000, detail::isFinishing);
        assertEquals(rows - 1, adapter(mine).getDataList().size());
        assertEquals(-1, position(mine, id));
        assertEquals(hotRows, adapter(hot).getDataList().size());
        assertEquals(404, serverStatus("https://www.chartbook.example/srv/service/charting/chartbookinfo_ex/" + id));
    }

    @Test
    public void commentIconOpensCommentModeAndSec216RefusesTheSend() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        BookListFragment hot = list(home(), 0);
        // Opened from the row's comment button, the detail starts with the bottom switcher already
        // on child 1.
        BookDetailActivity detail = follow(hot.getActivity(), row(hot, "b2301").findViewById(R.id.ib_comment));
        assertEquals(1, ((ViewSwitcher) detail.findViewById(R.id.bottomViewSwitcher)).getDisplayedChild());

        // the session ends on the server while the app still counts itself logged on
        new LoginInteractorImpl2().logout();
        ((EditText) detail.findViewById(R.id.etComment)).setText("过期后发送");
        // The send goes out because the app still counts itself logged on, and the server refuses
        // it.
        click(detail.findViewById(R.id.btnSendComment));
        waitFor("the send to fail", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发布失败"));
        assertEquals("发布失败" + detail.getString(R.string.may_nologon_tip), ShadowToast.getTextOfLatestToast());
        // The send button is enabled again after the failure.
        assertTrue(detail.findViewById(R.id.btnSendComment).isEnabled());
        assertFalse(AccountManager.isLogOn());

        click(row(hot, "b2301").findViewById(R.id.ib_comment));
        // Now logged out locally, the row's comment button stops at once with a toast and a start
        // of LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(hot.getActivity()).getComponent().getClassName());
    }

    @Test
    public void commentRequestsAnswerRefreshForTag266AndLoadMoreForTag276() throws Exception {
        final List<String> calls = new java.util.ArrayList<>();
        // Drives the interactor with no screen; each callback records its kind and item count, so
        // the recorded list is the assertion.
        ICommentInteractor comments = new CommentInteractorImpl(new ICommentListener() {
            public void onLoadFailed(String msg) { calls.add("failed"); }
            public void onRefreshLoadSuccess(ResponseCommentListEntity data) { calls.add("refresh " + data.getObject().getItems().size()); }
            public void onLoadMoreSuccess(ResponseCommentListEntity data) { calls.add("more " + data.getObject().getItems().size()); }
            public void onSendCommentSuccess(String msg) { }
            public void onSendCommentFailed(String msg) { }
            public void onDeleteCommentSuccess() { }
            public void onDeleteCommentFailed(String msg) { }
        });
        final int total = serverComments("b2101").split("\"content\"").length - 1;
        // Tag 266 with page 0 of 10 must come back through onRefreshLoadSuccess.
        comments.getCommnentList(266, "b2101", 10, 0);
        // Each answer is awaited before the next request, so the recorded order is fixed.
        waitFor("page 0", 10000, () -> calls.size() == 1);
        comments.getCommnentList(276, "b2101", 10, 1);
        waitFor("page 1", 10000, () -> calls.size() == 2);
        // Page 1 holds the rest, total minus 10, e.g. 14 comments leave 4; a failed entry would
        // break the equality.
        assertEquals(java.util.Arrays.asList("refresh 10", "more " + (total - 10)), calls);
    }
}
