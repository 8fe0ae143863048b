/*
 * Acts on the option picked in the share dialog for one record. Index 0 writes the record text to
 * a time-named .txt file under the works path and passes it to ShareManager for export. Index 1
 * deletes the record by id and, when the delete completes, removes its row through
 * RemoveRecordListener. Any other index does nothing.
 */
package com.mg.lwxz.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.app.manager.ShareManager;
import com.mg.lwxz.requests.bean.RecordData;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.FileUtil;

class ExportOrDeleteListener implements ItemClickListener {
    final ExportMenuListener outer;
    final RecordEntity record;
    final BaseQuickAdapter adapter;
    final int position;

    ExportOrDeleteListener(ExportMenuListener outer, RecordEntity record, BaseQuickAdapter adapter, int position) {
        this.outer = outer;
        this.record = record;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemsClick(int index) {
        // The delete listener is added with Runnable::run, so it runs on whatever thread completes
        // the delete; RemoveRecordListener moves the list update to the UI thread.
        if (index == 0) {
            // Each export replaces the activity's currentRecord, so the activity keeps only the
            // most recently exported record.
            outer.activity.currentRecord = new RecordData();
            outer.activity.currentRecord.setText(record.record);
            outer.activity.currentRecord.setTxtFileName(DateUtils.getCurrentTime() + ".txt");
            // The file name is read back from currentRecord, so the saved file and the exported
            // record share one name.
            FileUtil.saveFile(CommonConfig.getWorksPath() + outer.activity.currentRecord.getTxtFileName(), outer.activity.currentRecord.getText(), true);
            outer.activity.currentRecord.setTextLength(outer.activity.currentRecord.getText().length());
            //执行导出
            ShareManager.getInstance(outer.activity).exportRecord(ShareManager.ExportType.ExportToOther, outer.activity.currentRecord);

        } else if (index == 1) {
            //删除
            AppDatabase.getThesisHistoryDao().deleteById(record.recordId)
                    .addListener(new RemoveRecordListener(this), Runnable::run);
        }
    }
}
