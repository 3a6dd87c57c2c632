/*
 * Every onDraw is handed to the IHText that setAnimateType makes, in place of TextView's drawing.
 * The constructor picks RAINBOW, so an animation exists before the first draw. attrs and defStyle
 * are kept so that a later setAnimateType can init the new animation with the same values.
 */
package com.zalberia.show.ui.widget.htextview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalberia.show.ui.widget.htextview.animatetext.IHText;
import com.zalberia.show.ui.widget.htextview.animatetext.RainbowText;

/**
 * TextView whose drawing is handed to an IHText animation chosen by HTextViewType.
 */
public class HTextView extends TextView {

    private IHText mIHText;
    private AttributeSet attrs;
    private int defStyle;

    public HTextView(Context context) {
        this(context, null);
    }

    public HTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        this.defStyle = defStyle;
        setAnimateType(HTextViewType.RAINBOW);
    }

    public void setAnimateType(HTextViewType type) {
        switch (type) {
            case RAINBOW:
                mIHText = new RainbowText();
                break;
        }
        // init must come before reset, because reset works on the view the animation got in init;
        // reset then shows the current text without animation.
        mIHText.init(this, attrs, defStyle);
        mIHText.reset(getText());
    }

    public void animateText(CharSequence text) {
        // Sets the text and starts the animation's frame loop.
        mIHText.animateText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only what the animation draws appears.
        mIHText.onDraw(canvas);
    }
}
