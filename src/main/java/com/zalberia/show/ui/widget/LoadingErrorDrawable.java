/*
 * Drawable that paints a two-line loading failure message, each line centred horizontally, with a
 * fixed purple, 15dp, anti-aliased paint. Alpha and colour filter are passed straight to that
 * paint.
 */
package com.zalberia.show.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zalberia.show.utils.DeviceUtils;

public class LoadingErrorDrawable extends Drawable {
    private Paint mTextPaint;
    private RectF rectF;

    public LoadingErrorDrawable() {
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#615FAA"));
        mTextPaint.setTextSize(DeviceUtils.dpToPx(15));
        mTextPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        String content1 = "加载失败...";
        String content2 = "您可以稍后再试或切换到网页版播放";
        // Centring uses the canvas size, not the drawable bounds: a 1080px-wide canvas and 200px
        // of text give x = 540 - 100 = 440.
        int fontXpos1 = (int) ((canvas.getWidth() / 2) - (mTextPaint.measureText(content1) / 2.0F));
        int fontXpos2 = (int) ((canvas.getWidth() / 2) - (mTextPaint.measureText(content2) / 2.0F));
        // The baseline sits half a text line above the vertical middle.
        int fontYpos = (int) ((canvas.getHeight() / 2) - ((mTextPaint.descent() - mTextPaint.ascent()) / 2.0F));

        // This is where the text will be drawn
        canvas.drawText(content1, fontXpos1, fontYpos, mTextPaint);
        // The second line sits one full text height plus 20px below the first.
        canvas.drawText(content2, fontXpos2, fontYpos + mTextPaint.descent() - mTextPaint.ascent() + 20.0F, mTextPaint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        rectF = new RectF(left, top, right, bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mTextPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the text pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }

}
