package com.zalberia.show;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.fragment.BookListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.dropLocalReceivers;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.waitFor;
import static com.zalberia.show.BookActionsTest.popup;
import static com.zalberia.show.BookDetailTest.follow;
import static com.zalberia.show.BookDetailTest.home;
import static com.zalberia.show.BookDetailTest.list;
import static com.zalberia.show.BookDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Share: the share board through the Umeng stand-in, and the password popup with copy. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void dropEarlierScreens() throws Exception {
        dropLocalReceivers("zalberia.action.UPDATE_SINGLE_ITEM", "zalberia.action.DELETE_SINGLE_ITEM");
    }

    /** Picks a platform on the open share board and waits for the stand-in to send it. */
    static SocializeEntity share(int platform, String toast) throws Exception {
        View board = popup().getContentView();
        ShadowToast.reset();
        click(board.findViewById(platform));
        waitFor("the share", 10000, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return App.getSocialServiceController().getEntity();
    }

    @Test
    public void shareBoardSendsToEveryPlatform() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        BookListFragment hot = list(home(), 0);
        int[] items = {R.id.shareboard_qq, R.id.shareboard_qzone, R.id.shareboard_weixin, R.id.shareboard_wxcircle, R.id.shareboard_weibo};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
        String link = "http://www.bookshare.example/p.html?sapp=P2302n#/";
        for (int i = 0; i < items.length; i++) {
            click(row(hot, "b2302").findViewById(R.id.ib_share));
            SocializeEntity sent = share(items[i], "分享成功.");
            assertEquals(platforms[i], sent.getLastSharePlatform());
            if (platforms[i] == SHARE_MEDIA.SINA) {
                assertEquals("快来看看我制作的图册:《手机出货量》, 描述:无描述" + link, sent.getLastShareContent().getShareContent());
            } else {
                assertEquals("手机出货量", sent.getLastShareContent().getTitle());
                assertEquals("无描述", sent.getLastShareContent().getShareContent());
                assertEquals(link, sent.getLastShareContent().getTargetUrl());
            }
        }

        // the detail's board
        BookDetailActivity detail = follow(hot.getActivity(), row(hot, "b2302").findViewById(R.id.iv_book_cover));
        click(detail.findViewById(R.id.iv_action_share));
        SocializeEntity sent = share(R.id.shareboard_wxcircle, "分享成功");
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.getLastSharePlatform());
        assertEquals("http://www.albumshare.example/p.html?sapp=P2302n#/", sent.getLastShareContent().getTargetUrl());
    }

    static void assertPasswordPopupCopies(String link) throws Exception {
        waitFor("the password popup", 10000, () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.tv_share_pass) != null;
        });
        View content = popup().getContentView();
        assertEquals(link, ((TextView) content.findViewById(R.id.tv_share_link)).getText().toString());
        assertEquals("2468", ((TextView) content.findViewById(R.id.tv_share_pass)).getText().toString());
        click(content.findViewById(R.id.btn_copy_link));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link + "\n密码: 2468", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(content.findViewById(R.id.btn_cancel_pass_share));
    }

    @Test
    public void passwordShareShowsLinkAndPasswordAndCopiesBoth() throws Exception {
        logIn("zhaomin", "zhaomin2016");
        BookListFragment mine = list(home(), 2);
        click(row(mine, "b2402").findViewById(R.id.ib_share));
        assertPasswordPopupCopies("http://www.bookshare.example/p.html?sapp=W2402p#/");

        BookDetailActivity detail = follow(mine.getActivity(), row(mine, "b2402").findViewById(R.id.iv_book_cover));
        click(detail.findViewById(R.id.iv_action_share));
        assertPasswordPopupCopies("http://www.albumshare.example/p.html?sapp=W2402p#/");
    }
}
