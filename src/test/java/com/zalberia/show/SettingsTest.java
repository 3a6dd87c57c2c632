/*
 * Tests the settings screen reached from the home drawer. Logout must end the session on both the
 * app and the server, clear the password but keep the account name, cancel the ping alarm, send
 * one logout broadcast and reset the drawer header. The About row must open its page in the web
 * screen, and feedback must refuse blank text and count the characters still allowed. The session
 * cookie is saved before logout and replayed afterwards with OkHttp, so the server can be asked
 * directly whether it still accepts it.
 */
package com.zalberia.show;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.AboutActivity;
import com.zalberia.show.ui.activity.FeedBackActivity;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.SetActivity;
import com.zalberia.show.ui.activity.WebActivity;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;
import okhttp3.Response;

import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The cookie stored for this url is the session cookie used both to check that logout clears
     * it and to probe the server afterwards.
     */
    private static final String PING = "https://www.app-server.example/srv/service/session/ping";

    @Test
    public void logoutFromTheDrawersSettings() throws Exception {
        logIn("lina", "lina2016");
        AccountManager.storageAccountAndPass("lina", "lina2016");
        // Schedules the ping alarm, so the test can check later that logout cancels it.
        AccountManager.startPingService(App.getInstance());
        // Read before logout, since logout empties the cookie store.
        final String session = RequestManager.getCookie(PING);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Counts broadcasts, to check that logout announces itself exactly once.
        final int[] logouts = {0};
        App.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts[0]++;
            }
        }, new IntentFilter("zalberia.action.AFTER_LOGOUT"));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer item records a start of SetActivity, which is then launched by hand from that
        // intent.
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        final SetActivity set = AppTestSupport.<SetActivity>launch(nextStarted(home)).get();
        set.findViewById(R.id.btn_set_logout).performClick();
        // The settings screen finishes itself once logout has completed.
        waitFor("the logout", 10000, set::isFinishing);

        assertEquals(1, logouts[0]);
        assertFalse(AccountManager.isLogOn());
        assertEquals("", RequestManager.getCookie(PING));
        // The account name is kept for the next login, while the password is blanked.
        assertEquals("lina", AccountManager.getStorageAccount());
        assertEquals("", AccountManager.getStoragePass());
        assertNull(AccountManager.getUserInfoLocal().getBasic());
        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        // No scheduled alarm left means the ping service was stopped.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals("登录或注册", ((TextView) home.findViewById(R.id.tv_nav_login)).getText().toString());
        // The server ended the session too.
        try (Response ping = RequestManager.getOkHttpClient().newCall(
                new Request.Builder().url(PING).header("Cookie", session).build()).execute()) {
            // A 401 for the old cookie shows that the server ended the session too, not only the
            // app.
            assertEquals(401, ping.code());
        }
    }

    @Test
    public void aboutOpensTheWeiboPageAndFeedbackRefusesEmptyText() throws Exception {
        AccountManager.markLogout();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // When logged out, the logout button is hidden.
        assertEquals(android.view.View.GONE, set.findViewById(R.id.btn_set_logout).getVisibility());

        set.findViewById(R.id.rl_set_about).performClick();
        AboutActivity about = AppTestSupport.<AboutActivity>launch(nextStarted(set)).get();
        // The About row opens its external page inside the app's web screen, whose fragment loads
        // it into a WebView.
        click(about.findViewById(R.id.rl_weibo));
        Intent web = nextStarted(about);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = AppTestSupport.<WebActivity>launch(web).get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.web_container);
        assertNotNull(shown);
        WebView view = shown.getView().findViewById(R.id.web_view);
        assertEquals("http://m.weibo.cn/d/sampleaccount", shadowOf(view).getLastLoadedUrl());

        set.findViewById(R.id.rl_set_feedback).performClick();
        final FeedBackActivity feedback = AppTestSupport.<FeedBackActivity>launch(nextStarted(set)).get();
        EditText input = feedback.findViewById(R.id.edit_feedback);
        // The app targets SDK 22, where the input holds the focus from the start; Robolectric needs telling.
        shadowOf(feedback).setCurrentFocus(input);
        // Whitespace-only input counts as empty: a toast appears and the screen stays open.
        input.setText("  ");
        click(feedback.findViewById(R.id.tv_submit_feedback));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        input.setText("播放页希望能横屏显示");
        // The tip shows the characters still allowed: this 10-character text leaves 190, so the
        // limit is 200.
        assertEquals("还可以输入190个字", ((TextView) feedback.findViewById(R.id.feedback_tip)).getText().toString());
        click(feedback.findViewById(R.id.tv_submit_feedback));
        // Sending is asynchronous. Once it succeeds, the screen closes and a success toast
        // appears.
        waitFor("the feedback sent", 10000, feedback::isFinishing);
        assertEquals("反馈已成功发送给示例团队，非常感谢", ShadowToast.getTextOfLatestToast());
    }
}
