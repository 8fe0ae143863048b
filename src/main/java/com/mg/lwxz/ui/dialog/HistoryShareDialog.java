/*
 * Bottom dialog with close, export and delete buttons for a history entry. Every button click goes
 * through onViewClick, which switches on the view id. All three buttons dismiss the dialog, and
 * export and delete first report 0 or 1 to the listener. setListener must be called before export
 * or delete is pressed.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;

public class HistoryShareDialog extends Dialog{

    Context dialogContext;
    ItemClickListener listener;
    private View closeButton, exportButton, deleteButton;
    int selectedIndex;
    private void onExportClick(View v) {
        onViewClick(v);
    }

    /**
     * The buttons are looked up in the decor view, so this must run after setContentView in
     * onCreate.
     */
    private void initViews(View v) {
        closeButton = v.findViewById(R.id.dialog_history_close);
        exportButton = v.findViewById(R.id.dialog_history_export);
        deleteButton = v.findViewById(R.id.dialog_history_delete);
        closeButton.setOnClickListener(v1 -> onCloseClick(v1));
        exportButton.setOnClickListener(v1 -> onExportClick(v1));
        deleteButton.setOnClickListener(v12 -> onDeleteClick(v12));
    }

    private void onDeleteClick(View v) {
        onViewClick(v);
    }

    private void onCloseClick(View v) {
        onViewClick(v);
    }

    public HistoryShareDialog(@NonNull Context context) {
        super(context,R.style.DialogStyle);
        this.dialogContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_thesis_history_share);
        initViews(getWindow().getDecorView());
        // Full width, content height, anchored to the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    /**
     * Any id other than the three buttons is ignored, and the dialog stays open.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_history_close:
                dismiss();
                break;
            case R.id.dialog_history_export:
                listener.onItemsClick(0);
                dismiss();
                break;
            case R.id.dialog_history_delete:
                listener.onItemsClick(1);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
