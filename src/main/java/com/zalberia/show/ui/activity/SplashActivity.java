/*
 * Launch screen that plays a rainbow text animation while it decides how to reach HomeActivity,
 * signing in along the way when stored login data exists. The checks go in order: an active logon
 * skips ahead at once, stored account and password start a password login, a valid social login
 * starts a token login, and otherwise a 1.6 second delay passes. Login results come back through
 * ILoginListener. Success fetches and stores user info, then marks the logon, broadcasts it and
 * starts the ping service; any failure clears stored login data and cookies. Every path finishes
 * this activity and opens HomeActivity with a fade.
 */
package com.zalberia.show.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.ResponseUserInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.listeners.ILoginListener;
import com.zalberia.show.listeners.IUserInfoListener;
import com.zalberia.show.ui.widget.htextview.HTextView;
import com.zalberia.show.ui.widget.htextview.HTextViewType;
import com.zalberia.show.utils.net.RequestManager;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity implements ILoginListener{

	@Bind(R.id.tv_text) HTextView hTextView;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		ButterKnife.bind(this);
		hTextView.setAnimateType(HTextViewType.RAINBOW);
		context = this;

		String account = AccountManager.getStorageAccount();
		String pass = AccountManager.getStoragePass();
		// Only the first matching case runs, so an active logon wins over any stored credentials.
		if(AccountManager.isLogOn()){
			finish();
			HomeActivity.launch(this);
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
		}else if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass)){
			// The result arrives later through the ILoginListener callbacks of this activity.
			new LoginInteractorImpl2(this).login(account, pass);
		}else if(AccountManager.isValidSocialLogin()){
			new LoginInteractorImpl2(this).performlLoginByTokenAndId(AccountManager.getValidSocialLoginMedia(),
					AccountManager.getAccessToken(),
					AccountManager.getOpenId(),
					AccountManager.getUnionId(),
					AccountManager.getUId());
		}else{
			// 1600 ms keeps the splash visible when there is no login work to wait on.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					Intent intent = new Intent(context,HomeActivity.class);
					context.startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
				}
			}, 1600);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause report to the analytics agent in pairs, marking when this screen is
		// visible.
		MobclickAgent.onResume(this);
		hTextView.animateText("最好的在线图表制作工具");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * An empty body keeps the back key from closing the splash before it hands off.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onLoginSuccess() {
		// The login counts as successful only after user info has been fetched and stored; a
		// failed fetch takes the failure path.
		AccountManager.getUserInfoAndSaveLocal(new IUserInfoListener() {
			@Override
			public void onSuccess(ResponseUserInfoEntity responseUserInfoEntity) {
				setLoginSuccess();
			}

			@Override
			public void onError() {
				setLoginFailed("");
			}
		});
	}

	@Override
	public void onLoginFailed(String error) {
		setLoginFailed("");
	}

	@Override
	public void onLoginException() {
		setLoginFailed("");
	}

	@Override
	public void onLoginCancel() {

	}

	/**
	 * Clears local user data, social login data and cookies so the next launch does not retry the
	 * same credentials. The error text is not used.
	 */
	public void setLoginFailed(String error) {
		AccountManager.clearLocalUserInfo();
		AccountManager.clearSocialInfo();
		AccountManager.cleanSocialLoginLocalInfo();
		RequestManager.clearCookieCache();
		finish();
		HomeActivity.launch(this);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * The logon is marked before the broadcast, so receivers already see the logged-on state.
	 */
	public void setLoginSuccess() {
		AccountManager.markLogon();
		App.sendLocalBroadcast(new Intent("zalberia.action.AFTER_LOGON"));
		// start ping service
		AccountManager.startPingService(App.getInstance());
		finish();
		HomeActivity.launch(this);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
