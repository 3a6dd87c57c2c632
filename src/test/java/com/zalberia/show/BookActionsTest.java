/*
 * Tests album actions on home list rows and in the detail screen against the live backend,
 * checking each result in up to three places: the latest toast, the row's entity in the list
 * adapter, and the server's own JSON read through the app's HTTP client. List, row and detail
 * navigation come from BookDetailTest, looper control from AppTestSupport. Likes and deletions
 * persist on the server across runs, so the tests pick albums that are still unliked or throwaway
 * and fail with a hint when none are left; collect and sharing changes are undone within the test.
 */
package com.zalberia.show;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.ui.fragment.BookListFragment;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.dropLocalReceivers;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static com.zalberia.show.BookDetailTest.adapter;
import static com.zalberia.show.BookDetailTest.confirm;
import static com.zalberia.show.BookDetailTest.follow;
import static com.zalberia.show.BookDetailTest.home;
import static com.zalberia.show.BookDetailTest.list;
import static com.zalberia.show.BookDetailTest.position;
import static com.zalberia.show.BookDetailTest.row;
import static com.zalberia.show.BookDetailTest.serverStatus;
import static com.zalberia.show.BookDetailTest.throwaway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like, collect, cancel collect (list rows and detail), delete from the "mine" list, sharing permission. */
@RunWith(RobolectricTestRunner.class)
public class BookActionsTest {

    @Before
    public void dropEarlierScreens() throws Exception {
        // Runs before every test so list pages of earlier tests cannot react to this test's update
        // and delete broadcasts.
        dropLocalReceivers("zalberia.action.UPDATE_SINGLE_ITEM", "zalberia.action.DELETE_SINGLE_ITEM");
    }

    static BookInfoEntity entity(BookListFragment page, String id) {
        // Reads the adapter's current entity, so it shows updates made in place without any
        // relayout.
        return adapter(page).getBookInfoByPos(position(page, id));
    }

    /** An own album that this account has not liked yet: each run likes two (data.json's zhaomin has eight). */
    static String unliked(BookListFragment mine) {
        // Takes the first such album in list order.
        for (BookInfoEntity b : adapter(mine).getDataList())
            if (!b.getStats().isLiked()) return b.getInfo().getId();
        throw new AssertionError("no unliked album of zhaomin left (restart the server)");
    }

