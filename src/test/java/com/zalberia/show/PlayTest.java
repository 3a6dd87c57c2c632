/*
 * Robolectric tests that drive the play screen against the server. A book is fetched from a paged
 * list, its detail screen is built with that book as an extra, and the intent that the play button
 * starts is launched by hand. The tests then poll the play screen's content fragment until it
 * becomes either the picture pager or the web page. The helpers share no state; each test first
 * sets the login state, which decides which image and page paths the server grants. Lists, images
 * and mode switches all arrive asynchronously, so every check that depends on them goes through
 * waitFor.
 */
package com.zalberia.show;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zalberia.show.action.BookObservable;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.activity.PlayActivity;
import com.zalberia.show.ui.fragment.PicFragment;
import com.zalberia.show.ui.fragment.ViewPagerFragment;
import com.zalberia.show.ui.fragment.WebFragment;
import com.zalberia.show.ui.widget.LoadingErrorDrawable;
import com.zalberia.show.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** A book as the list of the given type (book_type_array index) serves it, found by id. */
    static BookInfoEntity book(int type, String id) {
        // Scans at most five pages of ten items, pages 0 to 4. A book beyond the first 50 entries
        // of its type is therefore never found, and the loop ends in the AssertionError below.
        for (int page = 0; page < 5; page++) {
            // toBlocking().first() makes the observable synchronous, so each page's request has
            // finished before its items are searched.
            ResponseBookListEntity list = BookObservable.getBookList(Common.getBookTypeArray()[type], "", 10, page)
                    .toBlocking().first();
            for (BookInfoEntity b : list.getObject().getItems()) {
                if (id.equals(b.getInfo().getId())) {
                    return b;
                }
            }
        }
        throw new AssertionError("no book " + id);
    }

    /** Opens the detail of the book as a list row does, presses play and starts what it asks for. */
    static PlayActivity playFromDetail(BookInfoEntity b) throws Exception {
        // The book travels as the book_detail extra, and from_type carries a fixed test value.
        Intent intent = new Intent(App.getInstance(), BookDetailActivity.class)
                .putExtra("book_detail", b).putExtra("from_type", "test");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The play button does not show the player in this test; it only records a started intent.
        // nextStarted takes that intent from the detail screen so its target can be checked and
        // launched by hand.
        click(detail.findViewById(R.id.fab_play));
        Intent play = nextStarted(detail);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        return AppTestSupport.<PlayActivity>launch(play).get();
    }

    /**
     * Switching modes replaces the fragment in play_content, so callers re-read it each time
     * instead of keeping a reference.
     */
    static Fragment content(PlayActivity play) {
        return play.getSupportFragmentManager().findFragmentById(R.id.play_content);
    }

    /**
     * Page i is matched by the url argument ending in p(i+1).png; for example, i = 0 looks for
     * p1.png. It returns null while that page has no fragment or view yet, which waitFor treats as
     * not ready.
     */
    static Drawable page(ViewPagerFragment pager, int i) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // The view check skips page fragments the pager has created but not yet laid out.
            if (f instanceof PicFragment && f.getView() != null
                    && f.getArguments().getString("url").endsWith("p" + (i + 1) + ".png")) {
                return ((ImageView) f.getView().findViewById(R.id.iv_pic)).getDrawable();
            }
        }
        return null;
    }

    @Test
    public void playsOwnBookAsPicturesAndTogglesToWeb() throws Exception {
        logIn("zhangwei", "zhangwei123");
        final PlayActivity play = playFromDetail(book(2, "b2201"));
        waitFor("the picture pages", 15000, () -> content(play) instanceof ViewPagerFragment);
        final ViewPagerFragment pager = (ViewPagerFragment) content(play);
        TextView indicator = play.findViewById(R.id.tv_indicator);
        SeekBar seek = pager.getView().findViewById(R.id.pic_pg);
        ViewPager vp = pager.getView().findViewById(R.id.vp_pages);
        // Two pages give the indicator 1/2 and a seek bar maximum of 1, because progress is the
        // zero-based page index.
        assertEquals("1/2", indicator.getText().toString());
        assertEquals(1, seek.getMax());
        // Only a GlideBitmapDrawable counts as the page image having loaded; any other drawable
        // keeps the wait going.
        waitFor("page 1 drawn from the server", 15000, () -> page(pager, 0) instanceof GlideBitmapDrawable);

        // Bar and pager stay in sync in both directions. Progress 1 turns the pager to the second
        // page and the indicator to 2/2, and turning the pager back resets the bar to 0.
        seek.setProgress(1);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        vp.setCurrentItem(0);
        assertEquals(0, seek.getProgress());
        assertEquals("1/2", indicator.getText().toString());

        Button toggle = play.findViewById(R.id.tv_toggle_play);
        // Toggling swaps the pager for a web fragment, and the button label then names picture
        // mode, the mode a further click would switch to.
        toggle.performClick();
        waitFor("web mode", 5000, () -> content(play) instanceof WebFragment);
        WebView web = content(play).getView().findViewById(R.id.web_view);
        // An own book's page is addressed by its id in the capp parameter.
        assertEquals("https://www.chart-app.example/p.html?capp=b2201#/", shadowOf(web).getLastLoadedUrl());
        // The web view's user agent must end with the app's custom suffix.
        assertTrue(web.getSettings().getUserAgentString().endsWith(Common.getCustumUserAgent()));
        assertEquals("图片模式", toggle.getText().toString());

        // Back to pictures: a new pager starts at page 1, and the indicator says so.
        seek.setProgress(1);
        Thread.sleep(450);
        toggle.performClick();
        // The != pager check stops waitFor from passing on the old pager instance, which is still
        // the type being awaited.
        waitFor("picture mode again", 15000, () -> content(play) instanceof ViewPagerFragment && content(play) != pager);
        assertEquals("1/2", indicator.getText().toString());
        assertEquals("网页模式", toggle.getText().toString());
    }

    @Test
    public void othersBooksPlayByShareCodeAndAFailedPathFallsBackToWeb() throws Exception {
        // A different account is used here, so b2202 belongs to someone else while b2103 is this
        // account's own. The own book is fetched now, while the session is still valid.
        logIn("lina", "lina2016");
        BookInfoEntity own = book(2, "b2103");
        // Another account's book comes through the list at index 0, and its images are served by
        // share code rather than by id.
        final PlayActivity shared = playFromDetail(book(0, "b2202"));
        waitFor("the shared pictures", 15000, () -> content(shared) instanceof ViewPagerFragment);
        final ViewPagerFragment pager = (ViewPagerFragment) content(shared);
        assertEquals("1/1", ((TextView) shared.findViewById(R.id.tv_indicator)).getText().toString());
        waitFor("the shared page", 15000, () -> page(pager, 0) instanceof GlideBitmapDrawable);
        // The first child fragment's url argument shows that the image path uses the share code,
        // not the book id.
        String url = pager.getChildFragmentManager().getFragments().get(0).getArguments().getString("url");
        assertTrue(url, url.endsWith("getimgs?path=s/P2202k/p1.png"));
        // its web page goes by share code, over https as every other request
        shared.findViewById(R.id.tv_toggle_play).performClick();
        waitFor("the shared web page", 5000, () -> content(shared) instanceof WebFragment);
        assertEquals("https://www.chart-app.example/p.html?sapp=P2202k#/",
                shadowOf((WebView) content(shared).getView().findViewById(R.id.web_view)).getLastLoadedUrl());

        // The server session ends while the app still counts as logged on: the own book's path is refused.
        new LoginInteractorImpl2().logout();
        // The book object was fetched earlier, so no list request is needed now. The refused
        // picture request makes the play screen fall back to web mode with a toast.
        final PlayActivity mine = playFromDetail(own);
        waitFor("the web fallback", 15000, () -> content(mine) instanceof WebFragment);
        WebView web = content(mine).getView().findViewById(R.id.web_view);
        assertEquals("https://www.chart-app.example/p.html?capp=b2103#/", shadowOf(web).getLastLoadedUrl());
        assertEquals("当前播放的是网页模式", ShadowToast.getTextOfLatestToast());
        Button toggle = mine.findViewById(R.id.tv_toggle_play);
        assertEquals("图片模式", toggle.getText().toString());
        // Asking for pictures again fails the same way: a failure toast appears, and both the
        // fragment and the label stay in web mode.
        toggle.performClick();
        waitFor("the failed switch", 15000, () -> "图片模式获取失败或不存在，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(content(mine) instanceof WebFragment);
        assertEquals("图片模式", toggle.getText().toString());
    }

    @Test
    public void aPageThatFailsShowsTheErrorDrawable() throws Exception {
        // Marks the app as logged out, so the image request goes without the owner's session.
        AccountManager.markLogout();
        // An owner's page without the owner's session is refused.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PicFragment pic = PicFragment.newInstance("https://www.chart-app.example/srv/service/export_ext/getimgs?path=e/b2304/p1.png");
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pic).commitNow();
        final ImageView iv = pic.getView().findViewById(R.id.iv_pic);
        waitFor("the failed page", 15000, () -> iv.getDrawable() instanceof LoadingErrorDrawable);
    }
}
