/*
 * Handles a tap on a child view of a history row by opening the share dialog for that row's
 * record. The dialog's choice goes to ExportOrDeleteListener, and a deletion ends in
 * RemoveRecordListener and RemoveRecordRunnable updating the list.
 */
package com.mg.lwxz.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.ui.dialog.HistoryShareDialog;

class ExportMenuListener implements OnItemChildClickListener {
    final ThesisHistoryRecordsActivity activity;

    ExportMenuListener(ThesisHistoryRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The cast means the adapter this listener is attached to must hold RecordEntity items.
        RecordEntity entity = (RecordEntity) adapter.getItem(position);
        HistoryShareDialog dialog = new HistoryShareDialog(this.activity);
        // The row is later removed where the entity then is, not at the position taken here.
        dialog.setListener(new ExportOrDeleteListener(this, entity, adapter, position));
        dialog.show();
    }
}
