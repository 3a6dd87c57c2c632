/*
 * Vertical LinearLayout showing an icon above a label, both read from the shareBoardIcon and
 * shareBoardTitle XML attributes. The one- and two-argument constructors chain to the
 * three-argument one, which runs init once.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberia.show.R;

public class ShareBoardItemWidget extends LinearLayout {

    public ShareBoardItemWidget(Context context) {
        this(context, null);
    }

    public ShareBoardItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareBoardItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so this layout's params apply but the views are added
        // only after they are filled in.
        ImageView shareIcon = (ImageView) inflater.inflate(R.layout.share_board_icon, this, false);
        TextView shareText = (TextView) inflater.inflate(R.layout.share_board_text, this, false);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.shareBoardItemWidget);
        // Absent attributes yield null.
        String title = styledAttributes.getString(R.styleable.shareBoardItemWidget_shareBoardTitle);
        Drawable icon_src = styledAttributes.getDrawable(R.styleable.shareBoardItemWidget_shareBoardIcon);

        shareIcon.setImageDrawable(icon_src);
        shareText.setText(title);
        // Recycled only after both values are read; the TypedArray must not be used afterwards.
        styledAttributes.recycle();

        // The order of these calls puts the icon above the text.
        this.addView(shareIcon);
        this.addView(shareText);
    }

}
