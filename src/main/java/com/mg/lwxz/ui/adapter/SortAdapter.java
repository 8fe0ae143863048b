/*
 * Lists SortInfo categories, each with an icon, a title, a description and a favourite toggle, and
 * can narrow the list by searching titles. setData makes the given list the displayed one and
 * copies its items into allSorts, which every filter call searches. Favourites are kept as JSON
 * under the COLLECT_DATA preference key. Binding reads them to set the star icon, and a toggle
 * rewrites them and posts a refresh event on RxBus.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class SortAdapter extends BaseAdapter {
    Context context;
    /**
     * Shares its identity with the list passed to setData. filter empties and refills it, which
     * also changes the caller's list.
     */
    List<SortInfo> displayList;
    /**
     * A full copy of the last data set. It stays intact while displayList is narrowed.
     */
    List<SortInfo> allSorts = new ArrayList<>();

    public SortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds the item if absent and removes it if present. Both checks rely on how SortInfo defines
     * equality.
     */
    private void toggleCollect(SortInfo info, View view) {
        List<SortInfo> collectList = GsonUtils.jsonToList((String) SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
        if (collectList.contains(info)) {
            // 从收藏夹里删除
            collectList.remove(info);
        } else {
            // 添加到收藏夹
            collectList.add(info);
        }
        notifyDataSetChanged();
        SPUtils.put("COLLECT_DATA", GsonUtils.beanToJson(collectList));
        // Tells "refresh" subscribers that the stored favourites were rewritten.
        RxBus.get().post("refresh", new PlayTaskState("COLLECT_DATA"));
    }

    public void setData(List<SortInfo> data) {
        this.displayList = data;
        allSorts.clear();
        allSorts.addAll(data);
    }

    @Override
    public int getCount() {
        // Shows no rows until setData supplies a list.
        return displayList == null ? 0 : displayList.size();
    }

    @Override
    public Object getItem(int i) {
        return displayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SortHolder holder;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sort2, null);
            holder = new SortHolder(view);
            view.setTag(holder);
        }else {
            holder = (SortHolder) view.getTag();
        }

        final SortInfo info = displayList.get(position);

        // Looks up the icon by title. A missing entry, or -1, uses create_000.
        Integer integer = Utils.getSortMap().get(info.title);
        if (integer==null||integer==-1){
            integer = R.mipmap.create_000;
        }

        // The handler is bound again each time, so a reused row acts on the item it now shows.
        holder.collectImage.setOnClickListener(view1 -> {
            toggleCollect(info, view1);
        });

        // Parses the saved favourites for each row; a missing key reads as "[]", meaning no
        // favourites.
        List<SortInfo> collectList = GsonUtils.jsonToList((String) SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
        if (collectList.contains(info)){
            holder.collectImage.setImageResource(R.mipmap.ic_collect_checked);
        }else{
            holder.collectImage.setImageResource(R.mipmap.ic_collect_unchecked);
        }

        holder.picImage.setImageResource(integer);
        holder.titleText.setText(info.title);
        holder.contentText.setText(info.content);

        return view;
    }

    public void filter(String strText) {
        // Backslashes are removed only from a non-empty query.
        if (!StringUtil.isEmpty(strText)){
            strText=strText.replaceAll("\\\\","");
        }

        displayList.clear();
        // search text is matched literally within the title
        Pattern p = Pattern.compile(Pattern.quote(strText));
        // Matches are appended in the order of allSorts. An empty query is found in every title
        // and brings back the whole list.
        for (int i = 0; i < allSorts.size(); i++) {
            Matcher m = p.matcher(allSorts.get(i).title);
            if (m.find()) {
                displayList.add(allSorts.get(i));
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Keeps the four views of one row so that recycled views skip repeated lookups.
     */
    static class SortHolder {
        ImageView picImage,collectImage;
        TextView titleText,contentText;

        SortHolder(View view) {
            picImage = view.findViewById(R.id.pic_iv);
            collectImage = view.findViewById(R.id.collect_iv);
            titleText = view.findViewById(R.id.title_tv);
            contentText = view.findViewById(R.id.content_tv);
        }
    }
}
