/*
 * A base RecyclerView adapter that wires item and child-view click and long-click listeners into
 * each view holder and reports positions corrected by a shared offset. Listeners must be
 * registered before the adapter is attached, because each ItemViewHolder hooks up its views only
 * once, in its constructor, based on the listeners present at that moment. onBindViewHolder
 * records the offset between the bind position and the holder's adapter position, and the holders'
 * click handlers add that offset back to their layout position. When attached, it gives the
 * RecyclerView a layout manager if it has none.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.base.ResourcesAction;

/**
 * 定义一些全局通用的属性的适配器
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter<?>.ItemViewHolder>
        extends RecyclerView.Adapter<VH>
        implements ResourcesAction {
    /**
     * Never null once construction succeeds; used for inflation and for getContext().
     */
    private final Context context;
    @Nullable
    private OnItemClickListener itemClickListener;
    @Nullable
    private OnItemLongClickListener itemLongClickListener;
    @Nullable
    private SparseArray<OnChildClickListener> childClickListeners;
    @Nullable
    private SparseArray<OnChildLongClickListener> childLongClickListeners;
    private RecyclerView recyclerView;
    private int positionOffset = 0;

    /**
     * Throws IllegalArgumentException for a null context, so every later inflation can rely on it.
     */
    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        if (context == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    /**
     * Guards each listener setter: once attached, holders may already exist with their listeners
     * wired, so later registrations would not reach them and are rejected with
     * IllegalStateException instead.
     */
    private void checkNotAttached() {
        if (recyclerView != null) {
            throw new IllegalStateException("are you ok?");
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // One offset is shared by all holders and overwritten on each bind. For example, binding
        // position 5 to a holder whose adapter position is 5 stores 0, so getAdjustedPosition
        // returns the layout position unchanged.
        positionOffset = position - holder.getAdapterPosition();
        holder.bindView(position);
    }

    /**
     * The SparseArray is created on first use; registering the same id again replaces the earlier
     * listener. A null listener still keeps the id as a key, so holders attach the click hook but
     * onClick finds no listener and does nothing.
     */
    public void setOnChildClickListener(@IdRes int id, @Nullable OnChildClickListener listener) {
        checkNotAttached();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        childClickListeners.put(id, listener);
    }

    /**
     * Used only when the RecyclerView has no layout manager; a subclass may return null to leave
     * it unset.
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        checkNotAttached();
        itemLongClickListener = listener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setOnChildLongClickListener(@IdRes int id, @Nullable OnChildLongClickListener listener) {
        checkNotAttached();
        if (childLongClickListeners == null) {
            childLongClickListeners = new SparseArray<>();
        }
        childLongClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = createLayoutManager(context);
            if (layoutManager != null) {
                this.recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Clearing the reference lets the listener setters be called again.
        this.recyclerView = null;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        checkNotAttached();
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    public interface OnChildLongClickListener {
        boolean onChildLongClick(RecyclerView recyclerView, View childView, int position);
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Hooks are installed only for listeners registered before this holder is created. Child
         * ids whose view is absent from this layout are skipped, so one id set can serve several
         * layouts.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);

            }
            @IdRes int clickChildId;
            @Nullable SparseArray<OnChildClickListener> childClickListeners = BaseRecyclerAdapter.this.childClickListeners;
            if (childClickListeners != null) {
                for (int i = 0; i < BaseRecyclerAdapter.this.childClickListeners.size(); i++) {
                    clickChildId = BaseRecyclerAdapter.this.childClickListeners.keyAt(i);
                    @Nullable View childView = findViewById(clickChildId);
                    if (childView != null) {
                        childView.setOnClickListener(this);
                    }
                }
            }
            if (childLongClickListeners!= null) {
                for (int i = 0; i < BaseRecyclerAdapter.this.childLongClickListeners.size(); i++) {
                    clickChildId = BaseRecyclerAdapter.this.childLongClickListeners.keyAt(i);
                    @Nullable View childView = findViewById(clickChildId);
                    if (childView != null) {
                        childView.setOnLongClickListener(this);
                    }
                }
            }
        }

        public ItemViewHolder(@LayoutRes int layoutRes) {
            // Inflates with the attached RecyclerView as parent but not attached to it; before
            // attachment that parent is null, so the root's XML layout params are not applied.
            this(LayoutInflater.from(getContext()).inflate(layoutRes, recyclerView, false));

        }

        /**
         * 获取item的view
         */
        public final View getItemView() {
            return itemView;
        }

        /**
         * itemView findViewById
         */
        public final <V extends View> V findViewById(@IdRes int id) {
            return getItemView().findViewById(id);
        }

        /**
         * 和 {@link View.OnClickListener#onClick(View)} 对应
         */
        @Override
        public void onClick(View v) {
            // Positions outside 0 to getItemCount()-1 are dropped, which covers holders whose
            // adjusted position no longer matches the data.
            final int adjPosition = getAdjustedPosition();
            if (adjPosition < 0 || adjPosition >= getItemCount()) {
                return;
            }
            // The item view goes to the item listener; any other view is a child and is looked up
            // by its view id.
            if (v == getItemView()) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, v, adjPosition);
                }
                return;
            }
            if (childClickListeners != null) {
                @Nullable OnChildClickListener clickListener = childClickListeners.get(v.getId());
                if (clickListener != null) {
                    clickListener.onChildClick(recyclerView, v, adjPosition);
                }
            }
        }

        /**
         * 和 {@link View.OnLongClickListener#onLongClick(View)} 对应
         */
        @Override
        public boolean onLongClick(View v) {
            // Returns the listener's result so it decides whether the long click is consumed;
            // every other path returns false, leaving the event unconsumed.
            final int adjPosition = getAdjustedPosition();
            if (adjPosition < 0 || adjPosition >= getItemCount()) {
                return false;
            }
            if (v == getItemView()) {
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(recyclerView, v, adjPosition);
                }
                return false;
            }
            if (childLongClickListeners != null) {
                @Nullable OnChildLongClickListener clickListener = childLongClickListeners.get(v.getId());
                if (clickListener != null) {
                    return clickListener.onChildLongClick(recyclerView, v, adjPosition);
                }
            }
            return false;
        }

        /**
         * 和 {@link BaseRecyclerAdapter#onBindViewHolder} 对应
         */
        public abstract void bindView(int position);

        /**
         * get the position of this {@link ItemViewHolder}.
         */
        protected final int getAdjustedPosition() {
            // Layout position plus the offset stored at the last bind, for example layout position
            // 3 with offset 2 gives 5.
            return getLayoutPosition() + positionOffset;
        }
    }
}
