package com.mg.lwxz.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单的基类：包住内容布局的 PopupWindow，点击外部即关闭
 */
public class BasePopup extends PopupWindow {

    public BasePopup(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets a touch outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * 菜单项的点击监听，popup 是菜单项所在的弹窗
     */
    public interface OnActionListener {
        void onAction(BasePopup popup, View view);
    }
}
