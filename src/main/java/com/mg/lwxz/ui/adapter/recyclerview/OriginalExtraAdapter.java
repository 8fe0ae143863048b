/*
 * Binds option entries to a list of text buttons through BaseQuickAdapter, which inflates
 * adapter_original_extra_function for each row and calls convert with that row's item. Each button
 * shows the entry's text and is drawn in one of two styles, chosen by the entry's isSelect flag.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.OriginalExtraInfo;

public class OriginalExtraAdapter extends BaseQuickAdapter<OriginalExtraInfo,
        OriginalExtraAdapter.OriginalExtraViewHolder> {


    public OriginalExtraAdapter() {
        super(R.layout.adapter_original_extra_function);
    }

    static class OriginalExtraViewHolder extends BaseViewHolder {
        public OriginalExtraViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void convert(@NonNull OriginalExtraViewHolder holder, OriginalExtraInfo extraInfo) {
        TextView textView = holder.getView(R.id.original_function_btn);
        textView.setText(extraInfo.getExtraText());
        // Both branches set the color and the background, since a recycled row keeps the style of
        // the entry it last showed.
        if (extraInfo.isSelect()) {
            textView.setTextColor(getContext().getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.rect_b36bfb_4c41eb_r5);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.second_color));
            textView.setBackgroundResource(R.drawable.rect_cf7f5fc_r5);
        }
    }
}
