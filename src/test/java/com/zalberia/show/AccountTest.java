/*
 * Robolectric tests of the account screen: they log in through AppTestSupport, change the profile
 * with the real dialogs and screens, wait for the server's answer, and then log in again to read
 * the server's copy back. Because the changes persist, restore runs after each test and, for tests
 * that called logInAsWangfang, sends the remembered profile back when it differs. The waits are
 * polled conditions with timeouts of ten or fifteen seconds, since every change makes a network
 * round trip.
 */
package com.zalberia.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.AccountActivity;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.ui.activity.HomeActivity;
import com.zalberia.show.ui.activity.TextInfoSubmitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalberia.show.AppTestSupport.logIn;
import static com.zalberia.show.AppTestSupport.nextStarted;
import static com.zalberia.show.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The profile as the server had it before the test; sent back after it. */
    private UserInfoEntity.BasicEntity original;

    /**
     * Logs in and keeps the profile the server had, which turns restore on for this test; tests
     * that call logIn directly leave original null.
     */
    private void logInAsWangfang() throws Exception {
        logIn("wangfang", "wangfang88");
        original = AccountManager.getUserInfoLocal().getBasic();
    }

    @After
    public void restore() throws Exception {
        // No profile was remembered, so nothing on the server needs undoing.
        if (original == null) {
            return;
        }
        // Logging in again fetches the server's current profile, whatever state the test ended in,
        // for example logged out.
        logIn("wangfang", "wangfang88");
        // Profiles are compared by their toString text; a match means nothing changed, so no
        // update is sent.
        if (original.toString().equals(AccountManager.getUserInfoLocal().getBasic().toString())) {
            return;
        }
        AccountManager.updateServerBasicPersonInfo(App.getInstance(), original);
        // Waits until the local profile matches the original, so the next test starts from it.
        waitFor("the profile restored", 10000,
                () -> original.toString().equals(AccountManager.getUserInfoLocal().getBasic().toString()));
    }

    private static String text(AccountActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    @Test
    public void editsTheNicknameFromTheDrawer() throws Exception {
        // The test starts logged out and builds home before the login, so home has to notice the
        // login while it is open and update its drawer.
        AccountManager.markLogout();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        logInAsWangfang();
        // Logged on, the header avatar and the drawer's account item both open the account screen.
        home.findViewById(R.id.iv_nav_avatar).performClick();
        // Each nextStarted call takes one started intent: the avatar's intent is only checked, and
        // the drawer's intent is launched.
        assertEquals(AccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_account, 0);
        final AccountActivity account = AppTestSupport.<AccountActivity>launch(nextStarted(home)).get();
        // These are the values the account starts with; the bio is empty.
        assertEquals("王芳", text(account, R.id.tv_account_nickname));
        assertEquals("王芳", text(account, R.id.tv_account_realname));
        assertEquals("女", text(account, R.id.tv_account_gender));
        assertEquals("广东 深圳", text(account, R.id.tv_account_address));
        assertEquals("", text(account, R.id.tv_account_bio));
        final ImageView avatar = account.findViewById(R.id.iv_account_avatar);
        // The avatar loads later; the wait ends once the image view holds a RoundedBitmapDrawable.
        waitFor("the avatar from the server", 10000, () -> avatar.getDrawable() instanceof RoundedBitmapDrawable);

        account.findViewById(R.id.rl_account_nickname).performClick();
        // The row click opens an input dialog, which is the latest dialog shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("芳芳");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        final TextView header = home.findViewById(R.id.tv_nav_login);
        // The home screen stays open, so its drawer header must pick up the new nickname too.
        waitFor("screen and drawer to show the new nickname", 10000,
                () -> "芳芳".equals(text(account, R.id.tv_account_nickname)) && "芳芳".equals(header.getText().toString()));

        // A fresh login rereads the server, which proves the nickname was saved and not only
        // shown.
        logIn("wangfang", "wangfang88");
        assertEquals("芳芳", AccountManager.getUserInfoLocal().getBasic().getUsername().getContent());
    }

    /**
     * Opens the account screen on its own, without the home screen.
     */
    private AccountActivity openAccount() throws Exception {
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    @Test
    public void genderAddressAndAnEmptyRealNameEachKeepTheOthers() throws Exception {
        logInAsWangfang();
        final AccountActivity account = openAccount();

        account.findViewById(R.id.rl_account_gender).performClick();
        MaterialDialog gender = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = gender.getListView();
        // Picks the second item of the gender list; the wait below expects it to read "男".
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        gender.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("男", 10000, () -> "男".equals(text(account, R.id.tv_account_gender)));

        account.findViewById(R.id.rl_account_address).performClick();
        MaterialDialog address = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The address dialog opens filled with the current province, and only the city is changed.
        assertEquals("广东", ((EditText) address.getCustomView().findViewById(R.id.et_address_province)).getText().toString());
        ((EditText) address.getCustomView().findViewById(R.id.et_address_city)).setText("广州");
        address.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the new city", 10000, () -> "广东 广州".equals(text(account, R.id.tv_account_address)));

        account.findViewById(R.id.rl_account_realname).performClick();
        MaterialDialog realname = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty real name is accepted, unlike an empty bio.
        realname.getInputEditText().setText("");
        realname.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("no real name", 10000, () -> "".equals(text(account, R.id.tv_account_realname)));

        // Rereads the server: each change is kept, and the nickname, untouched here, is still the
        // starting one.
        logIn("wangfang", "wangfang88");
        UserInfoEntity.BasicEntity server = AccountManager.getUserInfoLocal().getBasic();
        assertEquals("男", server.getGender().getContent());
        assertEquals("广州", server.getAddress().getCity());
        assertEquals("", server.getRealname().getContent());
        assertEquals("王芳", server.getUsername().getContent());
    }

    @Test
    public void bioGoesThroughTheSubmitScreenAndEmptyIsRefused() throws Exception {
        logInAsWangfang();
        final AccountActivity account = openAccount();
        account.findViewById(R.id.rl_account_bio).performClick();
        // The bio is edited on its own submit screen, which the account screen starts.
        final TextInfoSubmitActivity submit = AppTestSupport.<TextInfoSubmitActivity>launch(nextStarted(account)).get();
        EditText input = submit.findViewById(R.id.edit_feedback);
        // Blanks alone count as empty: a toast refuses them and the screen stays open.
        input.setText("   ");
        submit.findViewById(R.id.tv_submit_feedback).performClick();
        assertEquals("介绍内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());

        // Surrounding spaces are trimmed, so the account screen and the local copy both get the
        // text without them.
        input.setText(" 爱画图表 ");
        submit.findViewById(R.id.tv_submit_feedback).performClick();
        waitFor("the bio saved", 10000, () -> submit.isFinishing() && "爱画图表".equals(text(account, R.id.tv_account_bio)));
        assertEquals("爱画图表", AccountManager.getBiologyLocal());
    }

    @Test
    public void aChosenPictureBecomesTheAvatar() throws Exception {
        logInAsWangfang();
        final String before = AccountManager.getUserInfoLocal().getAvatar();
        AccountActivity account = openAccount();
        account.findViewById(R.id.rl_account_avatar).performClick();
        Intent pick = nextStarted(account);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Writes a 32 by 32 one-colour PNG to the files dir for the picker to return.
        File picture = new File(account.getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker as if that file's URI had been chosen.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Uploads get fifteen seconds, longer than the profile edits get.
        waitFor("the upload", 15000, () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = AccountManager.getUserInfoLocal().getAvatar();
        // A new avatar value shows the upload was stored; the next login checks that the server
        // has the same value.
        assertNotEquals(before, after);

        logIn("wangfang", "wangfang88");
        assertEquals(after, AccountManager.getUserInfoLocal().getAvatar());
    }

    @Test
    public void withoutASessionEditsAndUploadsFail() throws Exception {
        // This test logs in with logIn alone, so original stays null and restore does nothing; the
        // test expects no change on the server.
        logIn("wangfang", "wangfang88");
        final AccountActivity account = openAccount();
        // Logging out after the screen is open leaves it showing the profile while its requests
        // carry no session.
        new LoginInteractorImpl2().logout();

        account.findViewById(R.id.rl_account_nickname).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("芳芳");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Without a session the update is refused with "更新失败", and neither the screen nor the
        // local nickname changes.
        waitFor("the refusal", 10000, () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王芳", text(account, R.id.tv_account_nickname));
        assertEquals("王芳", AccountManager.getNickNameLocal());

        File picture = new File(account.getFilesDir(), "picked.jpg");
        // A four-byte file is enough here, since the upload is expected to fail.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        account.findViewById(R.id.rl_account_avatar).performClick();
        shadowOf(account).receiveResult(nextStarted(account), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the failed upload", 15000, () -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure is reported, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a picture whose file is gone ends the wait and fails the same way
        final List<Integer> messages = new ArrayList<>();
        // Calls doUploadPic directly with a path in the cache dir that was never written; the
        // handler on the main looper records each message's what, in order.
        AccountManager.doUploadPic(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        }, new File(account.getCacheDir(), "gone.jpg").getPath());
        // The whole list must equal 2 then 4, so a missing, extra or reordered message keeps the
        // wait going until it times out.
        waitFor("the missing file's failure", 10000, () -> messages.equals(Arrays.asList(2, 4)));
    }
}
