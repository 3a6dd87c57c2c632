/*
 * Glide loader that fetches BookPlayPageWrapperEntity images by the entity's URL, adding that
 * URL's cookie when the user is logged in. Factory builds loaders that all share one URL cache, so
 * repeated models can reuse cached GlideUrl instances.
 */
package com.zalberia.show.utils.net;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.zalberia.show.bean.BookPlayPageWrapperEntity;
import com.zalberia.show.interactor.impl.AccountManager;

import java.io.InputStream;

public class TbxImageLoader extends BaseGlideUrlLoader<BookPlayPageWrapperEntity> {

    public TbxImageLoader(Context context, ModelCache<BookPlayPageWrapperEntity, GlideUrl> urlCache) {
        super(context, urlCache);
    }

    @Override
    protected String getUrl(BookPlayPageWrapperEntity model, int width, int height) {
        return model.getUrl();
    }

    @Override
    protected Headers getHeaders(BookPlayPageWrapperEntity model, int width, int height) {
        Headers headers;
        // Only logged-in loads carry a Cookie header, looked up by RequestManager.getCookie for
        // this model's URL; otherwise Glide's default headers are used.
        if (AccountManager.isLogOn()) {                 //已登录时带上该地址的cookie
            headers = new LazyHeaders.Builder()
                    .addHeader("Cookie", RequestManager.getCookie(model.getUrl()))
                    .build();
        } else {
            headers = Headers.DEFAULT;
        }
        return headers;
    }

    public static class Factory implements ModelLoaderFactory<BookPlayPageWrapperEntity, InputStream> {

        /**
         * One cache per factory, holding up to 500 entries, shared by every loader this factory
         * builds.
         */
        private final ModelCache<BookPlayPageWrapperEntity, GlideUrl> modelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<BookPlayPageWrapperEntity, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new TbxImageLoader(context, modelCache);
        }

        @Override
        public void teardown() {}
    }
}
