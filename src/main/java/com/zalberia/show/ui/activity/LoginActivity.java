/*
 * Login screen that collects an account and password, or starts a QQ, Sina or WeChat login, and
 * hands the attempt to an ILoginPresenter that reports back through the ILoginView callbacks.
 * initViewsAndEvents creates the presenter and pre-fills the stored account. loginMedia records
 * which path started the current attempt: -1 for the typed login, or a Constants.LOGIN_TYPE
 * ordinal for a social one. setLoginSuccess reads it to decide whether to store the credentials or
 * record the login type, then fetches the user info and closes the screen.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.ResponseUserInfoEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.config.Init;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.listeners.IUserInfoListener;
import com.zalberia.show.presenter.ILoginPresenter;
import com.zalberia.show.presenter.impl.LoginPresenterImpl;
import com.zalberia.show.ui.view.ILoginView;
import com.zalberia.show.ui.widget.progress.CustomProgressDialog;
import com.zalberia.show.utils.net.RequestManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements ILoginView {

    @Bind(R.id.btn_login)
    TextView btnLogin;   //登录按钮

    @Bind(R.id.btn_login_cancel)
    TextView btnLoginCancel; //取消登录

    @Bind(R.id.edit_text_account)
    EditText etAccount;  //登录账号
    @Bind(R.id.edit_text_password)
    EditText etPassword;   //登录密码
    @Bind(R.id.textInputEmail)
    TextInputLayout textInputLayoutEmail;

    /**
     * Set in initViewsAndEvents; every login handler calls it without a null check.
     */
    ILoginPresenter loginPresenter = null;

    //登录的账号和密码
    String account, pass;

    //登录方式 Constants.LOGIN_TYPE, -1对应为正常登录
    int loginMedia = -1;

    /**
     * Replaced on each showLoading; onBackPressed and hideLoading act on the most recent one.
     */
    private CustomProgressDialog mCustomProgressDialog;

    @OnTextChanged(R.id.edit_text_account)
    public void onAccountTextChanged() {
        // The button is enabled only when both fields are non-empty, e.g. account "a" with an
        // empty password leaves it disabled. Lengths are untrimmed here, so an account of spaces
        // enables the button, but onLogin trims it to "".
        if (etPassword.getText().toString().length() > 0 && etAccount.getText().length() > 0) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @OnTextChanged(R.id.edit_text_password)
    public void onPasswordTextChanged() {
        // Same check as onAccountTextChanged, so an edit to either field updates the button.
        if (etPassword.getText().toString().length() > 0 && etAccount.getText().length() > 0) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Both the close icon and the cancel button end in cancelLogin.
     */
    @OnClick(R.id.iv_login_finish)
    void onFinishPage() {
        cancelLogin();
    }

    @OnClick(R.id.btn_login_cancel)
    void onCancelLogin() {
        cancelLogin();
    }

    @OnClick(R.id.tv_forget_pass)
    void onForgetPass() {
        new MaterialDialog.Builder(this)
                .content("Sorry,我们暂时只支持在网页端进行密码重置服务")
                .positiveText(R.string.confirm)
                .show();
    }

    @OnClick(R.id.tv_newuser)
    void onNewUser() {
        new MaterialDialog.Builder(this)
                .content("1. 您可以直接用社交帐号登录，我们会自动为您创建帐号. \n\n" +
                        "2. 图表秀是一个提供在线可视化图表编辑的工具，我们建议您先在网页端进行注册并体验图表秀提供的服务. \n\n" +
                        "3. 愉快的开始图表秀之旅吧^_^")
                .positiveText(R.string.confirm)
                .show();
    }

    @OnClick(R.id.btn_login)
    void onLogin() {
        //登录操作
        account = etAccount.getText().toString().trim();
        pass = etPassword.getText().toString().trim();
        // Reset so that an earlier social attempt does not make setLoginSuccess skip storing these
        // credentials.
        loginMedia = -1;
        if (validateAccountAndPass(account, pass)) {
            //账号和密码验证通过，直接发去请求
            loginPresenter.login(account, pass);
            //清空本地的缓存用户信息
            AccountManager.clearLocalUserInfo();
        }

    }

    /**
     * 验证账号和密码格式
     */
    private boolean validateAccountAndPass(String account, String password) {
        boolean flag = true;
        //TODO check account and password format
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {

        }
        return flag;
    }

    @OnClick(R.id.btn_login_qq)
    void onLoginQQ() {
        //qq登录
        //记录登录方式 先记录，在登录成功的时候才保存
        loginMedia = Constants.LOGIN_TYPE.QQ.ordinal();
        // Cached user info is cleared before the social login starts; the activity is passed so
        // the authorization result can come back through onActivityResult.
        AccountManager.clearLocalUserInfo();
        loginPresenter.login(this, SHARE_MEDIA.QQ);

    }

    @OnClick(R.id.btn_login_weibo)
    void onLoginWeibo() {
        //新浪微博登录
        //记录登录方式 先记录，在登录成功的时候才保存
        loginMedia = Constants.LOGIN_TYPE.SINA.ordinal();
        AccountManager.clearLocalUserInfo();
        loginPresenter.login(this, SHARE_MEDIA.SINA);
    }

    @OnClick(R.id.btn_login_weixin)
    void onLoginWeixin() {
        //微信登录
        loginMedia = Constants.LOGIN_TYPE.WEIXIN.ordinal();
        AccountManager.clearLocalUserInfo();
        loginPresenter.login(this, SHARE_MEDIA.WEIXIN);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading views are placed over the window's content area.
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    protected void initViewsAndEvents() {
        // Social sharing is set up before the presenter is created and before any social login
        // button can be used.
        Init.initUmengShare(this);
        loginPresenter = new LoginPresenterImpl(this, this);
        // Starts disabled until both text fields have content.
        btnLogin.setEnabled(false);
        account = AccountManager.getStorageAccount();
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler is looked up by request code; it is null for results that are not from a
        // social authorization, and those are ignored.
        final UMSsoHandler handler = App.getSocialServiceController().getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 启动登录页面
     *
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 取消操作，关闭该页面
     */
    private void cancelLogin() {
        //关闭界面，取消该页面的所有请求
        LoginActivity.this.finish();
        // finish does not end the activity immediately, so the requests tagged "login" are still
        // cancelled afterwards.
        RequestManager.cancelAll("login");
    }

    /**
     * 登录失败拉
     *
     * @param msg
     */
    @Override
    public void setLoginFailed(String msg) {
        // The password field shows a fixed error while the toast shows the message from the
        // presenter.
        etPassword.setError("用户名或密码错误");
        showToast(msg); //密码错误
    }

    /**
     * 登录服务异常
     */
    @Override
    public void setLoginException() {
        showToast("登录服务异常,请稍后重试");
    }

    /**
     * 用户登录成功
     */
    @Override
    public void setLoginSuccess() {
        //保存登录帐号、密码 (a social login stores none typed before it)
        if (loginMedia == -1) {
            // Only a typed login stores account and password; a social login has nothing typed to
            // store.
            AccountManager.storageAccountAndPass(account, pass);
        }
        //登录成功，下载该用户的相关信息
        AccountManager.getUserInfoAndSaveLocal(new IUserInfoListener() {
            @Override
            public void onSuccess(ResponseUserInfoEntity responseUserInfoEntity) {
                showToast("登录成功");
                // Login is marked before the broadcast, so receivers of the broadcast see the user
                // as logged on.
                AccountManager.markLogon();
                //发送登录成功广播，用于通知其他过程作下一步工作
                App.sendLocalBroadcast(new Intent("zalberia.action.AFTER_LOGON"));
                //启动ping服务通道
                AccountManager.startPingService(App.getInstance());
                // The type is recorded only for social logins, paired with the typed-path check
                // above.
                if (loginMedia != -1) {
                    AccountManager.recordLoginType(loginMedia);
                }
                LoginActivity.this.finish();
            }

            @Override
            public void onError() {
                showToast("登录失败");
            }
        });
    }

    /**
     * These presenter callbacks are empty, so such failures show nothing on this screen.
     */
    @Override
    public void showAuthException() {
        //验证异常
    }

    @Override
    public void showError(String msg) {
        //请求失败
    }

    @Override
    public void showException(String msg) {
        //TODO 处理访问请求异常
    }

    @Override
    public void showNetError() {
        //处理网络错误
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is null until showLoading has run at least once.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }

    @Override
    public void showLoading(String msg) {
        mCustomProgressDialog = new CustomProgressDialog(this);
        // A cancelable dialog lets the user dismiss it while a request is still running.
        mCustomProgressDialog.setCanCancel(true);
        mCustomProgressDialog.show("");
    }

    @Override
    public void hideLoading() {
        mCustomProgressDialog.dismiss("");
    }
}
