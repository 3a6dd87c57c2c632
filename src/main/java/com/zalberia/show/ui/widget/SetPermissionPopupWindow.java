/*
 * Bottom popup for choosing a book's sharing permission: private, public or password. The
 * constructor inflates popup_permission_set and marks the current setting from sharingEntity with
 * a checkmark. It wires each row to close the popup and report the chosen
 * Constants.PERMISSION_STATUS to the IPermissionClickListener passed in. Sizing, animation, dimmed
 * background and tap-above-panel dismissal match PassSharePopupWindow.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalberia.show.R;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.listeners.IPermissionClickListener;

public class SetPermissionPopupWindow extends PopupWindow {

    private View thisView;

    private Button btnCancel;
    private RelativeLayout rlPrivate;
    private RelativeLayout rlPublic;
    private RelativeLayout rlPassword;
    private ImageView ivCheckPrivate;
    private ImageView ivCheckPublic;
    private ImageView ivCheckPassword;
    IPermissionClickListener listener;

    public SetPermissionPopupWindow(final Context context, final IPermissionClickListener listener, BookInfoEntity.SharingEntity sharingEntity) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.popup_permission_set, null);

        rlPublic = (RelativeLayout) thisView.findViewById(R.id.rl_permission_public);
        rlPrivate = (RelativeLayout) thisView.findViewById(R.id.rl_permission_private);
        rlPassword = (RelativeLayout) thisView.findViewById(R.id.rl_permission_password);

        ivCheckPrivate = (ImageView) thisView.findViewById(R.id.iv_checkmark_private);
        ivCheckPublic = (ImageView) thisView.findViewById(R.id.iv_checkmark_public);
        ivCheckPassword = (ImageView) thisView.findViewById(R.id.iv_checkmark_password);

        // A null sharingEntity or a PRIVATE type checks the private row; PUBLIC and PASSOWRD check
        // their own rows, and any other type leaves no checkmark set here. Only VISIBLE is ever
        // set, so the other checkmarks keep the visibility given in the layout.
        if (sharingEntity != null && sharingEntity.getType() != Constants.PERMISSION_STATUS.PRIVATE.getValue()) {
            if (sharingEntity.getType() == Constants.PERMISSION_STATUS.PUBLIC.getValue()) {
                ivCheckPublic.setVisibility(View.VISIBLE);
            } else if (sharingEntity.getType() == Constants.PERMISSION_STATUS.PASSOWRD.getValue()) {
                ivCheckPassword.setVisibility(View.VISIBLE);
            }
        } else {
            ivCheckPrivate.setVisibility(View.VISIBLE);
        }

        btnCancel = (Button) thisView.findViewById(R.id.btn_cancel_permission_set);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rlPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.performPermissionUpdate(Constants.PERMISSION_STATUS.PUBLIC);
            }
        });
        rlPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.performPermissionUpdate(Constants.PERMISSION_STATUS.PRIVATE);
            }
        });
        rlPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.performPermissionUpdate(Constants.PERMISSION_STATUS.PASSOWRD);
            }
        });

        setContentView(thisView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup take input focus, including the back key.
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // thisView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        thisView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = thisView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Dismisses only on ACTION_UP above pop_layout's top edge; returning true consumes
                // every touch on thisView.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
