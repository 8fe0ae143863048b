/*
 * Shows article categories as a list in which one row at a time is marked selected. The adapter
 * keeps the selected and the previously selected position. setSelectedPosition redraws just those
 * two rows, and each holder compares its own position with selectedPosition while binding, so the
 * selected look follows the index. Every row shows the category name and loads its image.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.ArticleTypeBean;
import com.mg.lwxz.utils.GsonUtils;

import com.mg.baseutils.DebugLog;

/**
 * Article type
 */
public class ArticleTypeAdapter extends BaseListAdapter<ArticleTypeBean> {

    /**
     * Index of the selected row. It starts at 0, so the first row is drawn selected before any
     * call.
     */
    private int selectedPosition = 0;

    /**
     * Last row notified as selected, kept so that the next selection can redraw it as unselected.
     */
    private int previousPosition = 0;
    /**
     * Layout inflated by every holder. The holder reads it when created, so a constructor must set
     * it first.
     */
    private int layoutId = -1;

    public ArticleTypeAdapter(Context context) {
        super(context);
        layoutId = R.layout.item_article_type;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // Order matters. With previous 0 and position 3, row 0 is redrawn unselected (it no longer
        // matches), previous becomes 3, then row 3 is redrawn selected.
        this.selectedPosition = position;
        notifyItemChanged(previousPosition);
        this.previousPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one holder type.
        return new ArticleTypeViewHolder();
    }

    public ArticleTypeAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    private final class ArticleTypeViewHolder extends ItemViewHolder {

        /**
         * Field initializers run after the super(layoutId) call, so these views are looked up once
         * per holder.
         */
        private final TextView contentView = findViewById(R.id.content_tv);

        private final ImageView imageView = findViewById(R.id.iv);

        private final ConstraintLayout itemLayout = findViewById(R.id.item_ll);

        private ArticleTypeViewHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            ArticleTypeBean bean = getItem(position);
            DebugLog.debug(GsonUtils.beanToJson(bean));
            contentView.setText(bean.getName());
            // Both branches set the state because a recycled holder keeps the state of the row it
            // last showed.
            if (position == selectedPosition) {
                itemLayout.setSelected(true);
            } else {
                itemLayout.setSelected(false);
            }

            // Loads bean.getImg() into imageView, with ic_article_type_1 given to placeholder.
            ImageLoader.with(getContext()).placeholder(R.mipmap.ic_article_type_1, R.mipmap.ic_article_type_1, "").load(bean.getImg()).into(imageView);
        }
    }
}
