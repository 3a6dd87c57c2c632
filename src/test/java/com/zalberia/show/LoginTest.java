/*
 * Checks password login, social login and the lower-level login calls, and what each leaves stored
 * for the next start. Every test starts logged out. Success is judged by AccountManager's state,
 * stored preferences, toasts and the password field's error. A later SplashActivity start shows
 * that the stored password or social login type is used again. mineRows searches every container's
 * child fragments for the login-only list, and Result keeps the last callback a login reports, so
 * that tests can poll for a non-null value.
 */
package com.zalberia.show;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.listeners.ILoginListener;
import com.zalberia.show.presenter.impl.UserInfoPresenterImpl;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.ui.activity.SplashActivity;
import com.zalberia.show.ui.fragment.BookListFragmentSecurity;
import com.zalberia.show.ui.view.IUserInfoView;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.PrefUtils;
import com.zalberia.show.utils.encypt.StringTransformation;
import com.zalberia.show.utils.net.OkHttpUtils;
import com.zalberia.show.utils.net.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import static com.zalberia.show.AppTestSupport.click;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Password login, social login, and the other login calls: form login, OkHttp logins, user info. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void loggedOut() {
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
    }

    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Rows of the "mine" list on the home screen. */
    private static int mineRows(HomeActivity home) {
        // Gives the item count of the first login-only page that has a view, 0 if its list has no
        // adapter yet, and -1 if no such page exists. This keeps a wait for 0 from passing before
        // the page is built.
        for (Fragment container : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : container.getChildFragmentManager().getFragments()) {
                if (page instanceof BookListFragmentSecurity && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.recyclerView);
                    return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                }
            }
        }
        return -1;
    }

    @Test
    public void passwordLoginFromTheDrawerHeaderIsKeptForTheNextStart() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView navLogin = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_nav_login);
        // Zero items means the page exists and shows nothing, not even the bottom bar.
        waitFor("the logged-out mine page", 10000, () -> mineRows(home) == 0);
        click(navLogin);
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        final LoginActivity login = AppTestSupport.<LoginActivity>launch(next).get();

        TextView button = login.findViewById(R.id.btn_login);
        // The button is enabled only when both the account and the password are filled.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.edit_text_account)).setText("zhangwei");
        assertFalse("only the account is filled", button.isEnabled());
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("zhangwei123");
        assertTrue(button.isEnabled());
        click(button);
        // The login activity finishes on success; the wait covers the network round trip.
        waitFor("the login page to close", 20000, login::isFinishing);

        assertTrue(AccountManager.isLogOn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The password is stored under an encrypted key and in encrypted form. It equals
        // encryptString of the same text but not the plain text, so the encryption gives the same
        // output for the same input.
        String storedPass = PrefUtils.getString(App.getInstance(), "zalberia", StringTransformation.encryptString("pass"), "");
        assertEquals(StringTransformation.encryptString("zhangwei123"), storedPass);
        assertNotEquals("zhangwei123", storedPass);
        waitFor("the drawer header to show the nickname", 10000, () -> "张伟".contentEquals(navLogin.getText()));
        assertFalse(navLogin.isEnabled());
        // At least four items, bottom bar included, once the reload after login has finished.
        waitFor("the mine list to reload with his books", 20000, () -> mineRows(home) >= 4);

        // the process ends; the next start logs in with what was stored
        AccountManager.markLogout();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to log in and open home", 20000, () -> nextStarted(splash) != null);
        assertTrue(AccountManager.isLogOn());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStoresNothingForTheSocialLoginAfterIt() throws Exception {
        final LoginActivity login = openLogin();
        final EditText password = login.findViewById(R.id.edit_text_password);
        ((EditText) login.findViewById(R.id.edit_text_account)).setText("zhangwei");
        password.setText("zhangwei124");
        click(login.findViewById(R.id.btn_login));
        waitFor("the failure", 20000, () -> password.getError() != null);
        // A refused login puts the error on the password field, shows a toast, keeps the activity
        // open and stores no password.
        assertEquals("用户名或密码错误", password.getError().toString());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLogOn());
        assertEquals("", AccountManager.getStoragePass());

        // a social login then stores no password, and is the one used at the next start
        click(login.findViewById(R.id.btn_login_qq));
        waitFor("the social login to finish", 20000, login::isFinishing);
        assertEquals("", AccountManager.getStoragePass());
        AccountManager.markLogout();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to log in and open home", 20000, () -> nextStarted(splash) != null);
        assertTrue(AccountManager.isLogOn());
        // With no password stored, the splash logs in with the social login type.
        assertTrue(AccountManager.getNickNameLocal().startsWith("QQ用户"));
    }

    @Test
    public void forgotPasswordAndNewUserExplainAndCancelCloses() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.tv_forget_pass));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((MaterialDialog) dialog).getContentView().getText().toString().contains("网页端进行密码重置"));
        dialog.dismiss();
        click(login.findViewById(R.id.tv_newuser));
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("社交帐号登录"));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(login.isFinishing());
        click(login.findViewById(R.id.btn_login_cancel));
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqWeiboAndWeChatLogInAndTheLastIsUsedAtTheNextStart() throws Exception {
        // These three arrays are read together by index: button, expected login type and nickname
        // prefix.
        int[] buttons = {R.id.btn_login_qq, R.id.btn_login_weibo, R.id.btn_login_weixin};
        Constants.LOGIN_TYPE[] types = {Constants.LOGIN_TYPE.QQ, Constants.LOGIN_TYPE.SINA, Constants.LOGIN_TYPE.WEIXIN};
        String[] names = {"QQ用户", "微博用户", "微信用户"};
        for (int i = 0; i < buttons.length; i++) {
            // Logs out before each round so every login starts from a logged-out activity.
            AccountManager.markLogout();
            final LoginActivity login = openLogin();
            click(login.findViewById(buttons[i]));
            waitFor("the social login to finish", 20000, login::isFinishing);
            assertTrue(AccountManager.isLogOn());
            assertTrue(AccountManager.getNickNameLocal(), AccountManager.getNickNameLocal().startsWith(names[i]));
            // The login type is stored as the enum's ordinal under login_type.
            assertEquals(types[i].ordinal(), PrefUtils.getInt(App.getInstance(), "zalberia", "login_type", -1));
        }
        // The stored login type survives clearLocalUserInfo, so the splash logs in with the last
        // one used, WeChat.
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to log in and open home", 20000, () -> nextStarted(splash) != null);
        assertTrue(AccountManager.isLogOn());
        assertTrue(AccountManager.getNickNameLocal().startsWith("微信用户"));

        // the session ends on the server: the ping's logout also ends the WeChat authorization
        Thread logout = new Thread(() -> new LoginInteractorImpl2().logout());
        logout.start();
        logout.join(10000);
        ShadowToast.reset();
        // The ping finds the session gone; the toast marks the end of the social authorization,
        // after which isValidSocialLogin is false.
        AccountManager.ping();
        waitFor("the authorization to end", 30000, () -> "退出成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.isValidSocialLogin());
    }

    /** Records what a login reports. */
    private static class Result implements ILoginListener {
        /**
         * Null until a callback arrives; each later callback overwrites the previous one.
         */
        String value;

        @Override
        public void onLoginSuccess() {
            value = "ok";
        }

        @Override
        public void onLoginFailed(String error) {
            value = error;
        }

        @Override
        public void onLoginException() {
            value = "exception";
        }

        @Override
        public void onLoginCancel() {
            value = "cancel";
        }
    }

    @Test
    public void formLoginThenUserInfoReachesItsListeners() throws Exception {
        final Result wrong = new Result();
        new LoginInteractorImpl(wrong).login("lina", "lina2015");
        waitFor("the refusal", 20000, () -> wrong.value != null);
        assertEquals("用户名或密码错误", wrong.value);
        // A refused form login leaves no cookie for the server, which reads as an empty string.
        assertEquals("", RequestManager.getCookie("https://www.showapp.example/srv/"));

        final Result right = new Result();
        new LoginInteractorImpl(right).login("lina", "lina2016");
        waitFor("the login", 20000, () -> right.value != null);
        assertEquals("ok", right.value);

        // an authorization that the social SDK refuses reaches the listener too
        final Result refused = new Result();
        // The social SDK refuses this platform's authorization, and that reaches the listener as
        // onLoginException, not as a failure message.
        new LoginInteractorImpl(refused).login(openLogin(), SHARE_MEDIA.DOUBAN);
        waitFor("the refused authorization", 5000, () -> refused.value != null);
        assertEquals("exception", refused.value);

        final UserInfoEntity[] seen = new UserInfoEntity[1];
        // The listener only records the entity it receives, so the wait ends on the first update.
        IUserInfoView view = entity -> seen[0] = entity;
        AccountManager.getInstance().addUserInfoUpdateListener(view);
        try {
            new UserInfoPresenterImpl().getUserInfo();
            waitFor("the user info", 20000, () -> seen[0] != null);
        } finally {
            // Removed in finally so that a failed wait does not leave it registered on
            // AccountManager for later tests.
            AccountManager.getInstance().removeUserInfoUpdateListener(view);
        }
        assertEquals("李娜", seen[0].getBasic().getUsername().getContent());
        // The same user info is also stored locally.
        assertEquals("李娜", AccountManager.getUserInfoLocal().getBasic().getUsername().getContent());
    }

    @Test
    public void okHttpLoginsAnswer() throws Exception {
        List<String> cookies = OkHttpUtils.postFormLogin("wangfang", "wangfang88");
        assertTrue(cookies.toString(), cookies.toString().contains("JSESSIONID="));
        AccountManager.markLogout();
        OkHttpUtils.sendPostRequestByForm("wangfang", "wangfang88");
        // After this login the session cookie is found in RequestManager's cookie store for the
        // app host.
        assertTrue(RequestManager.getCookie("https://www.app.example/srv/").contains("JSESSIONID="));
        try {
            // A wrong password must throw; the empty catch accepts any Exception.
            OkHttpUtils.sendPostRequestByForm("wangfang", "wangfang89");
            fail("a refused form login throws");
        } catch (Exception expected) {
        }
        // the server's answer is a form over several lines
        String tgt = OkHttpUtils.getTicketGrantingTicket("https://sso.showapp.example/v1/tickets", "wangfang", "wangfang88");
        assertTrue(tgt, tgt.startsWith("TGT-"));
        // a character that the 2048-byte reads cut in two is read whole
        String text = new String(new char[2047]).replace('\0', 'a') + "中文";
        assertEquals(text, Common.inputStream2String(new ByteArrayInputStream(text.getBytes("UTF-8"))));
    }
}
