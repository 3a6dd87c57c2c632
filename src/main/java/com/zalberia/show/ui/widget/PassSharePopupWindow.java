/*
 * Bottom popup that shows a share link and its password, copies both to the clipboard on request,
 * and closes on cancel or on a tap above the panel. Everything is built in the constructor from
 * the popup_password_share layout. The listeners capture link and pass, so the copied text is
 * exactly the text passed in.
 */
package com.zalberia.show.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalberia.show.R;
import com.zalberia.show.utils.ToastUtils;

public class PassSharePopupWindow extends PopupWindow {
    private View thisView;

    private Button btnCopy;
    private Button btnCancel;
    private TextView tvLink;
    private TextView tvPass;

    public PassSharePopupWindow(final Context context, final String link, final String pass) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.popup_password_share, null);

        tvLink = (TextView) thisView.findViewById(R.id.tv_share_link);
        tvPass = (TextView) thisView.findViewById(R.id.tv_share_pass);

        tvLink.setText(link);
        tvPass.setText(pass);

        btnCopy = (Button) thisView.findViewById(R.id.btn_copy_link);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard text is the link, a newline, then a label and the password: link
                // "a" and pass "b" give "a\n密码: b". The clip label is null.
                ClipData clip = ClipData.newPlainText(null, link + "\n密码: " + pass);
                clipboard.setPrimaryClip(clip);

                ToastUtils.showShort("分享链接和密码已经复制到剪贴板里，现在你可以粘贴了");
            }
        });

        btnCancel = (Button) thisView.findViewById(R.id.btn_cancel_pass_share);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(thisView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup take input focus, including the back key.
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);

        // An alpha of 0xb0 gives a semi-transparent black backdrop behind the panel, about 69%
        // opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // thisView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        thisView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = thisView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is checked, and true is returned for every event, so touches
                // never pass through. y is in thisView coordinates, while the limit is
                // pop_layout's top edge.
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
