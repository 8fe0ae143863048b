/*
 * Shows a list of image locations. Each row loads its image through ImageLoader and shows a close
 * button. Tapping the close button passes the row's position to the ItemClickListener; the adapter
 * itself does not change pics. The context given to the constructor must be an Activity, because
 * getView casts it for ImageLoader.
 */
package com.mg.lwxz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;

import java.util.List;

public class PicAdapter extends BaseAdapter {
    Context context;
    List<String> pics;
    ItemClickListener itemClickListener;

    public PicAdapter(Context context) {
        this.context = context;
    }


    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows until setPics is called.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int i) {
        return pics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PicHolder holder;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            holder = new PicHolder(view);
            view.setTag(holder);
        }else {
            holder = (PicHolder) view.getTag();
        }

        // The close button is made visible on every bind, whatever state the recycled view was in.
        holder.closeImage.setVisibility(View.VISIBLE);
        // If the adapter was built with a context that is not an Activity, this cast throws
        // ClassCastException on the first bind.
        ImageLoader.with((Activity) context).newRequest().load(pics.get(position)).into(holder.picImage);
        // The handler is replaced on every bind, so a recycled row reports its current position.
        // setItemClickListener must be called before the first tap.
        holder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemsClick(position);
            }
        });

        return view;
    }

    /**
     * Only the reference is stored. Callers notify the adapter when the list or its contents
     * change.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    static class PicHolder {
        ImageView picImage,closeImage;

        PicHolder(View view) {
            picImage = view.findViewById(R.id.m_pic_iv);
            closeImage = view.findViewById(R.id.m_close_iv);
        }
    }
}
