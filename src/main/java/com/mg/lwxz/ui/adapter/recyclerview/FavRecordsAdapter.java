/*
 * Binds favourite records, one text row each, through the BaseQuickAdapter library, with load-more
 * support from its LoadMoreModule. Taps on the row's delete view go to the library's child-click
 * listener rather than the row click.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.db.entity.RecordEntity;

public class FavRecordsAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RecordEntity, FavRecordsAdapter.FavRecordsHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    public FavRecordsAdapter() {
        super(R.layout.item_fav_records);
        // Registering this id is what makes the library send the delete view's clicks to the
        // child-click callback.
        addChildClickViewIds(R.id.item_fav_delete);
    }

    @Override
    protected void convert(@NonNull FavRecordsHolder holder, RecordEntity item) {
        TextView textView = holder.getView(R.id.content_tv);
        textView.setText(item.record);
    }

    @Override
    public com.chad.library.adapter.base.module.BaseLoadMoreModule addLoadMoreModule(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // Delegates to the interface default, so the library attaches its load-more module as
        // usual.
        return com.chad.library.adapter.base.module.LoadMoreModule.super.addLoadMoreModule(baseQuickAdapter);
    }

    static class FavRecordsHolder extends BaseViewHolder {
        public FavRecordsHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
