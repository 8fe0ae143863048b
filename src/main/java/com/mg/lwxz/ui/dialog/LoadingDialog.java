/*
 * Shows a cancelable loading popup with a spinning image and an optional text line. The text and
 * the visibility flag are kept in fields until onCreate builds the views, so values set before the
 * first show are applied then, and later showMessage calls update the text directly. showDialog
 * and dismissDialog check isShowing first, so repeated calls neither show nor dismiss twice.
 */
package com.mg.lwxz.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;

public class LoadingDialog extends AlertDialog {
    Context context;

    /**
     * Read only in onCreate, so hideInfo must be called before the first show to hide the text.
     */
    private boolean infoVisible = true;
    private String message = "合成中...";
    private TextView infoText;
    private ProgressBar progressBar;
    private ImageView loadingImage;
    
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }

    public LoadingDialog(@NonNull Context context, String info_text) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.message = info_text;
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Before the first show infoText is still null, so the text is kept for onCreate to apply.
     */
    public void showMessage(String message) {
        this.message = message;
        if (null != infoText) {
            infoText.setText(message);
        }
        if (!isShowing()) {
            show();
        }
    }

    public void hideInfo(){
        infoVisible = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back key cancel the popup.
        this.setCancelable(true);
        Window window = getWindow();
        if(window != null) {
            window.setContentView(R.layout.dialog_loading);
            infoText = window.findViewById(R.id.txt_info);
            loadingImage = window.findViewById(R.id.imageView);
            if(!infoVisible) {
                infoText.setVisibility(View.GONE);
            }
            // Applies the text stored by the constructor or by an early showMessage call.
            infoText.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new animation is loaded on each onStart, so the image starts spinning again every time
        // the dialog returns to the screen.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        loadAnimation.start();
        loadingImage.startAnimation(loadAnimation);
    }

    private void doNothing() {
    }
}
