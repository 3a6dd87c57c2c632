/*
 * Checks the collection screen, reached from the drawer or the toolbar bookmark. Favouriting a
 * home-list book puts it first in the collection, and cancelling removes only that row. A
 * favourite whose book is gone from the server gets a reduced row. The collection helper asserts
 * the type of the content fragment and waits for it to fill, and the tests reuse BookListTest's
 * page, row, title and adapter helpers on the collection fragment.
 */
package com.zalberia.show;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.fragment.BookCollectionFragment;
import com.zalberia.show.ui.fragment.BookListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.waitFor;
import static com.zalberia.show.BookListTest.adapter;
import static com.zalberia.show.BookListTest.page;
import static com.zalberia.show.BookListTest.row;
import static com.zalberia.show.BookListTest.titles;
import static com.zalberia.show.BookListTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collection, from the drawer or the toolbar bookmark. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Before
    public void loggedOut() {
        // Each test starts logged out and logs in itself.
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
    }

    private static BookCollectionFragment collection(HomeActivity home) throws Exception {
        // The collection replaces the list container in the same fragment slot, so the type of the
        // fragment there shows which screen is up.
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(f instanceof BookCollectionFragment);
        // adapter() works on this fragment too because it finds the list by the same recyclerView
        // id.
        waitFor("the collection to load", 15000, () -> adapter(f).getItemCount() > 0);
        return (BookCollectionFragment) f;
    }

    @Test
    public void collectedBookShowsInCollectionAndCancelRemovesIt() throws Exception {
        logIn("wangfang", "wangfang88");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BookListFragment hot = page(home, 0);
        waitForRows(hot, 10);
        int pos = 0;
        while (adapter(hot).getBookInfoByPos(pos).getStats().isFavorite()) pos++;
        String title = titles(hot).get(pos);
        row(hot, pos).findViewById(R.id.ib_collect).performClick();
        // The toast confirms that the server answered the collect request.
        waitFor("the collect to answer", 10000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_collection, 0);
        // Idling runs the fragment transaction started by the drawer item.
        shadowOf(getMainLooper()).idle();
        assertEquals("图表秀.收藏", home.getTitle().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.cat_choose_wrapper).getVisibility());
        BookCollectionFragment collection = collection(home);
        List<String> before = titles(collection);
        // The book collected a moment ago is first in the collection.
        assertEquals(title, before.get(0));

        row(collection, 0).findViewById(R.id.ib_collect).performClick();
        waitFor("the cancel to answer", 10000, () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The remaining rows keep their order and move up by one.
        assertEquals(before.subList(1, before.size()), titles(collection));
        assertFalse(titles(collection).contains(title));
    }

    @Test
    public void favoriteWhoseBookIsGoneShowsTheReducedRow() throws Exception {
        logIn("zhangwei", "zhangwei123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.tb_collection_book, 0);
        shadowOf(getMainLooper()).idle();
        BookCollectionFragment collection = collection(home);
        // the home lists' category chooser is not offered here (it would act on the gone lists)
        assertEquals(View.INVISIBLE, home.findViewById(R.id.cat_choose_wrapper).getVisibility());

        // b2999 is gone from the server; b2101 is a shared book
        View gone = row(collection, titles(collection).indexOf("旧版市场分析"));
        // The reduced row has its own label view and no title view, so looking up the title gives
        // null.
        assertEquals("旧版市场分析", ((TextView) gone.findViewById(R.id.tv_invalid_label)).getText().toString());
        assertNull(gone.findViewById(R.id.tv_book_title));
        View shared = row(collection, titles(collection).indexOf("2015年度基金收益"));
        // A normal row is the other way round: a title and no reduced label.
        assertNull(shared.findViewById(R.id.tv_invalid_label));
        assertEquals("2015年度基金收益", ((TextView) shared.findViewById(R.id.tv_book_title)).getText().toString());
    }
}
