/*
 * Lists SortInfo categories, each with an icon, a title, a description and a favourite toggle, and
 * can narrow the list by searching titles. setData keeps the given list as the displayed list and
 * copies its items into allSorts, so filter can rebuild the displayed list from the full set.
 * Favourites are stored as a JSON array under the COLLECT_DATA preference key. Each bind reads
 * that array to choose the star icon, and each toggle rewrites it and posts a refresh event on
 * RxBus.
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
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class CollectSortAdapter extends BaseAdapter {
    Context context;
    /**
     * This is the same list object that was passed to setData. filter clears and refills it in
     * place, so the caller's list changes as well.
     */
    List<SortInfo> displayList;
    /**
     * A separate copy of every item from the last setData call. Each filter pass draws from it.
     */
    List<SortInfo> allSorts = new ArrayList<>();

    public CollectSortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Membership is decided by the list's contains and remove, so matching depends on how SortInfo
     * defines equality. Only additions are reported to UmengUtil, with the item's title.
     */
    private void toggleCollect(SortInfo info, View view) {
        List<SortInfo> collectList = GsonUtils.jsonToList((String) SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
        if (collectList.contains(info)) {
            // 从收藏夹里删除
            collectList.remove(info);
        } else {
            // 添加到收藏夹
            collectList.add(info);
            UmengUtil.exportEvent("收藏",info.title);
        }
        notifyDataSetChanged();
        SPUtils.put("COLLECT_DATA", GsonUtils.beanToJson(collectList));
        // Posts on the "refresh" tag so that subscribers learn the stored favourites have changed.
        RxBus.get().post("refresh", new PlayTaskState("COLLECT_DATA"));
    }

    public void setData(List<SortInfo> sorts) {
        this.displayList = sorts;
        allSorts.clear();
        allSorts.addAll(sorts);
    }

    @Override
    public int getCount() {
        // displayList is null until setData is called, which shows as an empty list.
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sort, null);
            holder = new SortHolder(view);
            view.setTag(holder);
        }else {
            holder = (SortHolder) view.getTag();
        }

        final SortInfo info = displayList.get(position);

        // Icons come from a map keyed by title. A missing title, or an entry of -1, falls back to
        // the create_xz image.
        Integer integer = Utils.getSortMap().get(info.title);
        if (integer==null||integer==-1){
            integer = R.mipmap.create_xz;
        }
        // The handler is bound again each time, so a recycled row toggles the item it currently
        // shows.
        holder.collectImage.setOnClickListener(view1 -> {
            toggleCollect(info, view1);
        });

        // The stored favourites are read and parsed on every bind. When the key is absent, the
        // default "[]" parses to an empty list and the row gets the unchecked icon.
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

    public void filter(String strFilterVal) {
        // Backslashes are stripped from a non-empty query, and an empty query is left as it is.
        String s = !StringUtil.isEmpty(strFilterVal) ? strFilterVal.replaceAll("\\\\","") : strFilterVal;

        displayList.clear();
        // search text is matched literally within the title
        Pattern p = Pattern.compile(Pattern.quote(s));
        // Titles are scanned in allSorts order, so matches keep their original order. An empty
        // query is found in every title, which restores the full list.
        for (int i = 0; i < allSorts.size(); i++) {
            Matcher m = p.matcher(allSorts.get(i).title);
            if (m.find()) {
                displayList.add(allSorts.get(i));
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Caches the four views of one inflated row for reuse through the view's tag.
     */
    static class SortHolder {
        ImageView picImage,collectImage;
        TextView titleText,contentText;

        SortHolder(View view) {
            picImage = view.findViewById(R.id.m_pic_iv);
            collectImage = view.findViewById(R.id.collect_iv);
            titleText = view.findViewById(R.id.m_sort_tv);
            contentText = view.findViewById(R.id.m_tip_tv);
        }
    }
}
