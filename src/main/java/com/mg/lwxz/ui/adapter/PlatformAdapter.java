/*
 * Shows TextBean items as picture-and-title rows on top of BaseListAdapter, loading each picture
 * from its imageUrl through ImageLoader. getImageUrls gathers those URLs in list order for callers
 * that need the whole set.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.adapter.recyclerview.BaseListAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;

public class PlatformAdapter extends BaseListAdapter<TextBean> {


    public PlatformAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Collects URLs in item order, so index i of the result matches item i; an item with a null
     * URL adds a null entry.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (TextBean bean:getItems()) {
            urls.add(bean.imageUrl);
        }
        return urls;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlatformHolder(R.layout.adapter_platform);
    }
    private final class PlatformHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {

        private final ImageView picView;
        private final TextView titleView;

        public PlatformHolder(int layoutId) {
            super(layoutId);
            picView = findViewById(R.id.m_pic_iv);
            titleView = findViewById(R.id.m_txt_tv);
        }

        @Override
        public void bindView(int position) {
            TextBean item = PlatformAdapter.this.getItem(position);
            titleView.setText(item.title);
            ImageLoader.with(PlatformAdapter.this.getContext())
                    .request()
                    .load(item.imageUrl).
                    into(picView);
        }
    }
}
