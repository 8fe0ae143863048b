/*
 * Displays an array of label titles as tappable chips in a RecyclerView, drawing the one at
 * selectedPosition in the theme color and optionally badging each chip with a HOT or NEW icon from
 * a parallel tags array. Titles, tags, background color and click listener are each set through
 * setters that only store the value. Clicks are forwarded by position to the ItemClickListener,
 * and the highlight moves only when selectedPosition is written and the chips are rebound.
 */
package com.mg.lwxz.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.utils.StringUtil;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder> {
    Context context;
    public int selectedPosition=0;//选中位置
    String[] titles;
    String[] tags;
    ItemClickListener itemClickListener;
    /**
     * Zero means no custom color, so unselected chips fall back to #F1F1F1; a color whose int
     * value is 0 cannot be chosen through setBgColor.
     */
    int bgColor;
    public LabelAdapter(Context context) {
        this.context = context;
    }
    public void setBgColor(int color){
        bgColor=color;
    }
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(LabelAdapter.LabelHolder holder, int position) {
        // Every branch sets both colors because recycled holders would otherwise keep the previous
        // chip's selected look.
        if (selectedPosition == position) {
            holder.labelView.setContentColor(ContextCompat.getColor(context, R.color.white));
            holder.labelView.setBgColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            holder.labelView.setContentColor(ContextCompat.getColor(context, R.color.title_color));
            if(bgColor==0){
                holder.labelView.setBgColor(Color.parseColor("#F1F1F1"));
            }else {
                holder.labelView.setBgColor(bgColor);
            }
        }
        holder.labelView.setText(titles[position]);
        // The listener captures the bound position, and itemClickListener must be set before any
        // label is clicked.
        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemsClick(position);
            }
        });
        // tags is indexed by the same position as titles, so a non-empty tags array must be at
        // least as long as the shown titles. Matching is exact and case-sensitive: "HOT" and "NEW"
        // show their icons, and anything else hides the icon, which also clears any icon left on a
        // recycled holder.
        if (tags == null||tags.length==0){
            holder.hotIcon.setVisibility(View.INVISIBLE);
        }else {
            if (StringUtil.isEmpty(tags[position])){
                holder.hotIcon.setVisibility(View.INVISIBLE);
            }else {
                if (tags[position].equals("HOT")){
                    holder.hotIcon.setVisibility(View.VISIBLE);
                    holder.hotIcon.setImageResource(R.mipmap.icon_label_hot);
                }else {
                    if (tags[position].equals("NEW")){
                        holder.hotIcon.setVisibility(View.VISIBLE);
                        holder.hotIcon.setImageResource(R.mipmap.icon_label_new);
                    }else {
                        holder.hotIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    public void setTitles(String[] t) {
        titles = t;
    }

    @Override
    public int getItemCount() {
        // Only a trailing empty title is dropped: {"A","B",""} yields 2 items, while an empty
        // title in the middle still gets a chip.
        if (titles == null || titles.length == 0) {
            return 0;
        }
        if (TextUtils.isEmpty(titles[titles.length - 1])) {
            return titles.length - 1;
        }
        return titles.length;
    }

    public void setTags(String[] t) {
        tags = t;
    }
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
    @Override
    public LabelAdapter.LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(LayoutInflater.from(context).inflate(R.layout.adapter_lable, parent, false));
    }

    class LabelHolder extends RecyclerView.ViewHolder {
        GradientView labelView;
        ImageView hotIcon;

        public LabelHolder(View itemView) {
            super(itemView);
            labelView=itemView.findViewById(R.id.m_lable_tv);
            hotIcon=itemView.findViewById(R.id.m_hot_iv);
        }
    }
}
