/*
 * Adds one settable listener to NestedScrollView and forwards each onScrollChanged to it after the
 * base class has handled the change. A new listener replaces the old one, and null stops the
 * forwarding.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that reports every scroll position change to one listener.
 */
public class MyNestedScrollView extends NestedScrollView {

    public interface onScrollListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets and oldl and oldt the
         * previous ones, in pixels.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private onScrollListener mScrollListener;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(onScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super first, so the view finishes its own scroll handling before the listener reacts.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
