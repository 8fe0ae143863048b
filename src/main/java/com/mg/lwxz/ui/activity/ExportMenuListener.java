package com.mg.lwxz.ui.activity;

import android.view.View;

import androidx.annotation.o0u30070o8O0;

import com.chad.library.u30070u3007oO08.Oo0.oO8u3007_2;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.ui.dialog.HistoryShareDialog;

/**
 * Opens the share dialog for the long-pressed row, keeping that row's entity and position for the
 * chosen action.
 */
class ExportMenuListener implements Oo {
    final ThesisHistoryRecordsActivity activity;

    ExportMenuListener(ThesisHistoryRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void Oo0(@o0u30070o8O0 oO8u3007_2<?, ?> adapter, @o0u30070o8O0 View view, int position) {
        RecordEntity entity = (RecordEntity) adapter.〇O〇(position);
        HistoryShareDialog dialog = new HistoryShareDialog(this.activity);
        // Position is taken at click time and later used to remove the row.
        dialog.setListener(new ExportOrDeleteListener(this, entity, adapter, position));
        dialog.show();
    }
}
