/*
 * Lists voice text samples, each showing a title and either a shortened or the full text, with an
 * arrow marking which. Tapping a row toggles that position in checkedMap, and several rows can be
 * open at once. Tapping the make button passes the sample's text, anchor id and background name to
 * the registered VoiceClickListener. The listener must be set before any make tap, because the
 * click handler calls it directly.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.TextSamples;

import java.util.HashMap;
import java.util.List;

public class VoiceSampleAdapter extends BaseAdapter {
    /**
     * Holds the open state by position, and a missing key counts as collapsed. Entries stay tied
     * to their positions when setItems supplies a new list.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    Context context;
    private List<TextSamples.ItemsBean> items;

    public VoiceSampleAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setVoiceClickListener(VoiceClickListener voiceListener) {
        this.listener = voiceListener;
    }

    VoiceClickListener listener;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoiceViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_voice_sample, null);
            viewHolder = new VoiceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VoiceViewHolder) convertView.getTag();
        }
        // The row click handler below updates this row's views through this final reference.
        final VoiceViewHolder itemHolder = viewHolder;
        viewHolder.titleView.setText(items.get(position).getTitle());
        // Collapsed rows show the first 20 characters of the text followed by "...". For example,
        // a 50-character text shows characters 0 to 19 and then the dots.
        if (checkedMap.get(position) == null || !checkedMap.get(position)) {
            viewHolder.arrowView.setImageResource(R.mipmap.down_arrow);
            viewHolder.contentView.setText(items.get(position).getText().substring(0, 20) + "...");
        } else {
            viewHolder.contentView.setText(items.get(position).getText());
            viewHolder.arrowView.setImageResource(R.mipmap.up_arrow);
        }

        viewHolder.makeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at click time and passes its text, anchorid and bgname as
                // content, anchorId and bgId, in that order.
                listener.onVoiceClick(items.get(position).getText(), items.get(position).getAnchorid(), items.get(position).getBgname());
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are updated directly, and notifyDataSetChanged then rebinds all rows
                // from checkedMap to the same state.
                if (checkedMap.get(position) != null && checkedMap.get(position)) {
                    checkedMap.put(position, false);
                    itemHolder.arrowView.setImageResource(R.mipmap.down_arrow);
                    itemHolder.contentView.setText(items.get(position).getText().substring(0, 20) + "...");
                } else {
                    checkedMap.put(position, true);
                    itemHolder.arrowView.setImageResource(R.mipmap.up_arrow);
                    itemHolder.contentView.setText(items.get(position).getText());
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface VoiceClickListener {
        void onVoiceClick(String content, String anchorId, String bgId);
    }

    static class VoiceViewHolder {
        GradientView makeView;
        ImageView arrowView;
        TextView titleView;
        TextView contentView;
        RelativeLayout rootView;

        VoiceViewHolder(View convertView) {
            makeView = convertView.findViewById(R.id.m_make_tv);
            arrowView = convertView.findViewById(R.id.m_arrow_iv);
            titleView = convertView.findViewById(R.id.m_title_tv);
            contentView = convertView.findViewById(R.id.m_content_tv);
            rootView = convertView.findViewById(R.id.m_root_rl);
        }
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }
}
