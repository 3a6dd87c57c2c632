/*
 * Custom ViewGroup that lays out five 48dp square items in a row of equal-width slots and places a
 * small badge (child 5) over the third item's top-right corner. Sizes in dp are converted through
 * the display metrics captured in each constructor. Measuring is left to the ViewGroup default,
 * and all positioning happens in onLayout, which needs at least six children with a TextView at
 * index 5.
 */
package com.zalberia.show.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyLinearLayout extends ViewGroup {

    private static final String TAG = "MyLinearLayout";
    int width;
    int height;
    DisplayMetrics metrics;
    int itemWidth;
    int tipWidth;

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public MyLinearLayout(Context context) {
        super(context);
        metrics = context.getResources().getDisplayMetrics();
        // metrics must be set before this line because dpToPx reads it; tipWidth is half of the
        // 20dp badge side, e.g. 60px at density 3 gives 30.
        tipWidth = Math.round(dpToPx(20)) / 2;
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        metrics = context.getResources().getDisplayMetrics();
        tipWidth = Math.round(dpToPx(20)) / 2;
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        metrics = context.getResources().getDisplayMetrics();
        tipWidth = Math.round(dpToPx(20)) / 2;
    }

    @TargetApi(21)
    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        metrics = context.getResources().getDisplayMetrics();
        tipWidth = Math.round(dpToPx(20)) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        itemWidth = Math.round(dpToPx(48));
        // Slots are width/4 apart and the first item is centred at width/8: a width of 1080 and
        // 144px items (density 3) give childLeft 63, so item i starts at 63 + 270*i.
        int childLeft = width / 8 - itemWidth / 2;
        int childTop = (height - itemWidth) / 2;
        int childRight = childLeft + itemWidth;
        int childBottom = childTop + itemWidth;
        int space = width / 4;

        int childCount = 5;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                int left = childLeft + space * i;
                int right = childRight + space * i;
                child.layout(left, childTop, right, childBottom);
            } else {
                // a hidden item keeps its slot empty; the rest and the tip are still laid out
                continue;
            }
        }

        // tip badge at the top right corner of the third item
        int offset = Math.round(dpToPx(12));
        TextView child = (TextView) getChildAt(5);
        // The badge is a 2*tipWidth square, shifted inwards by offset from the third item's
        // top-right corner; with the numbers above, left = 63+540+144-30-36 = 681 and right = 741.
        int top = childTop - tipWidth + offset;
        int left = childLeft + space * 2 + itemWidth - tipWidth - offset;
        int right = childRight + space * 2 + tipWidth - offset;
        int bottom = childTop + tipWidth + offset;
        child.layout(left, top, right, bottom);

    }
}
