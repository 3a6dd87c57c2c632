/*
 * Keeps the signed-in user's account state in shared preferences and a static in-memory cache, and
 * talks to the app server about it. Stored credentials, the profile JSON and social-login data
 * live in separate preference files. The updateServerBasicInfo* helpers edit one field of the
 * basic profile, send the whole basic block to the server, and on success update the cache and
 * preferences and notify the registered IUserInfoView listeners. Avatar uploads run on a worker
 * thread and report back to the caller's Handler with message codes. A session ping, run on a
 * polling interval, tears down every piece of login state when the server answers with an auth
 * failure.
 */
package com.zalberia.show.interactor.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.listeners.IUserInfoListener;
import com.zalberia.show.listeners.IUserInfoOuterListener;
import com.zalberia.show.service.PollingService;
import com.zalberia.show.ui.activity.TextInfoSubmitActivity;
import com.zalberia.show.ui.view.IUserInfoView;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.PollingUtils;
import com.zalberia.show.utils.PrefUtils;
import com.zalberia.show.utils.ToastUtils;
import com.zalberia.show.utils.encypt.StringTransformation;
import com.zalberia.show.utils.net.FormRequest;
import com.zalberia.show.utils.net.RequestManager;
import com.zalberia.show.utils.net.UpdateUserinfoRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Used both as a singleton, for the listener set it owns, and through static helpers that share
 * the userInfo cache and the preference files.
 */
public class AccountManager implements IUserInfoOuterListener {
    /**
     * Preference file that holds the profile as a single JSON string, read by getUserInfoLocal and
     * written by updateLocalUserInfo.
     */
    private static final String account_pref = "userinfo";

    /**
     * Preference file for the account and password, kept apart from the profile so that clearing
     * the profile does not remove the stored account name.
     */
    private static final String exclude_userinfo_pref = "zalberia";
    /**
     * Lazy cache shared by the get*Local getters, the avatar upload and the profile update
     * callback; clearLocalUserInfo sets it back to null.
     */
    private static UserInfoEntity userInfo = null;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AccountManager ourInstance = new AccountManager();

    /**
     * The preference key names are passed through the same transformation as the values, so the
     * stored entries never use the plain words as keys.
     */
    final static String keyAccount = StringTransformation.encryptString("account");
    final static String keyPass = StringTransformation.encryptString("pass");

    public static AccountManager getInstance() {
        return ourInstance;
    }

    private AccountManager() {
    }

