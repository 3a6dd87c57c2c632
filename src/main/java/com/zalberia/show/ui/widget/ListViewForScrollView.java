/*
 * Replaces the height spec in onMeasure with a huge AT_MOST limit and keeps the width spec, so the
 * list's height becomes the sum of its rows. Every row is then built at once and none is recycled
 * off screen.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, placed inside a scroll view, measures all its rows instead of one screen.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a spec can carry, so every row is measured and laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The >> 2 keeps the size within the 30 bits a MeasureSpec has for it; the top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
