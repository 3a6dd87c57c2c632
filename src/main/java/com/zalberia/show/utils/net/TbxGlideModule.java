/*
 * Registers TbxImageLoader.Factory so that Glide, given a BookPlayPageWrapperEntity as the model,
 * fetches it as an InputStream through that loader.
 */
package com.zalberia.show.utils.net;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.zalberia.show.bean.BookPlayPageWrapperEntity;

import java.io.InputStream;

/**
 * Declared in the manifest; lets Glide load play pages through TbxImageLoader, which sends the
 * session cookie.
 */
public class TbxGlideModule implements GlideModule {

    /**
     * Left empty, so Glide keeps its default options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(BookPlayPageWrapperEntity.class, InputStream.class, new TbxImageLoader.Factory());
    }
}
