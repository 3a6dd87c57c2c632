/*
 * Stand-in for the SwipeBackHelper library's page, here because no registry serves it. attach()
 * puts a layout between the window's decor view and its content: a drag that starts within the
 * edge width of the left side moves the content with the finger, and lifting the finger past a
 * third of the width finishes the activity; short of that the content goes back.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {

    private static final int DEFAULT_EDGE_DP = 24;

    private final Activity mActivity;
    /** Width, in pixels, of the strip at the left edge where a drag may start. */
    private final int mEdge;

    SwipeBackPage(Activity activity) {
        mActivity = activity;
        mEdge = (int) (DEFAULT_EDGE_DP * activity.getResources().getDisplayMetrics().density);
    }

    void attach() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SwipeBackLayout layout = new SwipeBackLayout(mActivity);
        layout.addView(content);
        decor.addView(layout, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeBackLayout extends FrameLayout {

        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mTracking;
        private boolean mDragging;

        SwipeBackLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            // A press on the edge that no child took is kept, and so is every later event of
            // a gesture that came here.
            return ev.getActionMasked() != MotionEvent.ACTION_DOWN || mTracking;
        }

        /**
         * Follows one gesture; returns true once it has become an edge drag.
         */
        private boolean track(MotionEvent ev) {
            float dx = ev.getX() - mDownX;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mTracking = mDownX <= mEdge;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTracking && !mDragging && dx > mTouchSlop
                            && dx > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        getChildAt(0).setTranslationX(Math.max(0f, dx));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasDragging = mDragging;
                    mTracking = false;
                    mDragging = false;
                    if (wasDragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && dx > getWidth() / 3f) {
                        mActivity.finish();
                    } else {
                        getChildAt(0).setTranslationX(0f);
                    }
                    return wasDragging;
                default:
                    break;
            }
            return mDragging;
        }
    }
}
