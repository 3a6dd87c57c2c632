/*
 * Tests how the app keeps and loses its server session. The before-hook wipes the local login
 * state. endSessionOnServer ends the session on the server while leaving the app's state alone.
 * Each test then triggers a path that should notice: the alarm-driven ping service, a direct ping
 * whose retry logs in again, a click on a protected list item, or the auth-error broadcast.
 * Answers arrive on other threads, so they are captured in one-element arrays and awaited with
 * waitFor.
 */
package com.zalberia.show;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.service.PollingService;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.ui.activity.SetActivity;
import com.zalberia.show.ui.fragment.BookListFragmentSecurity;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session kept by the ping service, lost on an auth failure, renewed by the retry policy; the auth-error broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Every test starts with no login and no stored user info, so a session left by an earlier
     * test cannot pass for a valid one.
     */
    @Before
    public void loggedOut() {
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
    }

    /** Ends the session on the server, as the settings' logout does, keeping the app's own state. */
    private static void endSessionOnServer() throws Exception {
        Thread t = new Thread(() -> new LoginInteractorImpl2().logout());
        t.start();
        // join waits at most 10 seconds and returns either way, without failing the test if the
        // logout is slower.
        t.join(10000);
    }

    private static Object[] ping() throws Exception {
        // One-element array so the listeners can write the outcome: the string ok on success, or
        // the error object on failure. null means no answer yet.
        final Object[] answer = new Object[1];
        AccountManager.ping(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                answer[0] = "ok";
            }
        }, error -> answer[0] = error);
        // The 30-second wait leaves room for the retry policy's login inside the same call.
        waitFor("the ping", 30000, () -> answer[0] != null);
        return answer;
    }

    @Test
    public void pingServiceFromTheAlarmLogsOutEverywhereWhenTheSessionIsGone() throws Exception {
        logIn("lina", "lina2016");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView navLogin = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_nav_login);
        assertEquals("李娜", navLogin.getText().toString());
        final boolean[] loggedOut = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut[0] = true;
            }
        };
        // The local logout broadcast is the signal that the service's failed ping has finished
        // logging out.
        App.registerLocalReceiver(receiver, new IntentFilter("zalberia.action.AFTER_LOGOUT"));

        AccountManager.startPingService(App.getInstance());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The ping repeats every 1200 seconds, that is 20 minutes, expressed in milliseconds.
        assertEquals(1200 * 1000L, alarm.interval);
        endSessionOnServer();
        // Firing the alarm only records a service start. The test therefore builds PollingService
        // from that intent and calls startCommand itself.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);

        waitFor("the logout broadcast", 30000, () -> loggedOut[0]);
        App.unregisterLocalReceiver(receiver);
        // After the broadcast, the local login flag, basic user info, social login and the server
        // cookie must all be cleared.
        assertFalse(AccountManager.isLogOn());
        assertNull(AccountManager.getUserInfoLocal().getBasic());
        assertFalse(AccountManager.isValidSocialLogin());
        assertEquals("", RequestManager.getCookie("https://www.app-server.example/srv/"));
        // The drawer header updates asynchronously, returns to its login prompt and becomes
        // clickable again.
        waitFor("the drawer header to ask for login", 10000, () -> "登录或注册".contentEquals(navLogin.getText()));
        assertTrue(navLogin.isEnabled());
    }

    @Test
    public void retryPolicyLogsInAgainWithTheStoredCredentials() throws Exception {
        logIn("wangfang", "wangfang88");
        // The stored pair is what the retry policy logs in with after the server has dropped the
        // session.
        AccountManager.storageAccountAndPass("wangfang", "wangfang88");
        endSessionOnServer();
        // The ping first fails for lack of a session; the retry logs in with the stored pair, and
        // the ping is then answered ok, leaving a fresh JSESSIONID cookie.
        assertEquals("ok", ping()[0]);
        assertTrue(AccountManager.isLogOn());
        assertTrue(RequestManager.getCookie("https://www.app-server.example/srv/").contains("JSESSIONID="));
    }

    @Test
    public void retryWithAStoredPasswordThatNoLongerWorksLogsOut() throws Exception {
        logIn("wangfang", "wangfang88");
        // The stored password no longer matches, so the retry's login fails. The AuthFailureError
        // reaches the ping's error listener, and the app ends up logged out.
        AccountManager.storageAccountAndPass("wangfang", "changed-elsewhere");
        endSessionOnServer();
        assertTrue(ping()[0] instanceof AuthFailureError);
        assertFalse(AccountManager.isLogOn());
    }

    @Test
    public void myBookOpensOnlyAfterAPingSucceeds() throws Exception {
        logIn("zhangwei", "zhangwei123");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs_book_list)).getTabAt(2).select();
        final RecyclerView[] list = new RecyclerView[1];
        // Polls until the list fragment has a view and the adapter has bound position 0.
        waitFor("my books", 30000, () -> {
            for (Fragment page : home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()) {
                if (page instanceof BookListFragmentSecurity && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        // a plain listener: clicked without idling, so the ping cannot have answered yet
        list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_book_cover).performClick();
        // Opening waits on the ping, so right after the click nothing has started.
        assertNull("nothing opens before the ping answers", nextStarted(home));
        waitFor("the detail to open", 30000, () -> {
            Intent next = nextStarted(home);
            return next != null && next.getComponent().getClassName().equals(BookDetailActivity.class.getName());
        });

        endSessionOnServer();
        // With the session ended, the ping fails, a toast asks for a new login, and no detail
        // screen opens.
        click(list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_book_cover));
        waitFor("the refusal", 30000, () -> "您已长时间未操作，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(home));
    }

    @Test
    public void authErrorBroadcastClosesEveryOpenActivity() throws Exception {
        // Three activities are alive at once, and the broadcast must finish each of them, not only
        // the topmost.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(home.isFinishing() || settings.isFinishing() || login.isFinishing());
        // No wait follows, so all three must already be finishing when sendLocalBroadcast returns.
        App.sendLocalBroadcast(Common.getAuthErrorIntent());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(login.isFinishing());
    }
}
