/*
 * Shows groups of selectable children, each group a row with a title and a nested three-column
 * grid built by AiCursesInfoAdapter from that group's child list. Selection state lives on the
 * child objects themselves as the selected flag. Both selectById and taps in a nested grid change
 * those shared objects and report the child to the single OnSelectListener. Rebinding a group row
 * rebuilds its nested adapter from the same list, which is how a changed flag reaches the screen.
 * appendBeans adds groups in bulk, and scrollToType scrolls to a group by child type.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.AiCursesBean;

import java.util.ArrayList;
import java.util.List;

public class AiCursesAdapter extends BaseListAdapter<AiCursesBean.ListDTOX> {

    /**
     * Layout each group row inflates. It stays -1 until a constructor replaces it, and holders
     * read it only when they are created, which is after construction.
     */
    private int layoutId = -1;

    private OnSelectListener listener;

    @Override
    public void setData(@Nullable List<AiCursesBean.ListDTOX> items) {
        super.setData(items);
    }

    public AiCursesAdapter(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_ai_curses_right;
    }

    /**
     * Marks the child whose id equals id as selected and passes it to the listener, stopping at
     * the first match. Only groups whose last child id is greater than or equal to id are searched. Other
     * selections are left as they are.
     */
    public void selectById(int id) {
        for (int i = 0; i < getItemCount(); i++) {
            //获取item
            final AiCursesBean.ListDTOX item = getItems().get(i);
            if (item == null) {
                continue;
            }
            //获取item中子列表的数据
            final List<AiCursesBean.ListDTOX.ListDTO> ts = item.getList();
            final AiCursesBean.ListDTOX.ListDTO listDTO = ts.get(ts.size() - 1);
            // Example: with groups whose last child ids are 5 and 10, searching for id 7 skips the
            // first group because 5 < 7 and scans the second.
            if (listDTO.id >= id) {
                for (AiCursesBean.ListDTOX.ListDTO listDTO2 : ts) {
                    if (listDTO2.id == id) {
                        listDTO2.selected = true;
                        // Rebinding row i builds a fresh child adapter over the same list, so the
                        // new flag shows in the nested grid.
                        notifyItemChanged(i);
                        if (this.listener != null) {
                            this.listener.onSelected(listDTO2);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Appends each bean's groups, in order, to the end of the shown list, and creates an empty
     * list first if none is set. Beans whose list is null add nothing, and no notify call is made
     * here.
     */
    public void appendBeans(List<AiCursesBean> beans) {
        if (this.getItems() == null) {
            this.setData(new ArrayList<>());
        }
        for (AiCursesBean aiCursesBean : beans) {
            if (aiCursesBean.getList() != null) {
                this.getItems().addAll(aiCursesBean.getList());
            }
        }
    }

    /**
     * Smooth-scrolls to each group whose first child has the given type id, so a group's type is
     * read from its first child only. Nothing happens until both the items and the RecyclerView
     * are available.
     */
    public void scrollToType(int typeId) {
        if (this.getItems() != null && this.getRecyclerView() != null) {
            for (int i = 0; i < this.getItemCount(); i++) {
                //获取item
                final AiCursesBean.ListDTOX item = this.getItems().get(i);
                AiCursesBean.ListDTOX.ListDTO listDTO = item.getList().get(0);
                if (listDTO.getTypeId() == typeId) {
                    this.getRecyclerView().smoothScrollToPosition(i);
                }
            }
        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelected(AiCursesBean.ListDTOX.ListDTO listDTO);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiCursesHolder();
    }

    public AiCursesAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    /**
     * The view lookups in the field initializers run after super(layoutId) returns, because Java
     * runs field initializers after the superclass constructor.
     */
    private final class AiCursesHolder extends ItemViewHolder {
        private final TextView titleText = findViewById(R.id.title_tv);
        private final RecyclerView childRecycler = findViewById(R.id.child_rv);


        /**
         * The child's flag is toggled rather than set, so a second tap on a selected child clears
         * it. The listener gets the child either way and can read its selected flag.
         */
        private void onChildClick(AiCursesInfoAdapter ada, RecyclerView recyclerView, View view, int position) {
            final AiCursesBean.ListDTOX.ListDTO listDTO = ada.toggleSelected(position);
            if (listener != null) {
                listener.onSelected(listDTO);
            }
        }

        private AiCursesHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            final AiCursesBean.ListDTOX bean = getItem(position);
            titleText.setText(bean.getSencondName());
            final AiCursesInfoAdapter ada2 = new AiCursesInfoAdapter(AiCursesAdapter.this.getContext());
            ada2.setOnItemClickListener((recyclerView, view, pos) -> onChildClick(ada2, recyclerView, view, pos));
            ada2.setData(bean.getList());
            // Each bind makes a new child adapter and layout manager, so a recycled row never
            // keeps another group's children.
            GridLayoutManager layoutManager = new GridLayoutManager(AiCursesAdapter.this.getContext(), 3);
            childRecycler.setLayoutManager(layoutManager);
            childRecycler.setAdapter(ada2);
            // With no item animator, the notifyItemChanged calls made by toggleSelected redraw a
            // cell without a change animation.
            childRecycler.setItemAnimator(null);
        }
    }
}
