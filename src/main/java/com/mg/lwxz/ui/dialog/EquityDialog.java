/*
 * Shows a full-width, vertically centred popup holding one fixed image, which the close button
 * dismisses. onCreate inflates the layout, wires the close view through bindViews, then sizes the
 * window and sets the picture.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;

public class EquityDialog extends Dialog {
    Context context;

    private View closeButton;
    private ImageView equityImage;
    
    public EquityDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Dismisses only when the click came from the close view; any other id is ignored.
     */
    private void handleCloseClick(View view) {
        if (view.getId() == R.id.dialog_equity_close) {
            dismiss();
        }
    }

    /**
     * Looks the views up under the decor view, so it finds them only after setContentView has run.
     */
    private void bindViews(View root) {
        equityImage = root.findViewById(R.id.show_equity_pic);
        closeButton = root.findViewById(R.id.dialog_equity_close);
        closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    private void onCloseClick(View view) {
        handleCloseClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equity);
        bindViews(getWindow().getDecorView());

        //设置弹窗布局参数
        Window dialogWindow = getWindow();
        // The width matches the screen while the height follows the content.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        equityImage.setImageResource(R.mipmap.icon_charge_equity);
    }

}
