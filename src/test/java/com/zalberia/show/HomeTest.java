/*
 * Checks the home activity's drawer, header, toolbar menu and back handling. startHome goes
 * through the splash screen and launches home from the intent the splash starts. The tests then
 * read the drawer header, act through the drawer and toolbar menus, and check which fragment fills
 * the content slot. When logged out, each login-only entry shows a toast and leaves the content,
 * title and checked drawer items as they were. When logged in, the header shows the nickname and
 * the collection can take the slot.
 */
package com.zalberia.show;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.AccountActivity;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.SetActivity;
import com.zalberia.show.ui.activity.SplashActivity;
import com.zalberia.show.ui.fragment.BookCollectionFragment;
import com.zalberia.show.ui.fragment.BookListContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's drawer, header, toolbar menu and back handling (its no-network toast: BookListTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void loggedOut() {
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
    }

    private static HomeActivity startHome() throws Exception {
        // The splash opens home by itself, so the test polls for up to 10 s for the started
        // intent. The assignment inside the lambda keeps the intent the poll found, and home is
        // then launched from it.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("the splash to open home", 10000, () -> (next[0] = nextStarted(splash)) != null);
        return AppTestSupport.<HomeActivity>launch(next[0]).get();
    }

    private static String header(HomeActivity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Header 0 holds the login text, which shows either the login prompt or the nickname.
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_nav_login)).getText().toString();
    }

    private static void drawerItem(HomeActivity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        // Idling lets the transaction or activity start that the item causes finish before
        // anything is asserted.
        shadowOf(getMainLooper()).idle();
    }

    private static Object content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void loggedOutHomeAsksForLogin() throws Exception {
        HomeActivity home = startHome();
        assertTrue(content(home) instanceof BookListContainerFragment);
        assertEquals("登录或注册", header(home));

        // toolbar menu: scan, collection, a hidden third item; each needs login
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Three items: the first two are shown and the third is hidden.
        assertEquals(3, menu.size());
        assertTrue(menu.getItem(0).isVisible() && menu.getItem(1).isVisible());
        assertFalse(menu.getItem(2).isVisible());
        menu.performIdentifierAction(R.id.tb_collection_book, 0);
        // The refusal toast appears without any looper idling, and the lists remain the content.
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertTrue(content(home) instanceof BookListContainerFragment);

        // drawer: account is refused, settings opens
        ShadowToast.reset();
        drawerItem(home, R.id.nav_account);
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started.
        assertNull(nextStarted(home));
        NavigationView nav = home.findViewById(R.id.nav_view);
        // A refused item is not left checked, so the drawer still marks the screen that is
        // showing.
        assertFalse(nav.getMenu().findItem(R.id.nav_account).isChecked());
        // collection is refused too, and the home lists stay as they were
        CharSequence title = home.getTitle();
        drawerItem(home, R.id.nav_collection);
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertEquals(title, home.getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cat_choose_wrapper).getVisibility());
        assertFalse(nav.getMenu().findItem(R.id.nav_collection).isChecked());
        drawerItem(home, R.id.nav_setting);
        assertEquals(SetActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void loggedInHomeShowsNicknameAndSwitchesToCollection() throws Exception {
        logIn("lina", "lina2016");
        HomeActivity home = startHome();
        // filled from the stored user info as home starts
        assertEquals("李娜", header(home));
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Once logged in, the header text is disabled so tapping it no longer opens login; the
        // avatar opens the account screen instead.
        assertFalse(nav.getHeaderView(0).findViewById(R.id.tv_nav_login).isEnabled());
        nav.getHeaderView(0).findViewById(R.id.iv_nav_avatar).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // the toolbar bookmark shows the collection, the drawer's home the lists again
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.tb_collection_book, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(content(home) instanceof BookCollectionFragment);
        assertEquals("图表秀.收藏", home.getTitle().toString());
        // The drawer marks the collection even when it was opened from the toolbar.
        assertTrue(nav.getMenu().findItem(R.id.nav_collection).isChecked());
        drawerItem(home, R.id.nav_home);
        assertTrue(content(home) instanceof BookListContainerFragment);
        assertEquals("图表秀.首页", home.getTitle().toString());
        // The category chooser is hidden on the collection and shown again on the lists.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cat_choose_wrapper).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinTwoSeconds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // with the drawer open, back starts closing it and does not count towards exit
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // Closed without animation, so the next press sees a closed drawer.
        drawer.closeDrawer(GravityCompat.START, false);

        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the two-second window has passed, so the next press counts as a first press
        // again and shows a second toast.
        Thread.sleep(2100); // the window is measured by the wall clock
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // This press falls within two seconds of the one before, so the activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
