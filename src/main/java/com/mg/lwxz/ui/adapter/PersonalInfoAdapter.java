/*
 * Builds an accordion list of titled rows, each of which can open a detail panel filled from the
 * PersonalInfo at the same position. The row count comes from titles, so items must hold at least
 * as many entries as titles whenever a row is expanded. When type is 1, every detail panel stays
 * hidden and no tap listener is attached to the header. Otherwise, tapping a header toggles its
 * row, with at most one row open at a time. The open row's look link starts an activity chosen by
 * the item's look value.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.mine.BillsActivity;
import com.mg.lwxz.ui.activity.mine.UserInfoActivity;
import com.mg.lwxz.ui.activity.personal.HistoryActivity;

import java.util.HashMap;
import java.util.List;

public class PersonalInfoAdapter extends BaseAdapter {
    Context context;
    /**
     * Maps a position to whether its panel is open; a position with no key counts as closed.
     */
    HashMap<Integer, Boolean> expandedMap = new HashMap<Integer, Boolean>();
    List<PersonalInfo> items;
    /**
     * Only compared against 1, which turns off the detail panels; any other value allows rows to
     * expand.
     */
    int type;
    String[] titles;

    public PersonalInfoAdapter(Context context) {
        this.context = context;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PersonalViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            viewHolder = new PersonalViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(titles[position]);
        if (type == 1) {
            viewHolder.detailLayout.setVisibility(View.GONE);
        } else {
            // The null check comes before unboxing, since positions that were never tapped have no
            // entry in the map.
            if (expandedMap.get(position) != null && expandedMap.get(position)) {
                viewHolder.detailLayout.setVisibility(View.VISIBLE);
                viewHolder.arrowView.setImageResource(R.mipmap.icon_arrow_down_gray);
                viewHolder.objectiveView.setText(items.get(position).objective);
                viewHolder.sceneView.setText(items.get(position).scene);
                // Items whose look is "peiyin" or "consume" hide the collect count; every other
                // look shows collectNum as text.
                if (items.get(position).look.equals("peiyin") || items.get(position).look.equals("consume")) {
                    viewHolder.collectNumView.setVisibility(View.GONE);
                } else {
                    viewHolder.collectNumView.setVisibility(View.VISIBLE);
                    viewHolder.collectNumView.setText(items.get(position).collectNum);
                }
                // The listener is attached only while the row is open, and it picks its target at
                // click time from the item at this position.
                viewHolder.lookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // "userinfo_phone" and "userinfo_third" both open UserInfoActivity,
                        // "peiyin" opens HomeActivity with index 0, "consume" opens BillsActivity,
                        // and "history" opens HistoryActivity with the item's key. Any other look
                        // value starts nothing.
                        if (items.get(position).look.equals("userinfo_phone") || items.get(position).look.equals("userinfo_third")) {
                            intent.setClass(context, UserInfoActivity.class);
                            context.startActivity(intent);
                        } else if (items.get(position).look.equals("peiyin")) {
                            intent.setClass(context, HomeActivity.class);
                            intent.putExtra("index", 0);
                            context.startActivity(intent);
                        } else if (items.get(position).look.equals("consume")) {
                            intent.setClass(context, BillsActivity.class);
                            context.startActivity(intent);
                        } else if (items.get(position).look.equals("history")) {
                            intent.setClass(context, HistoryActivity.class);
                            intent.putExtra("key", items.get(position).key);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                viewHolder.detailLayout.setVisibility(View.GONE);
                viewHolder.arrowView.setImageResource(R.mipmap.icon_arrow_right_gray);
            }
            viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open row closes it. Tapping a closed row clears the map first,
                    // so opening row 2 while row 0 is open leaves only row 2 open.
                    if (expandedMap.get(position) != null && expandedMap.get(position)) {
                        expandedMap.put(position, false);
                    } else {
                        expandedMap.clear();
                        expandedMap.put(position, true);
                    }
                    // Redraws every row so that the panels and arrows follow the updated map.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public void setType(int type) {
        this.type = type;
    }

    static class PersonalViewHolder {
        TextView nameView;

        ImageView arrowView;
        LinearLayout infoLayout;
        LinearLayout detailLayout;
        TextView objectiveView;
        TextView sceneView;
        TextView collectNumView;
        TextView lookView;

        PersonalViewHolder(View convertView) {
            nameView = convertView.findViewById(R.id.m_name_tv);
            arrowView = convertView.findViewById(R.id.m_arrow_iv);
            infoLayout = convertView.findViewById(R.id.m_info_ll);
            detailLayout = convertView.findViewById(R.id.layout);
            objectiveView = convertView.findViewById(R.id.m_objective_tv);
            sceneView = convertView.findViewById(R.id.m_scene_tv);
            collectNumView = convertView.findViewById(R.id.m_collect_num_tv);
            lookView = convertView.findViewById(R.id.m_look_tv);
        }
    }

    public void setItems(List<PersonalInfo> items) {
        this.items = items;
    }
}
