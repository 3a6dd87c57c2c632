/*
 * ImageView whose size ignores the parent's measure specs: its width is always the screen width
 * and its height keeps a 1080:1400 ratio.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalberia.show.utils.DeviceUtils;

public class MySplashImageView extends ImageView {


    public MySplashImageView(final Context context) {
        super(context);
    }

    public MySplashImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MySplashImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so ImageView does its own measuring; the result is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = DeviceUtils.getScreenWidth();
        // For example, a width of 720px gives 1400*720/1080 = 933.3, truncated to 933.
        int height = (int) (1400.0f * width / 1080.0f);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
