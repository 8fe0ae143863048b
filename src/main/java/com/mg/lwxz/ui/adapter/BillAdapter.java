/*
 * Renders bill-history records as rows of R.layout.adapter_bill for a list view, and reuses each
 * inflated row through a holder stored in the row's tag. The numeric type string of each record
 * decides the label text, whether the fee shows, and whether it gets the "元" unit. At creation the
 * holder saves the label's inflated text colors and background. Every bind restores them before
 * any type-specific override, so styling from one record never leaks into a recycled row.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.Bills;
import com.mg.lwxz.utils.StringUtil;

import java.util.List;

public class BillAdapter extends BaseAdapter {

    Context context;
    /**
     * Null until setBills is called, and getCount reports 0 for null. getItem and getView expect a
     * list whose size covers the requested position.
     */
    List<Bills.HistoryBean> bills;

    /**
     * Only stores the reference and does not redraw; callers must call notifyDataSetChanged
     * afterwards for the list to show the new data.
     */
    public void setBills(List<Bills.HistoryBean> bills) {
        this.bills = bills;
    }

    public BillAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so ids move when the list is reordered or items are
        // inserted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BillHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bill,null);
            holder=new BillHolder(convertView);
            // Keeping the holder in the tag means recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder= (BillHolder) convertView.getTag();
        }
        // The type arrives as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int type=Integer.parseInt(bills.get(position).getType());
        // Reset to the defaults first, because a recycled row may still carry the hidden amount
        // from type 15 or the white-on-theme label from types 12–14.
        holder.coinsText.setVisibility(View.VISIBLE);
        holder.typeText.setTextColor(holder.typeColors);
        holder.typeText.setBackground(holder.typeBackground);
        // Example: type "13" with fee "20" shows "20元" and a white label on rect_theme_7; type
        // "15" hides the amount; any unlisted number such as "3" shows the raw fee "20" with no
        // unit.
        switch (type){
            case 12:
            case 13:
            case 14://购买开发票
                holder.coinsText.setText(bills.get(position).getFee()+"元");
                holder.typeText.setText("开发票");
                holder.typeText.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.typeText.setBackgroundResource(R.drawable.rect_theme_7);
                break;
            case 15://导出会员
                holder.coinsText.setVisibility(View.GONE);
                holder.typeText.setText("会员导出");
                break;
            case 18://购买真人配音
                holder.coinsText.setText(bills.get(position).getFee()+"元");
                holder.typeText.setText("真人配音");
                break;
            default:
                holder.coinsText.setText(bills.get(position).getFee());
                holder.typeText.setText("客服更新");
                break;
        }
        holder.description.setText(bills.get(position).getDescription());
        String trade=bills.get(position).getTradeno();
        // An empty serial number is shown as "--" so the line never ends in a blank.
        if (StringUtil.isEmpty(trade)) trade="--";
        // Two lines in one view: the serial number first, then the record time below it.
        holder.tradeText.setText("流水号:"+trade+"\n"+bills.get(position).getTime());
        return convertView;
    }

    static class BillHolder {
        TextView description;
        TextView tradeText;
        TextView coinsText;
        TextView typeText;
        TextView tipText;//内容提示
        ColorStateList typeColors;
        Drawable typeBackground;

        BillHolder(View view) {
            this.description =  view.findViewById(R.id.desc);
            this.tradeText =  view.findViewById(R.id.trade);
            this.coinsText =  view.findViewById(R.id.coins);
            this.typeText =  view.findViewById(R.id.type_tv);
            // Read once, before any bind changes them, so these hold the layout's own default
            // color and background that every bind restores.
            this.typeColors = typeText.getTextColors();
            this.typeBackground = typeText.getBackground();
            this.tipText = view.findViewById(R.id.m_tip_tv);
        }
    }
}
