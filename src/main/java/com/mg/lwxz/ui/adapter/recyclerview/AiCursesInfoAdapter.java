/*
 * Holds a flat list of children drawn as text cells whose selected view state follows each child's
 * selected flag. AiCursesAdapter uses it as the nested grid inside each group, where taps drive
 * toggleSelected, and appendGroups can merge many groups' children into one list.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.AiCursesBean;

import java.util.ArrayList;
import java.util.List;

public class AiCursesInfoAdapter extends BaseListAdapter<AiCursesBean.ListDTOX.ListDTO> {

    private int layoutId = -1;

    @Override
    public void setData(@Nullable List<AiCursesBean.ListDTOX.ListDTO> items) {
        super.setData(items);
    }

    public AiCursesInfoAdapter(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_ai_curses_right_info;
    }

    public AiCursesBean.ListDTOX.ListDTO toggleSelected(int position) {
        // Needs a list set by setData first, and a position inside it.
        final AiCursesBean.ListDTOX.ListDTO item = getItems().get(position);
        // Flips the flag on the shared child object and rebinds only that row, so the cell and any
        // holder of the same object see the change.
        item.selected = !item.selected;
        notifyItemChanged(position);
        return item;

    }

    /**
     * Appends the children of each group, in order, to the end of the list, and creates an empty
     * list first if none is set. Groups with a null list add nothing, and no notify call is made
     * here.
     */
    public void appendGroups(List<AiCursesBean.ListDTOX> groups) {
        if (this.getItems() == null) {
            this.setData(new ArrayList<>());
        }
        for (AiCursesBean.ListDTOX aiCursesBean : groups) {
            if (aiCursesBean.getList() != null) {
                this.getItems().addAll(aiCursesBean.getList());
            }
        }
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiCursesInfoHolder();
    }

    public AiCursesInfoAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    private final class AiCursesInfoHolder extends ItemViewHolder {
        private final TextView titleText = findViewById(R.id.title_tv);


        private AiCursesInfoHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            final AiCursesBean.ListDTOX.ListDTO bean = getItem(position);
            titleText.setText(bean.getContent());
            // Sets the text view's selected state from the flag on every bind, so a toggled cell
            // and a recycled cell both show the right state.
            titleText.setSelected(bean.selected);
        }
    }
}
