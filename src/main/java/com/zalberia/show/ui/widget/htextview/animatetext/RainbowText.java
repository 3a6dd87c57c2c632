/*
 * onDraw does all the drawing: it builds a horizontal gradient across the view, shifts it by
 * mTranslate, sets it as the paint's shader and draws the text layout itself. While isAnimating,
 * each frame adds mDx to the shift and schedules the next frame FRAME_DELAY_MS later, which gives
 * 25 frames a second. reset stops the loop by clearing the flag, since the next draw then
 * schedules nothing. init must run before any other method, because they all use mHTextView.
 */
package com.zalberia.show.ui.widget.htextview.animatetext;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalberia.show.ui.widget.htextview.HTextView;
import com.zalberia.show.utils.DeviceUtils;

/**
 * RAINBOW: the text is painted with a rainbow gradient that keeps sliding along it once
 * animateText has been called.
 */
public class RainbowText implements IHText {

    /**
     * 40 ms between frames, which is 25 frames a second.
     */
    private static final int FRAME_DELAY_MS = 40;
    /**
     * Seven stops, spread evenly because the positions array passed with them is null.
     */
    private static final int[] COLORS = {
            0xFFFF2B22, 0xFFFF7F22, 0xFFEDFF22, 0xFF22FF22, 0xFF22F4FF, 0xFF2239FF, 0xFF5400F7
    };

    private HTextView mHTextView;
    private Matrix mMatrix;
    private LinearGradient mLinearGradient;
    /**
     * The width the current gradient was built for; when the view's width differs, the gradient is
     * rebuilt.
     */
    private int mGradientWidth;
    /**
     * Current horizontal shift of the gradient in px, kept between 0 and twice mGradientWidth.
     */
    private float mTranslate;
    private int mDx;
    private boolean isAnimating = false;

    @Override
    public void init(HTextView view, AttributeSet attrs, int defStyle) {
        mHTextView = view;
        mMatrix = new Matrix();
        // 7 dp per frame from the system display metrics, e.g. 21 px at density 3.
        mDx = DeviceUtils.dpToPx(7);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Layout layout = mHTextView.getLayout();
        if (layout == null) {
            return;
        }
        int width = mHTextView.getWidth();
        // Built on the first draw, when the width is known, and again whenever the width changes.
        if (mLinearGradient == null || mGradientWidth != width) {
            // One rainbow spans the view's width, mirrored so the slide has no seam.
            mGradientWidth = Math.max(width, 1);
            mLinearGradient = new LinearGradient(0, 0, mGradientWidth, 0, COLORS, null, Shader.TileMode.MIRROR);
        }
        if (isAnimating) {
            mTranslate += mDx;
            // MIRROR repeats every two widths, so wrapping there leaves the picture unchanged:
            // with a width of 300 px, a shift of 612 becomes 12.
            if (mTranslate > 2 * mGradientWidth) {
                mTranslate -= 2 * mGradientWidth;
            }
        }
        mMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mMatrix);
        // Set on the view's own TextPaint, which the layout draws with, so the text picks up the
        // gradient.
        mHTextView.getPaint().setShader(mLinearGradient);

        // Same place TextView draws its layout: inside the padding, moved by the vertical gravity.
        int boxHeight = mHTextView.getHeight() - mHTextView.getExtendedPaddingTop() - mHTextView.getExtendedPaddingBottom();
        int verticalGravity = mHTextView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int voffset = 0;
        // Example: a 100 px box with a 40 px layout gives 30 when centered, 60 at the bottom and 0
        // at the top.
        if (verticalGravity == Gravity.CENTER_VERTICAL) {
            voffset = (boxHeight - layout.getHeight()) / 2;
        } else if (verticalGravity == Gravity.BOTTOM) {
            voffset = boxHeight - layout.getHeight();
        }
        // save and restore keep this translation from affecting later drawing on the canvas.
        canvas.save();
        // A negative offset, when the text is taller than the box, is clamped to 0, so the text
        // starts at the top padding.
        canvas.translate(mHTextView.getCompoundPaddingLeft(), mHTextView.getExtendedPaddingTop() + Math.max(voffset, 0));
        layout.draw(canvas);
        canvas.restore();

        if (isAnimating) {
            // Each frame posts the next, so the loop continues only while isAnimating stays true.
            mHTextView.postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }

    @Override
    public void animateText(CharSequence text) {
        // Text first; then the flag and invalidate start the frame loop.
        mHTextView.setText(text);
        isAnimating = true;
        mHTextView.invalidate();
    }

    @Override
    public void reset(CharSequence text) {
        isAnimating = false;
        // Shift back to 0, so the next animation starts from the unshifted rainbow.
        mTranslate = 0;
        mHTextView.setText(text);
        mHTextView.invalidate();
    }
}
