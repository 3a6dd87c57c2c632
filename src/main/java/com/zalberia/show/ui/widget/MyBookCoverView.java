/*
 * Lets ImageView measure normally, then keeps only the measured width and sets the height to 9/16
 * of it, ignoring the height spec.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Book cover image that keeps a 16:9 frame: its height follows the width it is given.
 */
public class MyBookCoverView extends ImageView {

    public MyBookCoverView(Context context) {
        super(context);
    }

    public MyBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBookCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division rounds down, and a zero width gives a zero height.
        int width = getMeasuredWidth();
        // A width of 1080 px gives 607 px.
        setMeasuredDimension(width, width * 9 / 16);
    }
}
