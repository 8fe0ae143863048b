package com.mg.lwxz.ui.activity.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.lwxz.R;

import java.util.List;

/**
 * Lists one row per rationale text, pairing it with the permission label at the same position. The
 * two lists must be set to matching lengths and order before the list view asks for rows.
 */
public class PermissionAdapter extends BaseAdapter {
    Context context;
    List<String> permissions;
    List<String> tips;

    public PermissionAdapter( Context context) {
        this.context = context;
    }

    public void setPermissions(List<String> permissions){
        this.permissions=permissions;
    }

    @Override
    public int getCount() {
        // The row count comes from tips alone, so each row reads the label list at the same index.
        return tips==null?0:tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows reuse their tagged holder, so the two text views are only looked up once
        // per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_permission, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.permissionTv.setText(permissions.get(position)+"使用说明:");
        holder.tipTv.setText(tips.get(position));
        return view;
    }

    static class ViewHolder {

        TextView permissionTv;
        TextView tipTv;
        ViewHolder(View view) {
            permissionTv = view.findViewById(R.id.m_permission_tv);
            tipTv = view.findViewById(R.id.m_tip_tv);
        }
    }


    public void setTips(List<String> tips) {
        this.tips=tips;
    }
}
