/*
 * Shows the logged-on user's profile rows and opens an editor for each. Text rows use dialogs or
 * TextInfoSubmitActivity and send the new value to AccountManager. The avatar is picked, copied to
 * the cache and uploaded, and uploadHandler reports the upload's stages. The screen registers as
 * an update listener in initViewsAndEvents and unregisters in onDestroy; updateUserInfo redraws
 * the rows from each profile it receives.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.R;
import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.view.IUserInfoView;
import com.zalberia.show.utils.DeviceUtils;
import com.zalberia.show.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The logged-on user's account: avatar, nickname, real name, gender, address and bio. Each row
 * edits its field on the server through AccountManager; the screen (and the drawer header) redraw
 * when AccountManager reports the update.
 */
public class AccountActivity extends BaseBackActivity implements IUserInfoView, View.OnClickListener {

    /**
     * Tags the image picker's request so onActivityResult can recognise its result.
     */
    private static final int REQUEST_PICK_AVATAR = 301;

    /**
     * These are looked up once in initViewsAndEvents; updateUserInfo rewrites them, and the
     * editors read their current text for prefill.
     */
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvRealname;
    private TextView tvGender;
    private TextView tvAddress;
    private TextView tvBio;

    /**
     * The basic section last drawn; it stays null until a profile with a basic part arrives, and
     * editAddress prefills from it.
     */
    private UserInfoEntity.BasicEntity currentBasic;

