/*
 * Exercises the home screen's three book-list pages under Robolectric. The static helpers find a
 * page fragment by its pager tag, read its adapter and its overlay message view, and wait for a
 * given number of rows. The tests use these helpers to drive paging, refresh, category choice,
 * login and logout broadcasts, loss of network and a session ended on the server. Because the
 * loads finish asynchronously, every check polls with a time limit instead of asserting at once.
 * Other test classes reuse these helpers.
 */
package com.zalberia.show;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.action.BookObservable;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.adapter.BookListAdapter;
import com.zalberia.show.ui.fragment.BookListFragment;
import com.zalberia.show.ui.fragment.BookListFragmentSecurity;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ConnectionPool;
import rx.observers.TestSubscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home lists (hot share, sample, mine): paging, refresh, category filter, message views. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    /**
     * Runs before each test, so no session or receiver left by an earlier test changes what the
     * lists load.
     */
    @Before
    public void loggedOut() throws Exception {
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
        // Drops local receivers for the logon and logout actions, so the broadcasts sent in a test
        // reach only that test's activity.
        AppTestSupport.dropLocalReceivers("zalberia.action.AFTER_LOGON", "zalberia.action.AFTER_LOGOUT");
    }

    /** The list page at a tab position of the home screen's container. */
    static BookListFragment page(HomeActivity home, int position) {
        // The pager's fragment adapter tags each page "android:switcher:<pager id>:<position>", so
        // the page is looked up by that tag in the container's child manager; the result is null
        // while the pager has not yet created that page.
        Fragment container = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return (BookListFragment) container.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_book_list + ":" + position);
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    static BookListAdapter adapter(Fragment f) {
        return (BookListAdapter) list(f).getAdapter();
    }

    /** The titles of the list's rows, bottom bar left out. */
    static List<String> titles(Fragment f) {
        List<String> out = new ArrayList<>();
        // getDataList leaves out the bottom bar, so the titles line up with book rows one to one.
        // A book with no info adds a null entry instead of being skipped, which keeps indexes
        // equal to adapter positions.
        for (BookInfoEntity b : adapter(f).getDataList()) {
            out.add(b.getInfo() == null ? null : b.getInfo().getName());
        }
        return out;
    }

    /** The shown loading or message text over the list, or null when the list itself shows. */
    static String message(Fragment f) {
        TextView t = f.getView().findViewById(R.id.tv_vary_message);
        // A view that is missing or hidden counts as no message.
        return t == null || !t.isShown() ? null : t.getText().toString();
    }

    static void waitForRows(Fragment f, int rows) throws Exception {
        // getItemCount includes the bottom bar, so 10 book rows means 11 items. The message must
        // also be hidden, so that rows still covered by a loading or error view don't count.
        waitFor(rows + " rows", 15000, () -> adapter(f).getItemCount() == rows + 1 && message(f) == null);
    }

    /** Scrolls to the end of the list and waits for the next page to be appended; gives the row count. */
    static int scrollForMore(Fragment f) throws Exception {
        // The size is taken before the scroll, so the wait ends on growth rather than on any
        // particular count.
        int before = adapter(f).getDataList().size();
        // 100000 px is far past any row, so the scroll reaches the end of the list, which is what
        // asks for the next page.
        list(f).scrollBy(0, 100000);
        waitFor("the next page", 15000, () -> adapter(f).getDataList().size() > before);
        return adapter(f).getDataList().size();
    }

    private static void chooseCategory(HomeActivity home, String category) {
        // The chooser opens a MaterialDialog, which is taken as the latest dialog; its items are
        // matched by their text.
        home.findViewById(R.id.cat_choose_wrapper).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (category.equals(items.getItemAtPosition(i).toString())) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        // Fails at once when the dialog has no such item, instead of waiting for a load that never
        // comes.
        throw new AssertionError("no category " + category);
    }

    /** The bound row at an adapter position, scrolled into view. */
    static View row(Fragment f, int pos) {
        // Scrolling alone does not lay out the rows; idling the main looper runs the pending
        // layout so that the holder at pos is bound, otherwise findViewHolderForAdapterPosition
        // would give null.
        list(f).scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        return list(f).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Clicks the parent layout of the message text, as every retry and login prompt in these tests
     * does.
     */
    static void clickMessage(Fragment f) {
        ((View) f.getView().findViewById(R.id.tv_vary_message).getParent()).performClick();
    }

    static Object field(Object o, String name) throws Exception {
        // Looks the field up on BookListFragment itself, so it also reads fields of subclass
        // instances such as BookListFragmentSecurity; a wrong name throws NoSuchFieldException.
        java.lang.reflect.Field fd = BookListFragment.class.getDeclaredField(name);
        fd.setAccessible(true);
        return fd.get(o);
    }

    @Test
    public void hotSharePagesRefreshAndCategory() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so the pager and
        // its pages exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.vp_book_list);
        // Three pages, titled in order from book_type_array; page 2 is the login-only list class.
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(home.getResources().getStringArray(R.array.book_type_array)[i], pager.getAdapter().getPageTitle(i));
        }
        assertTrue(page(home, 2) instanceof BookListFragmentSecurity);

        // page 0 of the public books (13 seeded), then the next on scroll
        BookListFragment hot = page(home, 0);
        waitForRows(hot, 10);
        // Two pages of 10 bound the total at 20; the second page is short when fewer books exist.
        assertTrue(scrollForMore(hot) <= 20);
        List<String> all = titles(hot);
        // the last page is loaded: scrolling asks for no more
        list(hot).scrollBy(0, -500);
        list(hot).scrollBy(0, 100000);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, field(hot, "currentPage"));

        // pull to refresh goes back to page 0
        hot.onRefresh();
        waitForRows(hot, 10);
        // The first ten rows after refresh equal the first ten from before, in order, so refresh
        // replaces the list rather than appending to it.
        assertEquals(all.subList(0, 10), titles(hot));

        // a category filters the list on screen; 全部行业 is no filter
        chooseCategory(home, "金融");
        // The filtered list holds just two books.
        waitForRows(hot, 2);
        assertEquals("金融", ((TextView) home.findViewById(R.id.tv_cat_chosen)).getText().toString());
        assertTrue(titles(hot).containsAll(java.util.Arrays.asList("2015年度基金收益", "深圳房价走势")));
        chooseCategory(home, "政府");
        // A category with no books shows the empty view. Clicking it retries, and because the list
        // is still empty the same text comes back.
        waitFor("the empty view", 10000, () -> "没有数据,点击刷新重试".equals(message(hot)));
        clickMessage(hot);
        waitFor("the retry to answer", 10000, () -> "没有数据,点击刷新重试".equals(message(hot)));
        chooseCategory(home, "全部行业");
        waitForRows(hot, 10);
        assertEquals("全部行业", ((TextView) home.findViewById(R.id.tv_cat_chosen)).getText().toString());

        // the sample page loads its own list
        pager.setCurrentItem(1);
        BookListFragment sample = page(home, 1);
        waitForRows(sample, 5);
    }

    @Test
    public void mineNeedsLoginAndLoginReloadsFromTheStart() throws Exception {
        // Paging hot past page 0 first means the later login reload has to bring it back to the
        // start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BookListFragment hot = page(home, 0);
        waitForRows(hot, 10);
        scrollForMore(hot);
        ViewPager pager = home.findViewById(R.id.vp_book_list);
        pager.setCurrentItem(2);
        BookListFragment mine = page(home, 2);
        waitFor("the not-logged-on view", 5000, () -> "您还没有登录，点击登录".equals(message(mine)));
        // The category is chosen while logged out; the reload after login must drop it.
        chooseCategory(home, "金融");
        clickMessage(mine);
        assertEquals(com.zalberia.show.ui.activity.LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // its view made anew, as when a pager detaches and attaches the page again
        mine.getFragmentManager().beginTransaction().detach(mine).commitNow();
        mine.getFragmentManager().beginTransaction().attach(mine).commitNow();

        // logging in reloads every list from page 0 with no category, as the label then shows
        logIn("zhangwei", "zhangwei123");
        // The lists reload on this broadcast.
        AccountManager.sendLoginBroadcast();
        waitFor("the reload", 15000, () -> adapter(mine).getItemCount() > 0 && message(mine) == null);
        assertEquals("全部行业", ((TextView) home.findViewById(R.id.tv_cat_chosen)).getText().toString());
        waitFor("mine unfiltered", 5000, () -> titles(mine).contains("北京空气质量周报")); // 医疗, not 金融
        waitForRows(hot, 10);

        // logging out empties mine again
        AccountManager.markLogout();
        AccountManager.sendLogoutBroadcast();
        waitFor("the not-logged-on view", 5000, () -> "您还没有登录，点击登录".equals(message(mine)));
        // Zero items: once the list is emptied, not even the bottom bar remains.
        assertEquals(0, adapter(mine).getItemCount());
    }

    @Test
    public void booksAddedToAnEmptyListAreAnnouncedWithTheBottomBar() {
        // The adapter is built outside any activity, with the application context.
        final BookListAdapter books = new BookListAdapter(RuntimeEnvironment.getApplication());
        final int[] announced = {0};
        books.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Sums every insertion the adapter announces.
                announced[0] += itemCount;
            }
        });
        books.addBookList(java.util.Arrays.asList(new BookInfoEntity(), new BookInfoEntity()));
        // Two books plus the bottom bar make 3 items, and all 3 were announced, so the first
        // insertion also reports the bar.
        assertEquals(3, books.getItemCount());
        assertEquals(books.getItemCount(), announced[0]);
        books.addBookList(java.util.Arrays.asList(new BookInfoEntity()));
        // Adding to a non-empty list announces only the new book: 3 + 1 = 4 items and 4 announced
        // in total.
        assertEquals(books.getItemCount(), announced[0]);
    }

    @Test
    public void refusedRequestsEndTheirObservablesOnceAndFreeTheirConnections() {
        ConnectionPool pool = RequestManager.getOkHttpClient().connectionPool();
        // The number of connections in use before the calls. Afterwards there may be no more than
        // this, so the refused responses released their connections.
        int busy = pool.connectionCount() - pool.idleConnectionCount();
        // mine without a session: the 401 ends the list with one error and nothing after it
        TestSubscriber<ResponseBookListEntity> refused = new TestSubscriber<>();
        // Index 2 of the book types is the login-only list. unsafeSubscribe skips RxJava's
        // SafeSubscriber wrapper, so a value, completion or second error after the error would
        // reach the TestSubscriber and fail the checks below.
        BookObservable.getBookList(Common.getBookTypeArray()[2], "", 10, 0).unsafeSubscribe(refused);
        refused.assertError(Exception.class);
        refused.assertNoValues();
        refused.assertNotCompleted();
        // a book's card pictures, which the server does not serve
        BookObservable.getBookPicUrl("b2101").unsafeSubscribe(new TestSubscriber<>());
        assertTrue(pool.connectionCount() - pool.idleConnectionCount() <= busy);
    }

    @Test
    public void noNetworkToastThenRetry() throws Exception {
        // The active network is saved so it can be restored later; setting it to null makes the
        // app see no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The toast appears during setup, before any list page is checked.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        BookListFragment hot = page(home, 0);
        waitFor("the network error view", 5000, () -> "网络不可用，点击重试".equals(message(hot)));
        // The network is restored before the retry click, so the retry loads the first page.
        shadowOf(cm).setActiveNetworkInfo(connected);
        clickMessage(hot);
        waitForRows(hot, 10);
    }

    @Test
    public void expiredSessionFailsRefreshButNotLoadMore() throws Exception {
        logIn("zhangwei", "zhangwei123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vp_book_list)).setCurrentItem(2);
        BookListFragment mine = page(home, 2);
        // More than one item means at least one book besides the bottom bar.
        waitFor("mine", 15000, () -> adapter(mine).getItemCount() > 1);
        int rows = adapter(mine).getDataList().size();

        // the server ends the session; the app still thinks it is logged on
        new LoginInteractorImpl2().logout();
        // a failed next page (tag 276) shows nothing ...
        mine.onLoadMore();
        // The failing load posts back to the main looper, so the test idles it in 50 ms steps with
        // real sleeps in between, about one second in all, before checking that nothing changed.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNull(message(mine));
        assertEquals(rows, adapter(mine).getDataList().size());
        // ... a failed refresh (tag 266) shows the error view with retry
        mine.onRefresh();
        // Unlike load more, a refused refresh replaces the list with the retry view.
        waitFor("the error view", 10000, () -> "加载异常,点击重试".equals(message(mine)));
        // After logging in again, the retry click reloads the same number of rows as before.
        logIn("zhangwei", "zhangwei123");
        clickMessage(mine);
        waitForRows(mine, rows);
    }
}
