/*
 * Contract a text effect implements for an HTextView: setup from view attributes, canvas drawing,
 * animating to new text, and reset.
 */
package com.zalberia.show.ui.widget.htextview.animatetext;

import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zalberia.show.ui.widget.htextview.HTextView;

public interface IHText {

    void init(HTextView view, AttributeSet attrs, int defStyle);

    void onDraw(Canvas canvas);

    void animateText(CharSequence text);

    void reset(CharSequence text);

}
