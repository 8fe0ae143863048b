/*
 * Builds the long-press menu from the popup_copy_clear layout: the builder makes the popup, wires
 * a listener for each item id, sets the animation and gravity, and shows the menu under an anchor
 * view. Calls made on the builder after showAt do not change gravity for that showing.
 */
package com.mg.lwxz.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.mg.lwxz.R;

/**
 * 聊天消息长按菜单：删除、复制、清空、收藏
 */
public class CopyClearPopupAlt extends BasePopup {

    public CopyClearPopupAlt(Context context) {
        // Inflating with no parent drops the root layout params; the window size comes from
        // BasePopup's wrap-content.
        super(LayoutInflater.from(context).inflate(R.layout.popup_copy_clear, null));
    }

    public static class CopyClearPopupAltBuilder {
        private final CopyClearPopupAlt popup;
        private int gravity = Gravity.NO_GRAVITY;

        public CopyClearPopupAltBuilder(Context context) {
            popup = new CopyClearPopupAlt(context);
        }

        /**
         * @param animStyle 弹出和关闭的动画
         */
        public CopyClearPopupAltBuilder setStyle(int animStyle) {
            popup.setAnimationStyle(animStyle);
            return this;
        }

        public CopyClearPopupAltBuilder addAction(int id, OnActionListener listener) {
            // The id must be a view inside popup_copy_clear. The listener gets the popup so it can
            // dismiss it, because a click does not close the menu by itself.
            popup.getContentView().findViewById(id).setOnClickListener(view -> listener.onAction(popup, view));
            return this;
        }

        public CopyClearPopupAltBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Shows the menu below the anchor, aligned to it by the gravity.
         */
        public void showAt(View anchor) {
            // Uses no offsets, with the gravity from setGravity or else NO_GRAVITY, so setGravity
            // has to be called before this.
            popup.showAsDropDown(anchor, 0, 0, gravity);
        }
    }
}
