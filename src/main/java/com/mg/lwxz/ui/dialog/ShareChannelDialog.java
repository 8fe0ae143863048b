/*
 * Shows a bottom-sheet dialog with two share rows and a close button. Tapping a row reports a
 * fixed code to the listener (2 for the wx row, 3 for the link row) and then closes the dialog.
 * setListener must be called before a row is tapped, because handleClick calls the listener
 * directly.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;

public class ShareChannelDialog extends Dialog {
    int channel;
    ItemClickListener listener;
    Context context;
    private View closeButton;
    private View wxButton;
    private View linkButton;
    private LinearLayout wxLayout, linkLayout;

    public ShareChannelDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void handleWxClick(View view) {
        handleClick(view);
    }

    /**
     * wxButton and linkButton resolve the same ids as wxLayout and linkLayout, so each row gets
     * its click listener through the button fields.
     */
    private void bindViews(View view) {
        wxLayout = view.findViewById(R.id.m_wx_ll);
        linkLayout = view.findViewById(R.id.m_link_ll);
        closeButton = view.findViewById(R.id.m_close_iv);
        wxButton = view.findViewById(R.id.m_wx_ll);
        linkButton = view.findViewById(R.id.m_link_ll);

        closeButton.setOnClickListener(this::handleCloseClick);
        wxButton.setOnClickListener(this::handleWxClick);
        linkButton.setOnClickListener(this::handleLinkClick);
    }

    private void handleLinkClick(View view) {
        handleClick(view);
    }

    /**
     * All three click handlers route here. The view id picks the action, and an id not listed does
     * nothing.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_wx_ll:
                listener.onItemsClick(2);
                dismiss();
                break;
            case R.id.m_link_ll:
                listener.onItemsClick(3);
                dismiss();
                break;
        }
    }

    private void handleCloseClick(View view) {
        handleClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share2);
        View decorView = getWindow().getDecorView();
        bindViews(decorView);

        // Applied after setContentView: the width spans the screen and the height fits the
        // content, with the sheet anchored to the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
