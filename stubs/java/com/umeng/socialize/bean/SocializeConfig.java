/*
 * Stand-in for the Umeng social SDK's configuration, here because no registry serves that SDK.
 * It keeps the SSO handlers that are added, one per request code, for the whole process.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }

    /**
     * Returns the handler added for this request code, or null.
     */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }
}
