/*
 * Shows membership charge plans as selectable rows. setData keeps its own copy of the plans in
 * chargeList, and bindView reads that copy for the time label and the prices, while the base list
 * gives the row count. The first row always carries the top tag, and the row at selectedIndex gets
 * the selected background and red price text.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.ChargeInfo;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值列表的adapter
 */
public class VipChargeAdapter extends BaseListAdapter<ChargeInfo> {

    private int layoutId = -1;

    public VipChargeAdapter(@NonNull Context context) {
        super(context);
        this.context = context;
        layoutId = R.layout.adapter_vip;
    }

    /**
     * Index drawn as selected, starting at 0. Nothing here notifies the adapter when it changes,
     * so rows show a new value only after the next rebind.
     */
    public int selectedIndex = 0;

    Context context;

    /**
     * Copy of the last data set, indexed by the same positions as the base list.
     */
    List<ChargeInfo> chargeList = new ArrayList<>();

    @Override
    public void setData(@Nullable List<ChargeInfo> data) {
        super.setData(data);
        chargeList.clear();
        if (data != null) {
            chargeList.addAll(data);
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipChargeViewHolder();
    }

    private final class VipChargeViewHolder extends ItemViewHolder {

        LinearLayout itemLayout;
        TextView m_top_tag_view;
        TextView m_time_tv;
        TextView m_price_tv;
        TextView m_old_price_tv;
        TextView m_unit_tv;


        VipChargeViewHolder() {
            super(layoutId);
            itemLayout = findViewById(R.id.layout);
            m_top_tag_view = findViewById(R.id.tv_rcv_vip_top_tag);
            m_time_tv = findViewById(R.id.m_time_tv);
            m_price_tv = findViewById(R.id.m_price_tv);
            m_old_price_tv = findViewById(R.id.m_old_price_tv);
            m_unit_tv = findViewById(R.id.m_unit_tv);
        }

        @Override
        public void bindView(int i) {
            if (i == 0) {
                m_top_tag_view.setVisibility(View.VISIBLE);
            } else {
                m_top_tag_view.setVisibility(View.GONE);
            }
            // Both branches set the background and the colors because holders are recycled between
            // rows.
            if (selectedIndex == i) {
                itemLayout.setBackgroundResource(R.mipmap.icon_charge_price_selected_2);
                m_unit_tv.setTextColor(ContextCompat.getColor(context, R.color.red2));
                m_price_tv.setTextColor(ContextCompat.getColor(context, R.color.red2));
            } else {
                itemLayout.setBackgroundResource(R.mipmap.icon_charge_price_unselected);
                m_unit_tv.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                m_price_tv.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            }
            // Time label: a quantity of 360 or more shows the fixed lifetime label. Below that, an
            // empty title gives the quantity plus the month suffix ("12" shows 12个月), and a
            // non-empty title is shown as it is. The quantity must be a decimal integer string,
            // since parseInt throws otherwise.
            if (StringUtil.isEmpty(chargeList.get(i).getTitle())) {
                if (Integer.parseInt(chargeList.get(i).getQuantity()) >= 360) {
                    m_time_tv.setText("终身会员");
                } else {
                    m_time_tv.setText(chargeList.get(i).getQuantity() + "个月");
                }
            } else {
                if (Integer.parseInt(chargeList.get(i).getQuantity()) >= 360) {
                    m_time_tv.setText("终身会员");
                } else {
                    m_time_tv.setText(chargeList.get(i).getTitle());
                }
            }
            // Both prices go through Utils.setFormat with the #.## pattern, and the old price gets
            // a fixed prefix.
            m_price_tv.setText(Utils.setFormat("#.##", chargeList.get(i).getPromotionPrice()));
            m_old_price_tv.setText("原价" + Utils.setFormat("#.##", chargeList.get(i).getPrice()));
            // setFlags replaces all paint flags, so anti-aliasing has to be switched back on after
            // the strike-through is set.
            m_old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            m_old_price_tv.getPaint().setAntiAlias(true);
            //中划线
        }
    }
}
