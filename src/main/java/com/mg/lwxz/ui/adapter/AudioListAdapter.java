/*
 * Binds a list of Mp3Info entries to rows, and tracks at most one selected row. Each row shows a
 * title, the artist or creation time, a formatted duration, a cover image and a choice mark.
 * Tapping the cover or the row updates selectedPosition, reports the item's URL to the
 * StatusListener and redraws the list. The next getView pass then repaints every visible row from
 * that one index. setMp3List and setStatusListener must be called before rows are bound or tapped,
 * because getView and the click handlers read both fields directly.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.widget.CircleImageView;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.StatusListener;
import com.mg.lwxz.requests.bean.Mp3Info;
import com.mg.lwxz.utils.StringUtil;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {
    Context context;
    List<Mp3Info> mp3List;
    /**
     * Only the bind step writes this: it takes the selected index when that row is drawn. It stays
     * -1 until then, and it is not reset to -1 when the selection is cleared.
     */
    int currentPosition = -1;
    /**
     * Index of the row the user chose, or -1 when none is chosen. Every bound row compares its own
     * position with this value to pick its icons.
     */
    int selectedPosition = -1;
    public int getCurrentPosition() {
        return currentPosition;
    }

    StatusListener statusListener;

    public AudioListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the view can be shown before setMp3List is called.
        return mp3List == null ? 0 : mp3List.size();
    }

    @Override
    public Object getItem(int i) {
        return mp3List.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AudioHolder holder;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new AudioHolder(view);
            view.setTag(holder);
        }else {
            holder = (AudioHolder) view.getTag();
        }

        // The handler is attached again on every bind because a recycled view may still hold the
        // handler of another position. Each new handler captures this call's position.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cover of the row that is already selected clears the selection and
                // sends true. Tapping any other cover selects that row and sends false. For
                // example, with row 2 selected, tapping row 2 sends (url2, true) and sets -1,
                // while tapping row 4 sends (url4, false) and sets 4.
                if (selectedPosition==position){
                    // 点击之前选中的item，表示取消
                    statusListener.notifyStatus(mp3List.get(position).getUrl(), true);
                    selectedPosition = -1;
                }else{
                    // 点击其他item
                    selectedPosition = position;
                    statusListener.notifyStatus(mp3List.get(position).getUrl(), false);
                }
                // Rebinding all visible rows moves the pause cover and the choice mark to the new
                // selection.
                notifyDataSetChanged();
            }
        });

        holder.titleText.setText(mp3List.get(position).getFileName());
        // When an item has no artist, its creation time is shown in the artist slot instead.
        if (StringUtil.isEmpty(mp3List.get(position).getArtist())){
            holder.artistText.setText(mp3List.get(position).getCreateTime());
        }else{
            holder.artistText.setText(mp3List.get(position).getArtist());
        }
        holder.durationText.setText(DateUtils.formatDuration(mp3List.get(position).getDuration()));

        // Every branch sets both images, so a recycled view never keeps the icons of the row it
        // showed before.
        if (selectedPosition!=-1){
            if (position == selectedPosition){
                // 所选择的item
                holder.choiceImage.setImageResource(R.mipmap.icon_choose);
                currentPosition = selectedPosition;
                holder.headImage.setImageResource(R.mipmap.cover_pause);
            }else{
                holder.choiceImage.setImageResource(R.mipmap.icon_unchoose);
                holder.headImage.setImageResource(R.mipmap.cover_play);
            }
        }else{
            holder.headImage.setImageResource(R.mipmap.cover_play);
            holder.choiceImage.setImageResource(R.mipmap.icon_unchoose);
        }

        // Tapping anywhere on the row always selects it and sends false, whereas the cover toggles
        // the selection.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                statusListener.notifyStatus(mp3List.get(selectedPosition).getUrl(), false);
                notifyDataSetChanged();
            }
        });


        return view;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setMp3List(List<Mp3Info> mp3List) {
        this.mp3List = mp3List;
    }

    /**
     * Caches the child views of one inflated row, so reused views skip repeated findViewById
     * lookups.
     */
    static class AudioHolder {
        CircleImageView headImage;
        TextView titleText,durationText,artistText;
        ImageView  choiceImage;
        LinearLayout choiceLayout,rootLayout;
        AudioHolder(View view) {
            headImage = view.findViewById(R.id.m_head_iv);
            titleText = view.findViewById(R.id.m_title_tv);
            artistText = view.findViewById(R.id.m_artist_tv);
            durationText = view.findViewById(R.id.m_duration_tv);
            choiceImage = view.findViewById(R.id.m_choice_iv);
            choiceLayout = view.findViewById(R.id.m_choice_ll);
            rootLayout = view.findViewById(R.id.m_root_ll);
        }
    }
}
