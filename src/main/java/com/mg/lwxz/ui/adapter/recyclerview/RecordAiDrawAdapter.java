/*
 * Shows history records of AI drawings as a grid or list of images, one per record, loading each
 * record's URL into the row's image view through the project's image loader. Implementing
 * LoadMoreModule is how BaseQuickAdapter enables its load-more support for this adapter.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.RecordAIDrawResult;

public class RecordAiDrawAdapter extends BaseQuickAdapter<RecordAIDrawResult.DataDTO, RecordAiDrawAdapter.ImageViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {

    static class ImageViewHolder extends BaseViewHolder {
        private final ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so convert only has to load the image.
            imageView = findView(R.id.round_image_view);
        }
    }

    public RecordAiDrawAdapter() {
        super(R.layout.item_history_records_ai_draw);
    }

    @Override
    protected void convert(@NonNull ImageViewHolder holder, RecordAIDrawResult.DataDTO item) {
        // The image view is reused across records, so each bind loads that record's URL into it.
        ImageLoader.with(getContext()).request().load(item.getUrl()).into(holder.imageView);

    }
}