    static String server(String url) throws Exception {
        // A blocking call on the test thread through the app's own OkHttp client; the whole body
        // is returned as a string for substring checks.
        return RequestManager.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    static String serverBook(String id) throws Exception {
        return server("https://www.chartbook.example/srv/service/charting/chartbookinfo_ex/" + id);
    }

    static String serverFavorites() throws Exception {
        return server("https://www.chartbook.example/srv/service/social/favorites/chartbooksinfo_ex/100/0");
    }

    static void waitToast(final String text) throws Exception {
        // Only the latest toast is compared, so an equal text left over from an earlier step would
        // end the wait at once; choose resets toasts for that reason.
        waitFor("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The permission or share popup that the last click opened. */
    static PopupWindow popup() {
        // Robolectric records the latest popup the application showed; the assertion rejects one
        // that has been dismissed already.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup shows", p != null && p.isShowing());
        return p;
    }

    @Test
    public void likeCollectAndCancelCollectFromListRows() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        HomeActivity home = home();
        BookListFragment hot = list(home, 0);
        // The first click collects b2302 and the second undoes it, leaving the server as it was.
        click(row(hot, "b2302").findViewById(R.id.ib_collect));
        waitToast("收藏成功");
        assertTrue(entity(hot, "b2302").getStats().isFavorite());
        // The server's favourites are checked too, not only the row, to show the request reached
        // it.
        assertTrue(serverFavorites().contains("b2302"));
        click(row(hot, "b2302").findViewById(R.id.ib_collect));
        waitToast("取消收藏成功");
        assertFalse(entity(hot, "b2302").getStats().isFavorite());
        assertFalse(serverFavorites().contains("b2302"));

        final BookListFragment mine = list(home, 2);
        final String liked = unliked(mine);
        // The count is read before the click so the raised value can be checked in the row, the
        // entity and the server.
        final int likes = entity(mine, liked).getStats().getLikCount();
        click(row(mine, liked).findViewById(R.id.ib_like));
        waitFor("the like", 10000, () -> entity(mine, liked).getStats().isLiked());
        // The row is looked up again so the count is read from the view as bound after the like.
        View row = row(mine, liked);
        assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
        assertTrue(serverBook(liked).contains("\"likCount\":" + (likes + 1)));
        click(row.findViewById(R.id.ib_like));
        // The second like is refused without a request: the toast is there right after the click
        // and idle, with no wait.
        assertEquals("重复点赞无效哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailChangesReachTheListThatOpenedIt() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        HomeActivity home = home();
        final BookListFragment hot = list(home, 0);
        BookDetailActivity detail = follow(hot.getActivity(), row(hot, "b2303").findViewById(R.id.iv_book_cover));
        click(detail.findViewById(R.id.iv_action_collect));
        // The list row changes while the detail is still open; the wait covers the server round
        // trip before the list hears of it.
        waitFor("the collect to reach the list", 10000, () -> entity(hot, "b2303").getStats().isFavorite());
        click(detail.findViewById(R.id.iv_action_collect));
        waitFor("the cancel to reach the list", 10000, () -> !entity(hot, "b2303").getStats().isFavorite());
        assertFalse(serverFavorites().contains("b2303"));
        detail.finish();

        final BookListFragment mine = list(home, 2);
        final String liked = unliked(mine);
        final int likes = entity(mine, liked).getStats().getLikCount();
        detail = follow(mine.getActivity(), row(mine, liked).findViewById(R.id.iv_book_cover));
        click(detail.findViewById(R.id.iv_action_like));
        waitFor("the like to reach the list", 10000, () -> entity(mine, liked).getStats().isLiked());
        assertEquals(likes + 1, entity(mine, liked).getStats().getLikCount());
        TextView badge = detail.findViewById(R.id.tv_like_count);
        // The detail's own badge must show the same raised count as the list.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(likes + 1), badge.getText().toString());
    }

    @Test
    public void ownerDeletesBookFromMineListAfterConfirming() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        final BookListFragment mine = list(home(), 2);
        // Only a throwaway album is deleted, so no album that other tests look up disappears.
        final String id = throwaway(mine);
        final int rows = adapter(mine).getDataList().size();
        click(row(mine, id).findViewById(R.id.ib_delete));
        // The delete asks for confirmation first; only the positive button sends the request.
        confirm().getActionButton(DialogAction.POSITIVE).performClick();
        waitToast("删除成功");
        assertEquals(rows - 1, adapter(mine).getDataList().size());
        assertEquals(-1, position(mine, id));
        // A 404 for the album's info shows the server deleted it as well.
        assertEquals(404, serverStatus("https://www.chartbook.example/srv/service/charting/chartbookinfo_ex/" + id));
    }

    /** Picks a permission in the open popup and waits for the server's answer to reach the row. */
    static void choose(int rowId, String expectCheck) throws Exception {
        // The popup must be the one that the click just before this call opened.
        View content = popup().getContentView();
        // expectCheck names the checkmark of the permission set until now, proving the previous
        // change held; null skips the check.
        if (expectCheck != null)
            assertEquals(View.VISIBLE, content.findViewById(getId(expectCheck)).getVisibility());
        ShadowToast.reset();
        click(content.findViewById(rowId));
        waitToast("权限设置成功");
    }

    static int getId(String name) {
        // Looks an id up by name, for checkmark views given as strings; it yields 0 when no such
        // id exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zalberia.show");
    }

    @Test
    public void sharingPermissionFromListLockDetailProtectAndSharingPrivateBook() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        final BookListFragment mine = list(home(), 2);
        click(row(mine, "b2401").findViewById(R.id.ib_book_protect));
        // b2401 cycles through the three permissions: password gives sharing type 2, public type
        // 1, and private removes the sharing object from the row and from the server's JSON.
        choose(R.id.rl_permission_password, "iv_checkmark_private");
        assertEquals(2, entity(mine, "b2401").getSharing().getType());
        assertTrue(serverBook("b2401").contains("\"type\":2"));
        click(row(mine, "b2401").findViewById(R.id.ib_book_protect));
        choose(R.id.rl_permission_public, "iv_checkmark_password");
        assertEquals(1, entity(mine, "b2401").getSharing().getType());
        click(row(mine, "b2401").findViewById(R.id.ib_book_protect));
        choose(R.id.rl_permission_private, "iv_checkmark_public");
        assertNull(entity(mine, "b2401").getSharing());
        assertFalse(serverBook("b2401").contains("sharing"));

        // sharing a private book asks for the permission first; another row touched before it keeps its own
        click(row(mine, "b2402").findViewById(R.id.ib_book_protect));
        // b2402's popup is opened and dismissed without a choice, so its type 2 must survive the
        // change to b2401 below.
        popup().dismiss();
        // Sharing b2401 while private opens the permission popup with the private checkmark, not a
        // share popup.
        click(row(mine, "b2401").findViewById(R.id.ib_share));
        choose(R.id.rl_permission_public, "iv_checkmark_private");
        assertEquals(1, entity(mine, "b2401").getSharing().getType());
        assertEquals(2, entity(mine, "b2402").getSharing().getType());

        // the detail's protect icon, its change reaching the list
        BookDetailActivity detail = follow(mine.getActivity(), row(mine, "b2401").findViewById(R.id.iv_book_cover));
        click(detail.findViewById(R.id.iv_book_protect));
        choose(R.id.rl_permission_private, "iv_checkmark_public");
        // The detail's change reaches the list only after the server answers, hence the wait on
        // the row.
        waitFor("the list row to follow", 5000, () -> entity(mine, "b2401").getSharing() == null);
        assertFalse(serverBook("b2401").contains("sharing"));
    }

    @Test
    public void ownerOnlyControls() throws Exception {
        logIn("zhangwei", "zhangwei123");
        HomeActivity home = home();
        BookListFragment hot = list(home, 0);
        // This account's own album shows in the hot list only the controls any viewer gets;
        // protect and delete appear in the mine list, where collect is hidden instead.
        View own = row(hot, "b2201");
        assertEquals(View.GONE, own.findViewById(R.id.ib_book_protect).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.rl_book_delete).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.rl_book_collect).getVisibility());
        BookListFragment mine = list(home, 2);
        own = row(mine, "b2201");
        assertEquals(View.VISIBLE, own.findViewById(R.id.ib_book_protect).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.rl_book_delete).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.rl_book_collect).getVisibility());

        // b2301 is another owner's album, so its detail hides delete and protect and offers
        // collect.
        BookDetailActivity other = follow(hot.getActivity(), row(hot, "b2301").findViewById(R.id.iv_book_cover));
        assertEquals(View.GONE, other.findViewById(R.id.iv_action_delete).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_book_protect).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.iv_action_collect).getVisibility());
    }

    @Test
    public void sessionEndedOnServerSec216LogsOutAndLoggedOutActionsAskForLogin() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        BookListFragment hot = list(home(), 0);
        // A fresh interactor's logout ends the session on the server while the app still counts
        // itself logged on.
        new LoginInteractorImpl2().logout();
        click(row(hot, "b2302").findViewById(R.id.ib_collect));
        // String.valueOf turns a missing toast into the text null, so startsWith never throws
        // while polling; only the fixed prefix is matched.
        waitFor("the collect to fail", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("收藏失败，"));
        // The refused collect must also clear the local logon mark and leave the row uncollected.
        assertFalse(AccountManager.isLogOn());
        assertFalse(entity(hot, "b2302").getStats().isFavorite());

        click(row(hot, "b2302").findViewById(R.id.ib_collect));
        // Now logged out locally, the collect stops before any request: the toast and the start of
        // LoginActivity are checked right after the click.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(hot.getActivity()).getComponent().getClassName());

        // the detail's like has no login check: the server's SEC-216 message shows
        BookDetailActivity detail = follow(hot.getActivity(), row(hot, "b2302").findViewById(R.id.iv_book_cover));
        click(detail.findViewById(R.id.iv_action_like));
        waitToast("用户未登录");
    }
}
