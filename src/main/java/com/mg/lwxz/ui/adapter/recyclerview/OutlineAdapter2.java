/*
 * Flattens a two-level outline into one list so that a RecyclerView can show chapters and their
 * sub-chapters in order. addOutlines appends each parent followed directly by its children. The
 * view type stored on each bean then picks the layout: type 2 inflates the group row and any other
 * type the sub row. onCreateViewHolder and onBindViewHolder test the same value, so each holder's
 * class matches the bean at its position.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.baseutils.DebugLog;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.OutlineBean;

import java.util.ArrayList;
import java.util.List;

public class OutlineAdapter2 extends RecyclerView.Adapter{

    private List<OutlineBean> items;
    private Context context;
    private LayoutInflater inflater;


    public OutlineAdapter2(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }
    /**
     * Appends to the list already held instead of replacing it. For example, parent A with
     * children a1 and a2, then parent B with no children, adds A, a1, a2, B. No change is
     * signalled to the RecyclerView here, so the caller has to refresh the list. Each parent's
     * child list must be non-null because its size is read.
     */
    public void addOutlines(List<OutlineBean> outlines){
        int listSize=outlines.size();
        DebugLog.log(outlines.toString());
        DebugLog.log(listSize);
        for(int i=0;i<listSize;i++){
            //添加父章节
            OutlineBean parentOutline=outlines.get(i);
            items.add(parentOutline);
            List<OutlineBean> childList=parentOutline.getChildList();
            for(int j=0;j<childList.size();j++){
                //添加子章节
                OutlineBean childOutline=childList.get(j);
                items.add(childOutline);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(items!=null) {
            return items.size();
        }else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the base type. Otherwise the bean's own view type decides
        // which holder onCreateViewHolder makes.
        int size=items.size();
        if(size>0) {
            return items.get(position).getViewType();
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OutlineBean item=items.get(position);
        // A caption must have at least one character because its first one is read here.
        String captionFirst=String.valueOf(item.getCaption().charAt(0));
        // The cast below holds only because onCreateViewHolder builds a group holder for exactly
        // this type. Whatever the leading character is, the full caption is shown.
        if(item.getViewType()==2){
            GroupItemViewHolder groupItemViewHolder=(GroupItemViewHolder)holder;
            if(captionFirst.equals("一") ||captionFirst.equals("二") ||captionFirst.equals("三") ||captionFirst.equals("四") ||captionFirst.equals("五") ||captionFirst.equals("六") ||captionFirst.equals("七") ||captionFirst.equals("八") ||captionFirst.equals("九") ||captionFirst.equals("十")){
                groupItemViewHolder.textView.setText(item.getCaption());
            }else {
                groupItemViewHolder.textView.setText(item.getCaption());
            }
        }else {
            SubItemViewHolder subItemViewHolder=(SubItemViewHolder)holder;
            if(captionFirst.equals("1") ||captionFirst.equals("2") ||captionFirst.equals("3") ||captionFirst.equals("4") ||captionFirst.equals("5") ||captionFirst.equals("6") ||captionFirst.equals("7") ||captionFirst.equals("8") ||captionFirst.equals("9")){
                subItemViewHolder.textView.setText(item.getCaption());
            }else {
                subItemViewHolder.textView.setText(item.getCaption());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Only type 2 gets the group layout. Every other value, including the base default, gets
        // the sub layout.
        if(viewType==2){
            View view = LayoutInflater.from(context).inflate(R.layout.item_outline_group, parent, false);
           vh=new GroupItemViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.item_outline_sub, parent, false);
            vh=new SubItemViewHolder(view);
        }
        return vh;
    }

    /**
     * Row for a sub-chapter, filled by onBindViewHolder with the caption in sub_data_tv.
     */
    static class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        SubItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.sub_data_tv);
        }
    }


    /**
     * Row for a top-level chapter, filled with the caption in group_data_tv.
     */
    static class GroupItemViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        GroupItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.group_data_tv);
        }
    }
}
