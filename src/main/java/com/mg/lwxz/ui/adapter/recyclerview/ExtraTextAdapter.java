/*
 * A list adapter of TextBean rows that shows one row as selected by index, giving it the theme
 * text colour, the selected state on its container and the second image; every other row gets the
 * title colour and the first image. Changing the selection rebinds every row.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

public class ExtraTextAdapter extends BaseListAdapter<TextBean> {

    /**
     * Starts at 1, so the second row is shown as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 1;
    private int layoutRes = R.layout.item_orginal_extra;

    public ExtraTextAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        // Only the index is stored; the items themselves are not marked, and a full rebind
        // repaints the highlight.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtraTextViewHolder();
    }

    private final class ExtraTextViewHolder extends ItemViewHolder {
        /**
         * These initializers run after super(layoutRes) has inflated itemView, so the lookups find
         * the inflated views.
         */
        private final TextView contentView = findViewById(R.id.content_tv);
        private final ImageView imageView = findViewById(R.id.iv);
        private final LinearLayout itemLayout = findViewById(R.id.item_ll);


        private ExtraTextViewHolder() {
            super(layoutRes);
        }

        @Override
        public void bindView(int position) {
            TextBean item = getItem(position);
            contentView.setText(item.title);
            // Compares by bind position only, so an index beyond the data simply leaves every row
            // unselected.
            if (position == selectedPosition) {
                itemLayout.setSelected(true);
                contentView.setTextColor(getColor(R.color.theme_color));
                imageView.setBackgroundResource(item.imgId2);
            } else {
                itemLayout.setSelected(false);
                contentView.setTextColor(getColor(R.color.title_color));
                imageView.setBackgroundResource(item.imgId);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Lets callers swap in another row layout; it must contain the same content_tv, iv and item_ll
     * ids.
     */
    public ExtraTextAdapter(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }
}
