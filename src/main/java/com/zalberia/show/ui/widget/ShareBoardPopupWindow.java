/*
 * Shows a full-screen share board over a dimmed backdrop and turns each choice into a call on the
 * listener passed to the constructor. The constructor inflates the layout and binds views and
 * click handlers through ButterKnife. It then sets size, focus, animation, background and a
 * dismiss on taps above the board. Every share handler first dismisses the popup, then reports the
 * chosen platform through onShareSocial; the community handler instead calls onShareCommunity
 * after a short toast, and cancel only dismisses.
 */
package com.zalberia.show.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalberia.show.R;
import com.zalberia.show.listeners.IShareClickListener;
import com.zalberia.show.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享列表
 */

public class ShareBoardPopupWindow extends PopupWindow {
    /**
     * Receives every share choice; the handlers call it without a null check, so the constructor
     * needs a non-null listener before any share button is tapped.
     */
    private IShareClickListener shareOnClickListener;
    private View thisView;

    @Bind(R.id.shareboard_qq)
    View vgQQ;
    @Bind(R.id.btn_cancel_share)
    Button btnCancel;


    @OnClick(R.id.shareboard_qq)
    void onShareQQ() {
        dismiss();
        shareOnClickListener.onShareSocial(SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.shareboard_weibo)
    void onShareWeibo() {
        dismiss();
        shareOnClickListener.onShareSocial(SHARE_MEDIA.SINA);
    }

    @OnClick(R.id.shareboard_weixin)
    void onShareWX() {
        dismiss();
        shareOnClickListener.onShareSocial(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.shareboard_wxcircle)
    void onShareWXCircle() {
        dismiss();
        shareOnClickListener.onShareSocial(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @OnClick(R.id.shareboard_qzone)
    void onSharQZone() {
        dismiss();
        shareOnClickListener.onShareSocial(SHARE_MEDIA.QZONE);
    }

    @OnClick(R.id.shareboard_zalberia)
    void onShareCommunity() {
        dismiss();
        ToastUtils.showShort("社区功能稍后推出...");
        shareOnClickListener.onShareCommunity();
    }

    @OnClick(R.id.btn_cancel_share)
    void onCancelShare() {
        dismiss();
    }


    public ShareBoardPopupWindow(Context context, IShareClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载窗口布局
        thisView = inflater.inflate(R.layout.popup_share_board, null);
        setContentView(thisView);
        // Binding needs the inflated view, so it comes after inflation; it fills vgQQ and
        // btnCancel and attaches the click handlers.
        ButterKnife.bind(this, thisView);
        shareOnClickListener = itemsOnClick;

        //设置窗口的尺寸
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions lets the backdrop cover the whole screen, so taps above
        // the board still land on thisView.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗口可获取焦点
        this.setFocusable(true);
        //设置弹出窗口动画
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(dw);
        //thisView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
        thisView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released above the top of pop_layout dismisses. For example, with the
                // board's top at 800 px, an ACTION_UP at y 300 dismisses and one at y 900 does
                // not.
                int height = thisView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including down and move events,
                // which never dismiss.
                return true;
            }
        });

    }

}
