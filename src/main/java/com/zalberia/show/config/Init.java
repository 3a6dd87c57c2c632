/*
 * Builds one SSO handler per sharing target from the id and key constants and registers it with
 * the social SDK. This must run with a live Activity before a login or share uses those targets.
 */
package com.zalberia.show.config;

import android.app.Activity;

import com.zalberia.show.App;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 友盟社会化组件的平台配置：登录和分享前调用，为每个平台加上 SSO handler，
 * 授权结果按 request code 交给对应的 handler（见 LoginActivity.onActivityResult）。
 */
public class Init {

    /**
     * 各平台申请的应用 id 和密钥
     */
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * QQ, Qzone and both WeChat handlers register through addToSocialSDK. The Sina handler is
     * instead set on the config of the controller that App returns.
     */
    public static void initUmengShare(Activity activity) {
        //QQ 和 QQ 空间
        new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();
        new QZoneSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();

        //微信和朋友圈
        new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET).addToSocialSDK();
        // A second WeChat handler with the same id and secret. setToCircle(true) makes it serve
        // the circle target separately from chat.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //新浪微博
        App.getSocialServiceController().getConfig().setSsoHandler(new SinaSsoHandler());
    }
}