    /**
     * Avatar upload results from AccountManager.UploadPicThread: 2 ends the wait, 3 is success,
     * 4 is failure.
     */
    private final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the progress dialog that onActivityResult showed before the upload started.
                case 2:
                    customProgressDialog.dismiss("");
                    break;
                case 3:
                    showToast(R.string.upload_avator_succeed);
                    // The new avatar is stored locally by now; every registered view redraws.
                    AccountManager.getInstance().notifyUserInfoUpdateSuccessListener(AccountManager.getUserInfoLocal());
                    break;
                case 4:
                    showToast(R.string.upload_avator_fail);
                    break;
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_account;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.ui_label_activity_account;
    }

    @Override
    protected void initViewsAndEvents() {
        ivAvatar = (ImageView) findViewById(R.id.iv_account_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_account_nickname);
        tvRealname = (TextView) findViewById(R.id.tv_account_realname);
        tvGender = (TextView) findViewById(R.id.tv_account_gender);
        tvAddress = (TextView) findViewById(R.id.tv_account_address);
        tvBio = (TextView) findViewById(R.id.tv_account_bio);

        findViewById(R.id.rl_account_avatar).setOnClickListener(this);
        findViewById(R.id.rl_account_nickname).setOnClickListener(this);
        findViewById(R.id.rl_account_realname).setOnClickListener(this);
        findViewById(R.id.rl_account_gender).setOnClickListener(this);
        findViewById(R.id.rl_account_address).setOnClickListener(this);
        findViewById(R.id.rl_account_bio).setOnClickListener(this);

        // Draws the stored profile first so the rows are filled before any server update arrives.
        updateUserInfo(AccountManager.getUserInfoLocal());
        // Removed in onDestroy.
        AccountManager.getInstance().addUserInfoUpdateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, AccountManager would keep a reference to the destroyed screen and keep
        // calling updateUserInfo on it.
        AccountManager.getInstance().removeUserInfoUpdateListener(this);
    }

    @Override
    public void updateUserInfo(UserInfoEntity entity) {
        // A null profile leaves the rows as they were.
        if (entity == null) {
            return;
        }
        // The avatar is drawn before the basic check, so a profile without a basic part still
        // shows its avatar.
        ImageUtils.loadRoundImage(this, R.drawable.default_avatar, entity.getAvatar(), ivAvatar, DeviceUtils.dpToPx(28));
        currentBasic = entity.getBasic();
        // With no basic part, the text rows keep their previous values and currentBasic becomes
        // null.
        if (currentBasic == null) {
            return;
        }
        tvNickname.setText(currentBasic.getUsername().getContent());
        tvRealname.setText(currentBasic.getRealname().getContent());
        tvGender.setText(currentBasic.getGender().getContent());
        tvAddress.setText(joinAddress(currentBasic.getAddress()));
        tvBio.setText(currentBasic.getBio().getContent());
    }

    /**
     * Joins the non-empty parts with one space. For example, "Zhejiang" and "Hangzhou" give
     * "Zhejiang Hangzhou", a city alone gives just the city, and two empty parts give "".
     */
    private String joinAddress(UserInfoEntity.BasicEntity.AddressEntity address) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(address.getProvince())) {
            sb.append(address.getProvince());
        }
        if (!TextUtils.isEmpty(address.getCity())) {
            // The space goes in only when a province already precedes the city, so there is never
            // a leading space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(address.getCity());
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_account_avatar) {
            pickAvatar();
        } else if (id == R.id.rl_account_nickname) {
            editNickname();
        } else if (id == R.id.rl_account_realname) {
            editRealname();
        } else if (id == R.id.rl_account_gender) {
            editGender();
        } else if (id == R.id.rl_account_address) {
            editAddress();
        } else if (id == R.id.rl_account_bio) {
            // The bio is edited on its own screen, which starts with the text currently shown.
            TextInfoSubmitActivity.launch(this, tvBio.getText().toString());
        }
    }

    /**
     * Asks any app that returns content for an image of any subtype; the result comes back in
     * onActivityResult.
     */
    private void pickAvatar() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a uri does nothing.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToCacheFile(data.getData());
            // If the copy fails, the user sees the failure toast and no upload or progress dialog
            // starts.
            if (path == null) {
                showToast(R.string.upload_avator_fail);
                return;
            }
            // The dialog stays up until uploadHandler receives message 2.
            customProgressDialog.show(getString(R.string.ui_uploading_avatar));
            AccountManager.doUploadPic(uploadHandler, path);
        }
    }

    /**
     * The picked picture may be a content uri with no file behind it, so it is copied into the
     * cache directory, where the upload reads it as a file.
     */
    private String copyToCacheFile(Uri uri) {
        // A fixed name in the app cache, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "avatar_upload.jpg");
        // try-with-resources closes both streams whether the copy finishes or throws.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            // Reads up to 4096 bytes at a time until read returns -1. For example, a 10000-byte
            // image takes reads of 4096, 4096 and 1808.
            for (int len; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception while opening, reading or writing makes the method return null, and
            // the caller treats that as a failed upload.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefills the shown nickname. The false argument refuses empty input, and the trimmed text
     * goes to the server; the row changes only when AccountManager reports the update.
     */
    private void editNickname() {
        new MaterialDialog.Builder(this)
                .title(R.string.ui_account_nickname)
                .input(getString(R.string.ui_account_nickname), tvNickname.getText(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        AccountManager.updateServerBasicInfoNickName(AccountActivity.this, input.toString().trim());
                    }
                })
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Unlike the nickname, true allows empty input, so the real name can be cleared.
     */
    private void editRealname() {
        new MaterialDialog.Builder(this)
                .title(R.string.ui_account_realname)
                .input(getString(R.string.ui_account_realname), tvRealname.getText(), true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        AccountManager.updateServerBasicInfoRealName(AccountActivity.this, input.toString().trim());
                    }
                })
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .show();
    }

    private void editGender() {
        // Item indexes are the stored values: 0 female, 1 male.
        String[] genders = getResources().getStringArray(R.array.ui_gender_array);
        // Stays -1, meaning nothing is preselected, when the shown text matches no item. If
        // several items match, the last one wins.
        int selected = -1;
        for (int i = 0; i < genders.length; i++) {
            // contentEquals compares the string with the CharSequence directly, without calling
            // toString.
            if (genders[i].contentEquals(tvGender.getText())) {
                selected = i;
            }
        }
        new MaterialDialog.Builder(this)
                .title(R.string.ui_account_gender)
                .items(genders)
                .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // A confirm with nothing chosen arrives as -1, and nothing is sent.
                        if (which >= 0) {
                            AccountManager.updateServerBasicInfoGender(AccountActivity.this, which);
                        }
                        // Returning true accepts the choice, so the dialog can close on confirm.
                        return true;
                    }
                })
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * The dialog is built before it is shown so its custom fields can be prefilled. On confirm,
     * both fields are trimmed and sent together in one call.
     */
    private void editAddress() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.ui_account_address)
                .customView(R.layout.dialog_account_address, true)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        View view = dialog.getCustomView();
                        String province = ((EditText) view.findViewById(R.id.et_address_province)).getText().toString().trim();
                        String city = ((EditText) view.findViewById(R.id.et_address_city)).getText().toString().trim();
                        AccountManager.updateServerBasicInfoAddress(AccountActivity.this, province, city);
                    }
                })
                .build();
        // Without a drawn basic part, both fields start empty.
        if (currentBasic != null) {
            View view = dialog.getCustomView();
            ((EditText) view.findViewById(R.id.et_address_province)).setText(currentBasic.getAddress().getProvince());
            ((EditText) view.findViewById(R.id.et_address_city)).setText(currentBasic.getAddress().getCity());
        }
        dialog.show();
    }
}
