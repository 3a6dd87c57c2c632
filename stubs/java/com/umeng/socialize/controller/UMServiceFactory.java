/*
 * Stand-in for the Umeng social SDK's service factory, here because no registry serves that SDK.
 */
package com.umeng.socialize.controller;

public final class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
