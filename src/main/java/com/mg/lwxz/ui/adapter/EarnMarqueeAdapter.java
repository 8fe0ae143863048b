/*
 * Feeds a marquee of earning notices. The marquee asks onCreateView for a row view, and onBindView
 * then fills it from the list given to the constructor, which the superclass keeps as mDatas.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.EarnInfo;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;

import java.util.List;

public class EarnMarqueeAdapter extends XMarqueeViewAdapter<EarnInfo> {
    private Context context;
    public EarnMarqueeAdapter(List<EarnInfo> datas, Context context) {
        super(datas);
        this.context = context;
    }

    /**
     * 初始化XMarqueeView item
     * @param parent
     * @return
     */
    @Override
    public View onCreateView(XMarqueeView parent) {
        // Passing null as the root inflates a detached view with no parent layout params.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.marqueeview_item, null);
    }

    /**
     * 绑定数据回调
     * @param parent
     * @param itemView
     * @param position
     */
    @Override
    public void onBindView(View parent, View itemView, int position) {
        ImageView imageView = itemView.findViewById(R.id.m_head_iv);
        TextView nameView = itemView.findViewById(R.id.m_name_tv);
        TextView timeView = itemView.findViewById(R.id.m_time_tv);
        TextView noticeView = itemView.findViewById(R.id.m_notice_tv);
        // head is used as a drawable resource id, while name, notice and time are set as text;
        // position indexes mDatas, so it must be within the list size.
        imageView.setImageResource(mDatas.get(position).head);
        nameView.setText(mDatas.get(position).name);
        noticeView.setText(mDatas.get(position).notice);
        timeView.setText(mDatas.get(position).time);
    }
}
