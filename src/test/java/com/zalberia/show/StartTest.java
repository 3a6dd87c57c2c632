package com.zalberia.show;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalberia.show.config.Constants;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.service.PollingService;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.SplashActivity;
import com.zalberia.show.ui.fragment.BookListContainerFragment;
import com.zalberia.show.ui.widget.htextview.HTextView;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What SplashActivity does at start, for each thing that may be stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void loggedOut() {
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
    }

    /** Starts the splash and waits until it opens home. */
    private static void followSplashHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("the splash to open home", 20000, () -> (next[0] = nextStarted(splash)) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static ShadowAlarmManager.ScheduledAlarm pingAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE));
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    public void startsFromSplashAndReachesHomeWithTheBookListContainer() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HTextView slogan = splash.findViewById(R.id.tv_text);
        assertEquals("最好的在线图表制作工具", slogan.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull("home opens only after 1.6 s", nextStarted(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent next = nextStarted(splash);
        assertNotNull(next);
        HomeActivity home = AppTestSupport.<HomeActivity>launch(next).get();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof BookListContainerFragment);
        assertTrue(shown.isVisible());
        assertFalse(AccountManager.isLogOn());
    }

    @Test
    public void liveSessionGoesHomeAtOnce() throws Exception {
        AppTestSupport.logIn("official", "official2016");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void storedAccountAndPasswordLogInAtStart() throws Exception {
        AccountManager.storageAccountAndPass("zhangwei", "zhangwei123");
        followSplashHome();
        assertTrue(AccountManager.isLogOn());
        assertEquals("张伟", AccountManager.getNickNameLocal());
        assertTrue(RequestManager.getCookie("https://www.chartbook.example/srv/").contains("JSESSIONID="));
        ShadowAlarmManager.ScheduledAlarm alarm = pingAlarm();
        assertNotNull("the ping service is scheduled", alarm);
        assertEquals(PollingService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void storedSocialLoginLogsInAtStart() throws Exception {
        AccountManager.recordLoginType(Constants.LOGIN_TYPE.QQ.ordinal());
        AccountManager.recordSocialLoginInfo("token-start", "QQ-OPENID-1003", "", "");
        followSplashHome();
        assertTrue(AccountManager.isLogOn());
        assertEquals("u1003", AccountManager.getUserIdLocal());
        assertNotNull(pingAlarm());
    }

    @Test
    public void failedStoredLoginClearsWhatWasStoredAndGoesHome() throws Exception {
        AccountManager.storageAccountAndPass("zhangwei", "not-his-password");
        AccountManager.recordLoginType(Constants.LOGIN_TYPE.SINA.ordinal());
        followSplashHome();
        assertFalse(AccountManager.isLogOn());
        assertEquals("", AccountManager.getStoragePass());
        assertFalse(AccountManager.isValidSocialLogin());
        assertEquals("", RequestManager.getCookie("https://www.chartbook.example/srv/"));
        assertNull("no ping service", pingAlarm());
    }
}
