package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.db.entity.RecordEntity;

public class FavRecordsAdapter extends com.chad.library.u30070u3007oO08.Oo0.oO8u3007_2<RecordEntity, FavRecordsAdapter.FavRecordsHolder> implements com.chad.library.u30070u3007oO08.Oo0.O8.u3007o0008_2 {

    public FavRecordsAdapter() {
        // Row layout; it must contain content_tv and item_fav_delete.
        super(R.layout.item_fav_records);
        Oo80O(R.id.item_fav_delete);
    }

    @Override
    protected void o0(@NonNull FavRecordsHolder holder, RecordEntity item) {
        TextView textView = holder.getView(R.id.content_tv);
        textView.setText(item.content);
    }

    @Override
    public com.chad.library.u30070u3007oO08.Oo0.O8.ou30070o 〇o08〇8888(com.chad.library.u30070u3007oO08.Oo0.oO8u3007_2<?, ?> baseQuickAdapter) {
        return com.chad.library.u30070u3007oO08.Oo0.O8.o0oO0o0_2.Oo0(this, baseQuickAdapter);
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class FavRecordsHolder extends BaseViewHolder {
        public FavRecordsHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
