/*
 * One Glide helper: the url is decoded to a bitmap and center-cropped to the view, and a
 * BitmapImageViewTarget subclass wraps the result in a RoundedBitmapDrawable before setting it.
 * The request follows the lifecycle of the context passed in.
 */
package com.zalberia.show.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageUtils {

    /**
     * Loads url into imageView with rounded corners of radius px; defaultResId shows while loading
     * and when the load fails.
     */
    public static void loadRoundImage(final Context context, int defaultResId, String url, final ImageView imageView, final int radius) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // radius is in pixels, so a dp value needs DeviceUtils.dpToPx first.
                        roundedDrawable.setCornerRadius(radius);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }
}
