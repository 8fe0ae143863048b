/*
 * Shows a two-level outline in which view type 2 is a group row and any other type is a sub row,
 * each with its own layout and holder. Each row shows the item's caption, an optional text whose
 * last character is replaced by a continue icon, and a click icon. Tapping the click icon sends
 * the bind-time position to the item listener and then rebinds all rows; tapping the text calls
 * the outline-action listener. The list is replaced as a whole through setOutlines.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.OutlineBean;

import java.util.ArrayList;
import java.util.List;

public class OutlineAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnOutlineActionListener onOutlineActionListener;
    /**
     * Starts empty so getItemCount is 0 before setOutlines is called.
     */
    private List<OutlineBean> outlines = new ArrayList<>();
    private LayoutInflater inflater;
    private OutlineItemClickListener onItemClickListener;
    /**
     * Point at the most recently bound holders; the binding code reassigns them on every call.
     */
    GroupViewHolder groupHolder;
    SubViewHolder subHolder;

    public interface OnOutlineActionListener {
        void onOutlineAction();
    }

    public interface OutlineItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public OutlineAdapter(Context crx) {
        context = crx;
    }

    public void setOnItemClickListener(OutlineItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return outlines.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the base type is returned; otherwise each item decides its own type.
        if (outlines.size() > 0) {
            return outlines.get(position).getViewType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        OutlineBean outline = outlines.get(position);
        // Assumes a non-empty caption, since charAt(0) throws on an empty string.
        String capword = String.valueOf(outline.getCaption().charAt(0));
        if (outline.getViewType() == 2) {
            groupHolder = (GroupViewHolder) holder;
            if (capword.equals("一") || capword.equals("二") || capword.equals("三") || capword.equals("四") || capword.equals("五")
                    || capword.equals("六") || capword.equals("七") || capword.equals("八") || capword.equals("九") || capword.equals("十")) {
                groupHolder.titleView.setText(outline.getCaption());
            } else {
                groupHolder.titleView.setText(outline.getCaption());
            }

            // The group at position 0 gets no click icon; any later group shows it and reports its
            // position.
            if (position > 0) {
                groupHolder.clickView.setVisibility(View.VISIBLE);
                groupHolder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(view, position);
                        // Rebinds every row after the callback, so any state the listener changes
                        // is repainted.
                        notifyDataSetChanged();
                    }
                });
            } else {
                groupHolder.clickView.setVisibility(View.GONE);
            }
            // The text must be non-empty here because the span covers the range from length-1 to
            // length, replacing its final character with the icon.
            if (!outline.getText().isEmpty()) {
                SpannableString string = new SpannableString(outline.getText());
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_home_thesie_continue);
                // Draws the icon in a box of 170 by 80 pixels, offset 10 from the span's origin.
                drawable.setBounds(10, 10, 180, 90);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                string.setSpan(span, string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupHolder.chapterView.setText(string);
                groupHolder.chapterView.setVisibility(View.VISIBLE);
                // The continue icon ends the text: a tap on the text asks to continue it.
                groupHolder.chapterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onOutlineActionListener.onOutlineAction();
                    }
                });
            } else {
                groupHolder.chapterView.setVisibility(View.GONE);
            }
        } else {
            subHolder = (SubViewHolder) holder;
            if (capword.equals("1") || capword.equals("2") || capword.equals("3") || capword.equals("4") || capword.equals("5")
                    || capword.equals("6") || capword.equals("7") || capword.equals("8") || capword.equals("9")) {
                subHolder.titleView.setText(outline.getCaption());
            } else {
                subHolder.titleView.setText(outline.getCaption());
            }
            // Unlike groups, every sub row shows its click icon, including one at position 0.
            subHolder.clickView.setVisibility(View.VISIBLE);
            subHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position);
                    notifyDataSetChanged();
                }
            });
            // Same continue-icon treatment as for groups, applied to the sub row's text view.
            if (!outline.getText().isEmpty()) {
                SpannableString string = new SpannableString(outline.getText());
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_home_thesie_continue);
                drawable.setBounds(10, 10, 180, 90);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                string.setSpan(span, string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subHolder.chapterView.setText(string);
                subHolder.chapterView.setVisibility(View.VISIBLE);
                // The continue icon ends the text: a tap on the text asks to continue it.
                subHolder.chapterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onOutlineActionListener.onOutlineAction();
                    }
                });
            } else {
                subHolder.chapterView.setVisibility(View.GONE);
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created lazily and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        RecyclerView.ViewHolder holder;
        // Must match getItemViewType: 2 builds a group holder, every other type a sub holder, so
        // onBindViewHolder's cast holds.
        if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.item_outline_group2, parent, false);
            holder = new GroupViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_outline_sub2, parent, false);
            holder = new SubViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Caches the views of one group row so binding avoids repeated lookups.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView clickView;
        TextView chapterView;

        GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.group_data_tv);
            clickView = itemView.findViewById(R.id.group_click_iv);
            chapterView = itemView.findViewById(R.id.group_chapter_tv);
        }
    }

    /**
     * Same role as the group holder, using the sub layout's ids.
     */
    static class SubViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView clickView;
        TextView chapterView;

        SubViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sub_data_tv);
            clickView = itemView.findViewById(R.id.sub_click_iv);
            chapterView = itemView.findViewById(R.id.sub_chapter_tv);
        }
    }

    public void setOnOutlineActionListener(OnOutlineActionListener onOutlineActionListener) {
        this.onOutlineActionListener = onOutlineActionListener;
    }

    public void setOutlines(List<OutlineBean> outlines) {
        // Keeps the given list reference and rebinds all rows.
        this.outlines = outlines;
        notifyDataSetChanged();
    }
}
