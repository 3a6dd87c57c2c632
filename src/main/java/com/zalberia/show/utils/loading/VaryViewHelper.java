/*
 * Swaps a target view for a replacement layout in the same parent and back again, and keeps track
 * of which one is showing.
 */
package com.zalberia.show.utils.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another layout in the target view's place: the layout goes into the target's parent right
 * after it, with the target's layout params, and the target is hidden (GONE) but stays attached, so
 * work it has posted still runs. restoreView removes the layout and shows the target again. The
 * parent is looked up on the first change, when the target is attached to it.
 */
public class VaryViewHelper implements IVaryViewHelper {

    private View view;
    private ViewGroup parentView;
    private ViewGroup.LayoutParams params;
    /**
     * The view now shown in the target's place; it equals view when nothing covers the target.
     */
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
        this.currentView = view;
    }

    private void init() {
        params = view.getLayoutParams();
        parentView = (ViewGroup) view.getParent();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View layout) {
        // Showing what is already shown does nothing, so repeated calls add no extra views.
        if (layout == currentView) {
            return;
        }
        if (parentView == null) {
            // Before the target has a parent there is nowhere to put the layout, so the call is
            // dropped and currentView stays as it was.
            if (view.getParent() == null) {
                return;
            }
            init();
        }
        if (currentView != view) {
            parentView.removeView(currentView);
        }
        if (layout == view) {
            view.setVisibility(View.VISIBLE);
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                // A view can have only one parent, and addView throws if it still has another.
                parent.removeView(layout);
            }
            view.setVisibility(View.GONE);
            // Index + 1 puts the layout right after the hidden target: a target at index 2 gives
            // the layout index 3. The target's params are used because inflate with a null root
            // drops the layout's own XML layout params.
            parentView.addView(layout, parentView.indexOfChild(view) + 1, params);
        }
        currentView = layout;
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }
}