    /**
     * Opens the preference file named by PrefUtils.PREFERENCE_NAME, not either of the files named
     * in this class.
     */
    public SharedPreferences getAccountSp() {
        return App.getInstance().getSharedPreferences(PrefUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes an empty value, so a later getStoragePass returns "" without decrypting; the stored
     * account is left in place.
     */
    public static void clearPass() {
        PrefUtils.putString(App.getInstance(), exclude_userinfo_pref, keyPass, "");
    }

    /**
     * Both values are transformed before they are stored; read them back only with
     * getStorageAccount and getStoragePass, which reverse the transformation.
     */
    public static void storageAccountAndPass(String account, String pass) {
        PrefUtils.putString(App.getInstance(), exclude_userinfo_pref, keyAccount, StringTransformation.encryptString(account));
        PrefUtils.putString(App.getInstance(), exclude_userinfo_pref, keyPass, StringTransformation.encryptString(pass));
    }

    public static String getStorageAccount() {
        String storedAccount = PrefUtils.getString(App.getInstance(), exclude_userinfo_pref, keyAccount, "");

        // An empty or missing entry skips decryptString and yields "".
        if (!TextUtils.isEmpty(storedAccount)) {
            return StringTransformation.decryptString(storedAccount);
        } else {
            return "";
        }
    }

    public static String getStoragePass() {
        String storedPass = PrefUtils.getString(App.getInstance(), exclude_userinfo_pref, keyPass, "");
        if (!TextUtils.isEmpty(storedPass)) {
            return StringTransformation.decryptString(storedPass);
        } else {
            return "";
        }
    }

    /**
     * The request and the write to local storage are handled by UserInfoInteractorImpl, and its
     * results reach the caller through the listener.
     */
    public static void getUserInfoAndSaveLocal(IUserInfoListener listener) {
        UserInfoInteractorImpl interactor = new UserInfoInteractorImpl(listener);
        interactor.getUserInfoFromServer();
    }

    /**
     * Reads the profile string fresh on each call and does not touch the cache; an empty entry
     * gives a new, empty UserInfoEntity rather than null.
     */
    public static UserInfoEntity getUserInfoLocal() {
        String userinfo = PrefUtils.getString(App.getInstance(), account_pref, "");
        if (TextUtils.isEmpty(userinfo)) {
            return new UserInfoEntity();
        }
        // Parses with Gson, so whatever updateLocalUserInfo stored must be JSON in the entity's
        // field layout.
        return new Gson().fromJson(userinfo, UserInfoEntity.class);
    }

    /**
     * Loads the cache only on the first call; later writes through updateLocalUserInfo are seen
     * only when the writer also assigned userInfo, as the upload and profile-update paths do.
     */
    public static String getRealNameLocal() {
        if (userInfo == null) {
            userInfo = getUserInfoLocal();
        }
        return userInfo.getBasic().getRealname().getContent();
    }
    public static String getUserIdLocal() {
        if (userInfo == null) {
            userInfo = getUserInfoLocal();
        }
        return userInfo.getUserid();
    }

    public static String getNickNameLocal() {
        if (userInfo == null) {
            userInfo = getUserInfoLocal();
        }
        return userInfo.getBasic().getUsername().getContent();
    }

    public static String getAvatarLocal() {
        if (userInfo == null) {
            userInfo = getUserInfoLocal();
        }
        return userInfo.getAvatar();
    }

    public static String getBiologyLocal() {
        if (userInfo == null) {
            userInfo = getUserInfoLocal();
        }
        return userInfo.getBasic().getBio().getContent();
    }

    /**
     * Starts a new thread each time, so the caller's thread is not blocked by the network call;
     * results come back only as Handler messages.
     */
    public static void doUploadPic(Handler handler, String path) {
        new Thread(new UploadPicThread(handler, path)).start();
    }

    /**
     * Starts from the stored profile, not the cache, then changes only the username before sending
     * the whole basic block. The local copy changes only after the server confirms.
     */
    public static void updateServerBasicInfoNickName(Context context, String nickname) {
        UserInfoEntity userInfoTemp = AccountManager.getUserInfoLocal();
        UserInfoEntity.BasicEntity basicEntity = userInfoTemp.getBasic();
        basicEntity.getUsername().setContent(nickname);


        AccountManager.updateServerBasicPersonInfo(context,basicEntity);
    }


    /**
     * Same read-modify-send pattern as the nickname update, applied to the real name.
     */
    public static void updateServerBasicInfoRealName(Context context, String realname) {
        UserInfoEntity userInfoTemp = AccountManager.getUserInfoLocal();
        UserInfoEntity.BasicEntity basicEntity = userInfoTemp.getBasic();
        basicEntity.getRealname().setContent(realname);

        AccountManager.updateServerBasicPersonInfo(context, basicEntity);
    }
    /**
     * Sets province and city together, so one request carries both parts of the address.
     */
    public static void updateServerBasicInfoAddress(Context context, String province, String city) {
        UserInfoEntity userInfoTemp = AccountManager.getUserInfoLocal();
        UserInfoEntity.BasicEntity basicEntity = userInfoTemp.getBasic();
        basicEntity.getAddress().setProvince(province);
        basicEntity.getAddress().setCity(city);

        AccountManager.updateServerBasicPersonInfo(context, basicEntity);
    }

    /**
     * Gender is sent as an int content value inside the basic block.
     */
    public static void updateServerBasicInfoGender(Context context, int gender) {
        UserInfoEntity userInfoTemp = AccountManager.getUserInfoLocal();
        UserInfoEntity.BasicEntity basicEntity = userInfoTemp.getBasic();
        basicEntity.getGender().setContent(gender);

        AccountManager.updateServerBasicPersonInfo(context, basicEntity);
    }

    public static void  updateServerBasicInfoBio(Context context, String bio) {
        UserInfoEntity userInfoTemp = AccountManager.getUserInfoLocal();
        UserInfoEntity.BasicEntity basicEntity = userInfoTemp.getBasic();
        basicEntity.getBio().setContent(bio);

        AccountManager.updateServerBasicPersonInfo(context, basicEntity);
    }

    /**
     * Stores userInfo.toString() directly, so that method must produce JSON that getUserInfoLocal
     * can parse. A null argument stores "", which later reads back as an empty entity.
     */
    public static void updateLocalUserInfo(UserInfoEntity userInfo) {
        String userInfoString = "";
        if (userInfo != null) {
            userInfoString = userInfo.toString();
        }

        PrefUtils.putString(App.getInstance(), account_pref, userInfoString);
    }


    /**
     * Runnable that checks the picture path and uploads it with OkHttp. It reports through the
     * static handler: 2 followed by 3 on success, 2 followed by 4 on failure.
     */
    public static class UploadPicThread implements Runnable {
        private static String TAG = UploadPicThread.class.getSimpleName();
        /**
         * Static, so every instance posts to the handler given to the most recently constructed
         * UploadPicThread.
         */
        private static Handler mMainHandler = null;
        /**
         * Uses the application context, so the worker does not hold on to an activity.
         */
        private Context mContext = App.getInstance();
        private String mPicPath;

        public UploadPicThread(Handler handler, String pic_path) {
            mMainHandler = handler;
            mPicPath = pic_path;
        }

        private void doUpload() {
            multiPartOk(mContext, "https://www.app-server.example/srv/service/user/info/avatar", mPicPath);
        }


        /**
         * Builds a form with one part named "image", sends it with a blocking execute(), which is
         * why it runs on the worker thread, and reads the new avatar location from the JSON field
         * "object".
         */
        public void multiPartOk(Context context, String urlStr, String fileName) {
            MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
            try {
                File file = new File(fileName);
                RequestBody requestBody =
                        new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("image", "avatar.jpg",
                                        RequestBody.create(MEDIA_TYPE_JPG, file))
                                .build();

                Request request = new Request.Builder()
                        .url(urlStr)
                        .post(requestBody)
                        .build();

                okhttp3.Response response = RequestManager.getOkHttpClient().newCall(request).execute();
                // Only status 200 counts as success; any other code closes the response and
                // reports failure.
                if (200 == response.code()) {
                    ResponseBody responseBody = response.body();
                    String resStr = responseBody.string();
                    // The body is read to a string before it is closed, so the JSON is parsed from
                    // memory afterwards.
                    responseBody.close();

                    JSONObject js = new JSONObject(resStr);
                    // getString throws when "object" is missing, which lands in the catch and
                    // reports failure, so the cache and preferences stay unchanged.
                    String pathUrl = js.getString("object");
                    if (userInfo == null) {
                        userInfo = getUserInfoLocal();
                    }
                    userInfo.setAvatar(pathUrl);
                    updateLocalUserInfo(userInfo);

                    postUploadSuccees(context,context.getString(R.string.upload_avator_succeed));
                } else {
                    response.close();
                    postUploadFailed(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                postUploadFailed(context);
            }
        }

        /**
         * Builds the same upload by hand over HttpURLConnection. The body is the multipart header
         * bytes, the raw file bytes and a closing boundary line.
         */
        public void multiPart(Context context, String urlStr, String fileName) {
            // The boundary is 17 characters long; the closing line is CRLF, "--", the boundary,
            // "--" and CRLF, which is 25 bytes.
            String BOUNDARY = "****7db1c523809b2";

            File file = new File(fileName);
            StringBuilder sb = new StringBuilder();
            sb.append("\r\n--" + BOUNDARY + "\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + "image" + "\"; filename=\"" + "avatar.jpg"
                    + "\"\r\n");
            sb.append("Content-Type: " + "image/jpeg" + "\r\n");
            sb.append("\r\n");
            try {
                byte[] before = sb.toString().getBytes("UTF-8");
                byte[] after = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + BOUNDARY);
                // The length must match exactly what is written. For a 1000-byte file it is
                // before.length + 1000 + 25, where 25 is the trailer size.
                conn.setRequestProperty("Content-Length", String.valueOf((before.length + file.length() + after.length)));
                conn.setRequestProperty("HOST", url.getHost());
                // Sends the stored session cookie by hand, since this connection does not go
                // through RequestManager's client.
                conn.setRequestProperty("Cookie", RequestManager.getCookie("https://www.app-server.example/srv/"));

                // 在对请求参数进行编码前，我们必须先设置doOutput为true
                conn.setDoOutput(true);
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(10000);

                OutputStream out = conn.getOutputStream();
                InputStream in = new FileInputStream(file);
                out.write(before);
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks. A 2500-byte file is written as 1024, 1024 and 452
                // bytes, and then read returns -1.
                for (int len = -1; (len = in.read(buf)) != -1; ) {
                    out.write(buf, 0, len);
                }
                out.write(after);
                out.flush();
                in.close();
                out.close();

                // Success needs both status 200 and a non-null stream; any other outcome falls
                // through to the failure report below.
                if (200 == conn.getResponseCode()) {
                    InputStream is = conn.getInputStream();
                    if (is != null) {
                        String resStr = Common.inputStream2String(is);
                        JSONObject js = new JSONObject(resStr);
                        String pathUrl = js.getString("object");
                        if (userInfo == null) {
                            userInfo = getUserInfoLocal();
                        }
                        userInfo.setAvatar(pathUrl);
                        updateLocalUserInfo(userInfo);

                        postUploadSuccees(context,context.getString(R.string.upload_avator_succeed));
                        // Returns at once so the failure messages after the if block are not sent
                        // as well.
                        return;
                    }
                }
                postUploadFailed(context);
            } catch (Exception e) {
                e.printStackTrace();
                postUploadFailed(context);
            }
        }


        /**
         * Sends the messages in order, 2 then 3, so the waiting dialog is dismissed before the
         * success is handled.
         */
        private void postUploadSuccees(Context context, String msg) {
            // 2: dismiss the waiting dialog, 3: avatar upload succeeded
            mMainHandler.sendEmptyMessage(2);
            mMainHandler.sendEmptyMessage(3);
        }

        private static void postUploadFailed(Context context) {
            // 2: dismiss the waiting dialog, 4: avatar upload failed
            mMainHandler.sendEmptyMessage(2);
            mMainHandler.sendEmptyMessage(4);
        }

        @Override
        public void run() {
            // An empty path sends nothing to the handler. A missing file fails as an upload does
            // (messages 2 and 4), and the handler shows the toast on its own thread.
            if (!TextUtils.isEmpty(mPicPath)) {
                File file = new File(mPicPath);
                if (file.exists()) {
                    doUpload();
                } else {
                    postUploadFailed(mContext);
                }
            }
        }
    }

    /**
     * Wraps the basic block under the key "basic" and queues it on the shared request queue with
     * the tag "updateInfo".
     */
    public static void updateServerBasicPersonInfo(final Context context, final UserInfoEntity.BasicEntity basicUserInfo) {

        try {
            // Relies on BasicEntity.toString() producing JSON; if it doesn't, the constructor
            // throws and the catch below only logs, so no request is queued and no toast is shown.
            JSONObject json = new JSONObject(basicUserInfo.toString());

            JSONObject json2 = new JSONObject();
            json2.put("basic", json);
            RequestManager.addRequest(new UpdateUserinfoRequest(
                    "https://www.app-server.example/srv/service/user/info",
                    json2.toString(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The server signals success with an empty body; any non-empty body is
                            // logged and treated as a failure.
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.showShort("更新成功");
                                // Only the text-entry activity is closed; other callers stay on
                                // screen.
                                if (context instanceof TextInfoSubmitActivity) {
                                    ((Activity) context).finish();
                                }
                                // Loads the cache if it is empty before replacing its basic block,
                                // so the other stored fields, such as the avatar, are kept.
                                if (userInfo == null) {
                                    userInfo = getUserInfoLocal();
                                }
                                userInfo.setBasic(basicUserInfo);
                                updateLocalUserInfo(userInfo);

                                //刷新界面
                                getInstance().notifyUserInfoUpdateSuccessListener(userInfo);

                            } else {
                                // Failures change neither the cache nor the preferences, so the
                                // local profile keeps showing the old values.
                                Timber.e(response);

                                ToastUtils.showShort("更新失败");
                            }
                        }
                    }
                    ,
                    new Response.ErrorListener() {
                        // Transport and HTTP errors only show the failure toast; the local state
                        // is not changed.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            ToastUtils.showShort("更新失败");
                        }
                    }
                ), "updateInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A HashSet, so registering the same view twice has no extra effect and the order of
     * notification is not fixed.
     */
    HashSet<IUserInfoView> listenerSet = new HashSet<IUserInfoView>();
    /**
     * Callers should pair each add with removeUserInfoUpdateListener, because the set keeps a
     * strong reference to every view in it.
     */
    @Override
    public void addUserInfoUpdateListener(IUserInfoView userInfoListener) {
        listenerSet.add(userInfoListener);
    }

    @Override
    public void removeUserInfoUpdateListener(IUserInfoView userInfoListener) {
        listenerSet.remove(userInfoListener);
    }

    @Override
    public void notifyUserInfoUpdateSuccessListener(UserInfoEntity userInfoEntity) {
        // Iterates over the live set, so updateUserInfo must not add or remove listeners while
        // notification is running.
        Iterator<IUserInfoView> listenerIterator = listenerSet.iterator();
        while (listenerIterator.hasNext()) {
            IUserInfoView userInfoView = listenerIterator.next();
            userInfoView.updateUserInfo(userInfoEntity);
        }
    }

    @Override
    public void notifyUserInfoUpdateFailedListener(String msg) {
        //do nothing....
    }


    /**
     * Held only in memory, so it starts as false in each new process until markLogon runs.
     */
    private static boolean isLogOn = false;

    public static void markLogon() {
        isLogOn = true;
    }

    /**
     * Clears the cookie string, the cookie list and RequestManager's cookie cache before dropping
     * the flag, so later requests go out without the old session.
     */
    public static void markLogout() {
        Common.cookie = "";
        if (Common.cookieList != null) {
            Common.cookieList.clear();
        }

        RequestManager.clearCookieCache();
        isLogOn = false;
    }

    /**
     * Sent as a local broadcast, so only receivers inside this app get it.
     */
    public static void sendLogoutBroadcast() {
        Intent broadcast = new Intent("zalberia.action.AFTER_LOGOUT");
        App.sendLocalBroadcast(broadcast);
    }

    public static void sendLoginBroadcast() {
        Intent broadcast = new Intent("zalberia.action.AFTER_LOGON");
        App.sendLocalBroadcast(broadcast);
    }

    public static boolean isLogOn() {
        return isLogOn;
    }


    /**
     * Stores the ordinal of the enum constant, so reordering LOGIN_TYPE changes what earlier
     * stored values mean.
     */
    public static void markLogonType(Constants.LOGIN_TYPE login_type) {
        PrefUtils.putInt(App.getInstance(), "login_type", login_type.ordinal());
    }

    private static final String login_type_pref = "zalberia";

    /**
     * The login type is kept in the same preference file as the credentials, under the key
     * "login_type".
     */
    public static void recordLoginType(int loginType) {
        PrefUtils.putInt(App.getInstance(), login_type_pref, "login_type", loginType);
    }

    /**
     * Any stored value of 0 or more counts as valid. The default of -1 is also what
     * cleanSocialLoginLocalInfo writes.
     */
    public static boolean isValidSocialLogin() {
        int type = PrefUtils.getInt(App.getInstance(), login_type_pref, "login_type", -1);
        if (type > -1) {
            return true;
        }

        return false;
    }


    /**
     * 返回合法的第三方登录的media ，如果不合法返回Null
     */
    public static SHARE_MEDIA getValidSocialLoginMedia() {
        // A missing value reads as -1 and so gives null.
        int loginType = PrefUtils.getInt(App.getInstance(), login_type_pref, "login_type", -1);
        SHARE_MEDIA media = null;
        // Only 1, 2 and 3 map to a media constant. For example 0 passes isValidSocialLogin but
        // still returns null here.
        switch (loginType) {

            case 1:
                media = SHARE_MEDIA.QQ;
                break;

            case 2:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                media = SHARE_MEDIA.SINA;
        }

        return media;
    }

    /**
     * Resets the type to -1 and empties every token field that recordSocialLoginInfo writes.
     */
    public static void cleanSocialLoginLocalInfo() {
        PrefUtils.putInt(App.getInstance(), login_type_pref, "login_type", -1);
        PrefUtils.putString(App.getInstance(), login_type_pref, "accessToken", "");
        PrefUtils.putString(App.getInstance(), login_type_pref, "openid", "");
        PrefUtils.putString(App.getInstance(), login_type_pref, "unionid", "");
        PrefUtils.putString(App.getInstance(), login_type_pref, "uid", "");

    }

    /**
     * Does not set the login type; recordLoginType has to be called separately for the login to
     * count as valid.
     */
    public static void recordSocialLoginInfo(String accessToken, String openid, String unionid, String uid) {
        PrefUtils.putString(App.getInstance(), login_type_pref, "accessToken", accessToken);
        PrefUtils.putString(App.getInstance(), login_type_pref, "openid", openid);
        PrefUtils.putString(App.getInstance(), login_type_pref, "unionid", unionid);
        PrefUtils.putString(App.getInstance(), login_type_pref, "uid", uid);
    }

    public static String getAccessToken() {
        return PrefUtils.getString(App.getInstance(), login_type_pref, "accessToken", "");
    }

    public static String getOpenId() {
        return PrefUtils.getString(App.getInstance(), login_type_pref, "openid", "");
    }

    public static String getUnionId() {
        return PrefUtils.getString(App.getInstance(), login_type_pref, "unionid", "");
    }

    public static String getUId() {
        return PrefUtils.getString(App.getInstance(), login_type_pref, "uid", "");
    }

    /**
     * Revokes the stored OAuth grant of the mapped social media and shows a toast when the
     * platform answers 200.
     */
    public static void clearSocialInfo() {
        // DOUBAN stands for "no mapped type" here, so only types 1 to 3 reach deleteOauth.
        SHARE_MEDIA media = SHARE_MEDIA.DOUBAN;
        int loginType = PrefUtils.getInt(App.getInstance(), login_type_pref, "login_type", -1);

        switch (loginType) {
            case 1:
                media = SHARE_MEDIA.QQ;
                break;

            case 2:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                media = SHARE_MEDIA.SINA;
        }

        // Any other stored type, including -1, makes no revoke call at all.
        if (media != SHARE_MEDIA.DOUBAN) {
            App.getSocialServiceController().deleteOauth(App.getInstance(), media, new SocializeListeners.SocializeClientListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    if (status == 200) {
                        Toast.makeText(App.getInstance(), "退出成功.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Setting the cache to null makes the next get*Local call reload from preferences, which now
     * hold "" and give an empty entity.
     */
    public static void clearLocalUserInfo() {
        // The stored account name is kept; only the profile and the password are cleared.
        userInfo = null;
        PrefUtils.putString(App.getInstance(), account_pref, "");

        clearPass();
    }

    /**
     * Evaluates to 1200. It is cast to int and passed to PollingUtils, and this class relies on no
     * particular unit.
     */
    private static final long time_interval = 1 * 20 * 60;


    /**
     * Schedules PollingService on a repeating interval; stopPingService cancels it with the same
     * service class.
     */
    public static void startPingService(Context context) {

        PollingUtils.startPollingService(context,
                (int) time_interval,
                PollingService.class);
    }

    public static void stopPingService(Context context) {
        PollingUtils.stopPollingService(context, PollingService.class);
    }


    /**
     * The success callback only logs the body, so a working session changes nothing locally.
     */
    public static void ping(){

        // A GET with no parameters, queued under the tag "ping", which is shared with the other
        // overload.
        FormRequest pingRequest = new FormRequest(com.android.volley.Request.Method.GET, "https://www.app-server.example/srv/service/session/ping", null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Timber.i(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Timber.e(volleyError.toString());

                // Only an AuthFailureError ends the session. Other errors are just logged. The
                // teardown clears login state, cookies, stored profile and password, social login
                // data and OAuth, then sends the same logout action as sendLogoutBroadcast.
                // clearSocialInfo reads the login type, so it runs before cleanSocialLoginLocalInfo.
                if (volleyError instanceof AuthFailureError) {
                    markLogout();
                    clearLocalUserInfo();
                    clearSocialInfo();
                    cleanSocialLoginLocalInfo();
                    RequestManager.clearCookieCache();

                    Intent broadcast = new Intent("zalberia.action.AFTER_LOGOUT");
                    App.sendLocalBroadcast(broadcast);
                }
            }
        });

        RequestManager.addRequest(pingRequest, "ping");
    }

    /**
     * Same request with the caller's own callbacks, so the auth-failure teardown in the other
     * overload does not run here.
     */
    public static void ping(Response.Listener listener,Response.ErrorListener errorListener){
        FormRequest pingRequest = new FormRequest(com.android.volley.Request.Method.GET, "https://www.app-server.example/srv/service/session/ping", null, listener, errorListener);
        RequestManager.addRequest(pingRequest, "ping");
    }

}
