/*
 * A list adapter of TextBean rows whose selection lives in each item's selected flag, with
 * selectedPosition acting as a mode: 0 keeps a single selection by clearing the other flags, while
 * any other value lets several items stay selected. Selection changes rebind every row, and the
 * selected titles are read back either as the first title or as all titles joined.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

import java.util.List;

public class TextSelectAdapter2 extends BaseListAdapter<TextBean> {
    /**
     * Holds a mode, not a row index: toggleSelected and selectByText test only whether it is 0.
     */
    private int selectedPosition = 0;
    private int layoutRes = R.layout.item_text_select;

    public TextSelectAdapter2(Context context) {
        super(context);
    }

    private void clearSelection() {
        // 清除所有已选中项的状态
        for (int i = 0; i < getItemSize(); i++) {
            getItem(i).selected = false;
        }
    }

    /**
     * Changes the mode without touching the current flags or rebinding.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectByText(String text) {
        // Every item whose text equals the given text is marked; the others are cleared only in
        // single mode. A null text throws on the equals call.
        for (int i = 0; i < getItemSize(); i++) {
            if (text.equals(getItem(i).text)) {
                getItem(i).selected = true;
            } else if (selectedPosition == 0) {
                getItem(i).selected = false;
            }
        }
        notifyDataSetChanged();
    }

    public String getSelectedTitle() {
        // Returns the first selected title in list order, or an empty string if none is selected.
        List<TextBean> items = getItems();
        for (TextBean item : items) {
            if (item.selected) {
                return item.title;
            }
        }
        return "";
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextSelectViewHolder();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setDataAndSelect(List<TextBean> textSelectList, int selectPosition) {
        // selectPosition must be a valid index into the new list, otherwise getItem throws.
        setData(textSelectList);
        getItem(selectPosition).selected = true;
        notifyDataSetChanged();
    }

    private final class TextSelectViewHolder extends ItemViewHolder {
        /**
         * Initialized after super(layoutRes) has inflated itemView, so the lookups succeed.
         */
        private final TextView contentView = findViewById(R.id.content_tv);

        private final ImageView selectView = findViewById(R.id.select_iv);

        private TextSelectViewHolder() {
            super(layoutRes);
        }

        @Override
        public void bindView(int position) {
            TextBean item = getItem(position);
            contentView.setText(item.title);
            // The select icon shows the item's own flag, so rows carry their own state.
            selectView.setSelected(item.selected);

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void toggleSelected(int position) {
        // In single mode every flag is cleared first, so the flip below always sets the tapped
        // item. Tapping the already selected item therefore keeps it selected, while in multi mode
        // it is deselected.
        if (selectedPosition == 0) {
            clearSelection();
        }
        TextBean item = getItem(position);
        item.selected = !item.selected;
        notifyDataSetChanged();
    }


    public String getSelectedTitles() {
        // Joins the selected titles in list order, so A and C selected gives "A、C", and none
        // selected gives "".
        StringBuilder selectedTitles = new StringBuilder();
        for (TextBean item : getItems()) {
            if (item.selected) {
                if (selectedTitles.length() > 0) {
                    selectedTitles.append("、");
                }
                selectedTitles.append(item.title);
            }
        }

        return selectedTitles.toString();
    }


    public TextSelectAdapter2(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }
}
