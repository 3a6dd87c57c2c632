/*
 * Tests the home screen's toolbar scan. scan() clicks the menu item, launches the capture activity
 * from the intent that was started for a result, fills in its form, and returns its result code
 * and intent to the home screen through receiveResult. After that, nextStarted shows what the home
 * screen opened in response. The tests check that http and https texts open the web screen with
 * the text unchanged, that other input opens nothing, that scanning needs a login, and that the
 * wxapi entry activity is exported and closes at once.
 */
package com.zalberia.show;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.MipcaActivityCapture;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.WebActivity;
import com.zalberia.show.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Presses the toolbar scan, types the code's text into the scanner stand-in and hands its answer back. */
    private static void scan(HomeActivity home, String text) throws Exception {
        shadowOf(home).clickMenuItem(R.id.tb_scan_code);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Confirms the intent started for a result targets the capture activity before it is
        // launched.
        assertEquals(MipcaActivityCapture.class.getName(), nextStarted(home).getComponent().getClassName());
        MipcaActivityCapture capture = AppTestSupport.<MipcaActivityCapture>launch(started.intent).get();
        // The capture screen's content root is a LinearLayout whose first child is the text field
        // and second the confirm button; the helper depends on that child order.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        ((Button) form.getChildAt(1)).performClick();
        // The confirm button finishes the capture screen with a result, which receiveResult hands
        // to the home screen as the answer to the original request.
        assertTrue(capture.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void aScannedHttpOrHttpsLinkOpensInTheWebScreen() throws Exception {
        logIn("zhangwei", "zhangwei123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both schemes are accepted, and the scanned text becomes the url extra unchanged.
        scan(home, "http://www.chart-app.example/p.html?sapp=P2202k#/");
        Intent web = nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.chart-app.example/p.html?sapp=P2202k#/", web.getStringExtra("url"));
        scan(home, "https://www.chart-app.example/p.html?sapp=P2202k#/");
        assertEquals("https://www.chart-app.example/p.html?sapp=P2202k#/", nextStarted(home).getStringExtra("url"));
    }

    @Test
    public void scanNeedsALoginAndOpensOnlyHttpLinks() throws Exception {
        // While logged out, the scan item starts nothing and shows a not-logged-in toast instead.
        AccountManager.markLogout();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.tb_scan_code);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

        logIn("zhangwei", "zhangwei123");
        // Text that is not a link, and empty input, both come back without the home screen
        // starting anything.
        scan(home, "扫到的一段文字");
        assertNull(nextStarted(home));
        scan(home, "");
        assertNull(nextStarted(home));
    }

    @Test
    public void theWeChatEntryRunsAsTheCallbackActivity() throws Exception {
        // The component name is built from the package name, so the test fails unless the activity
        // is declared under exactly that path.
        Intent intent = new Intent().setComponent(new ComponentName(App.getInstance().getPackageName(),
                App.getInstance().getPackageName() + ".wxapi.WXEntryActivity"));
        ActivityInfo info = App.getInstance().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertTrue(info.exported);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Given an intent with no callback data, the entry activity finishes during setup.
        assertTrue(entry.isFinishing());
    }
}
