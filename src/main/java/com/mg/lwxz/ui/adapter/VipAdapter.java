/*
 * Lists membership price options from ChargeInfo records, marks the first row with a top tag, and
 * highlights the row at selectedIndex. The selected row gets a selected background, a separate
 * image when it is row 0, and red2 price and unit text. Other rows get unselected backgrounds and
 * title_color text. The duration label comes from quantity and title, and the current and original
 * prices are formatted with the "#.##" pattern.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.ChargeInfo;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.List;

public class VipAdapter extends BaseAdapter {

    List<ChargeInfo> charges;
    /**
     * Starts at 0, so the first option is highlighted until changed. Callers must call
     * notifyDataSetChanged after setting it. A value outside 0..count-1 highlights no row.
     */
    public int selectedIndex = 0;
    Context context;

    public VipAdapter(Context context) {
        this.context = context;
    }

    public void setCharges(List<ChargeInfo> charges) {
        this.charges = charges;
    }

    @Override
    public int getCount() {
        return charges == null ? 0 : charges.size();
    }

    @Override
    public Object getItem(int position) {
        return charges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VipHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip,null);
            // The holder's views are looked up once per inflated row, and recycled rows reuse them
            // from the tag.
            holder=new VipHolder();
            holder.layout=convertView.findViewById(R.id.layout);
            holder.topTagText=convertView.findViewById(R.id.tv_rcv_vip_top_tag);
            holder.timeText=convertView.findViewById(R.id.m_time_tv);
            holder.priceText=convertView.findViewById(R.id.m_price_tv);
            holder.oldPriceText=convertView.findViewById(R.id.m_old_price_tv);
            holder.unitText=convertView.findViewById(R.id.m_unit_tv);
            convertView.setTag(holder);
        }else {
            holder=(VipHolder)convertView.getTag();
        }
        // The top tag belongs to row 0 only. Other rows hide it explicitly, because a recycled
        // view may come from row 0.
        if (position==0){
            holder.topTagText.setVisibility(View.VISIBLE);
        }else{
            holder.topTagText.setVisibility(View.GONE);
        }
        // Example with selectedIndex 2: row 0 shows the tag with the rect background and
        // title_color text, while row 2 gets icon_charge_price_selected_2 with red2 text.
        if (selectedIndex==position){
            if (position==0)
                holder.layout.setBackgroundResource(R.mipmap.icon_charge_price_selected);
            else
                holder.layout.setBackgroundResource(R.mipmap.icon_charge_price_selected_2);
            holder.unitText.setTextColor(ContextCompat.getColor(context,R.color.red2));
            holder.priceText.setTextColor(ContextCompat.getColor(context,R.color.red2));
        }else{
            if (position==0)
                holder.layout.setBackgroundResource(R.drawable.rect_rffffff_dfdfdf_16_30_16_16);
            else
                holder.layout.setBackgroundResource(R.mipmap.icon_charge_price_unselected);
            holder.unitText.setTextColor(ContextCompat.getColor(context,R.color.title_color));
            holder.priceText.setTextColor(ContextCompat.getColor(context,R.color.title_color));
        }
        // A quantity of 360 or more always gives "终身会员"; below that, the title is used when
        // present, otherwise the quantity plus "个月". For example, "12" with an empty title gives
        // "12个月", and "360" gives "终身会员" whatever the title. A non-numeric quantity makes parseInt
        // throw.
        if (StringUtil.isEmpty(charges.get(position).getTitle())){
            if (Integer.parseInt(charges.get(position).getQuantity())>=360){
                holder.timeText.setText("终身会员");
            }else {
                holder.timeText.setText(charges.get(position).getQuantity() + "个月");
            }
        }else{
            if (Integer.parseInt(charges.get(position).getQuantity())>=360){
                holder.timeText.setText("终身会员");
            }else {
                holder.timeText.setText(charges.get(position).getTitle());
            }
        }
        holder.priceText.setText(Utils.setFormat("#.##",charges.get(position).getPromotionPrice()));
        // The original price is formatted with the same pattern and prefixed with "原价".
        holder.oldPriceText.setText("原价"+Utils.setFormat("#.##",charges.get(position).getPrice()));
        // setFlags replaces the whole paint flag set with strike-through alone, which drops
        // anti-aliasing, so the next line turns it back on.
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        holder.oldPriceText.getPaint().setAntiAlias(true);//抗锯齿

        return convertView;
    }

    private static class VipHolder {
        LinearLayout layout;
        TextView topTagText;
        TextView timeText;
        TextView priceText;
        TextView oldPriceText;
        TextView unitText;
    }
}
