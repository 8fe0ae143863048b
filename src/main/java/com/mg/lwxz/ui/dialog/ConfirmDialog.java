/*
 * Builds a confirm dialog whose title, message, gravity and two optional buttons are stored by
 * setters and read only in onCreate, so they must be set before the dialog is first shown.
 * onCreate sizes the window to the screen width minus 30 and hides each part whose text is null or
 * empty. It wires both buttons to run their listener and then dismiss. The positive button appears
 * only if its setter was called. The negative button also needs a non-empty label. The divider
 * shows only when both buttons appear.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;
import com.mg.lwxz.utils.Utils;

public class ConfirmDialog extends Dialog {

    /**
     * Applied to the message layout only when a message is shown.
     */
    int gravity = Gravity.CENTER;
    private TextView negativeButton;
    private TextView positiveButton;

    private TextView titleView;
    private RelativeLayout titleLayout;

    private TextView messageView;
    RelativeLayout messageLayout;

    private View divider;

    // 标题
    private CharSequence titleText;
    private CharSequence messageText;
    private CharSequence positiveText;
    /**
     * A 0 color falls back to R.color.theme_color in onCreate, and a 0 background removes the
     * button's background.
     */
    int positiveColor;
    int positiveBackgroundRes;
    private CharSequence negativeText;


    private boolean showPositive;
    private boolean showNegative;

    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.messageText = message;
        return this;
    }

    /**
     * Takes resource ids, not resolved values: btnBgRes goes to setBackgroundResource and
     * textColorRes to ContextCompat.getColor.
     */
    public ConfirmDialog setPositiveButton(CharSequence text, @DrawableRes int btnBgRes, @ColorRes int textColorRes, View.OnClickListener listener) {
        this.showPositive = true;
        this.positiveText = text;
        this.positiveBackgroundRes = btnBgRes;
        this.positiveColor = textColorRes;
        this.positiveListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.showNegative = true;
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        this.titleText = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout(Utils.getScreenW(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleLayout = findViewById(R.id.titleLayout);
        messageLayout = findViewById(R.id.msgLayout);
        titleView = findViewById(R.id.title);
        if (titleText != null && !TextUtils.isEmpty(titleText.toString())) {
            titleView.setText(titleText);
        } else {
            // With no title, the message block gets 30dp top and bottom margins instead. The cast
            // needs the message layout's parent in the layout to be a LinearLayout.
            titleLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams msgLayoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
            msgLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            msgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            msgLayoutParams.topMargin = Utils.dip2px(context, 30f);
            msgLayoutParams.bottomMargin = Utils.dip2px(context, 30f);
            messageLayout.setLayoutParams(msgLayoutParams);
        }

        messageView = findViewById(R.id.message);
        if (messageText != null && !TextUtils.isEmpty(messageText.toString())) {
            messageLayout.setGravity(gravity);
            messageView.setText(messageText);
        } else {
            messageLayout.setVisibility(View.GONE);
        }

        divider = findViewById(R.id.line);

        negativeButton = findViewById(R.id.negative);
        // Visibility here follows the text, and the showNegative check below can still hide the
        // button. So setNegativeButton with an empty label leaves no negative button and no
        // divider.
        if (negativeText != null && !TextUtils.isEmpty(negativeText.toString())) {
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The dialog closes after the listener on either button runs, so a listener cannot keep it
        // open.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                dismiss();
            }
        });

        positiveButton = findViewById(R.id.positive);
        positiveButton.setBackgroundResource(positiveBackgroundRes != 0 ? positiveBackgroundRes :0);
        positiveButton.setTextColor(ContextCompat.getColor(context, positiveColor == 0 ? R.color.theme_color : positiveColor));
        positiveButton.setText(positiveText == null ? "" : positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
                dismiss();
            }
        });

        // Runs after the text checks so a button whose setter was never called stays hidden.
        // Hiding either button also hides the divider.
        if (!showPositive) {
            positiveButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (!showNegative) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
