/*
 * Lists tool functions with an icon, a title and a favourite star, with text filtering over a
 * private master copy that setData keeps. Favourites are not held in the adapter: each bind and
 * each star tap reads a JSON list of SortInfo stored under "COLLECT_DATA" through SPUtils. A tap
 * writes the changed list back and posts a "refresh" event on RxBus. Membership is decided by
 * SortInfo equality through List.contains and remove.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import java.util.regex.Pattern;

public class ToolsFunctionAdapter extends BaseListAdapter<SortInfo> {

     /**
      * Full list that filter searches. setData refills it, while getItems() holds only the rows
      * currently shown.
      */
     List<SortInfo> sortItems =new ArrayList<>();

    public ToolsFunctionAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(@Nullable List<SortInfo> items) {
        super.setData(items);
        // A separate list, so clearing the shown rows in filter never loses the full set.
        sortItems.clear();
        if (items != null) {
            sortItems.addAll(items);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsFunctionHolder();
    }

    /**
     * An empty text keeps every titled row, because the quoted empty pattern matches at index 0.
     * Backslashes are removed first, so "a\b" searches for "ab". getItems() must already hold a
     * list, since it is cleared directly.
     */
    public void filter(String txt) {
        if (!StringUtil.isEmpty(txt)) {
            txt = txt.replaceAll("\\\\", "");
        }
        getItems().clear();
        // case-insensitive literal match of the search text
        Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(txt)));
        for (int i = 0; i < sortItems.size(); ++i) {
            if (!StringUtil.isEmpty(sortItems.get(i).title)) {
                SortInfo sortInfo = sortItems.get(i);
                // Example: "ME" matches the title "Media". Rows whose type is -1 never show,
                // whatever the text.
                if ((pattern.matcher(sortInfo.title).find())&&sortInfo.type!=-1) {
                    getItems().add(sortInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    private final class ToolsFunctionHolder extends ItemViewHolder {
        private final TextView titleText = findViewById(R.id.title_tv);
        private final ImageView collectIcon = findViewById(R.id.collect_star_iv);
        private final ImageView imageView = findViewById(R.id.img_iv);


        private ToolsFunctionHolder() {
            super(R.layout.item_tools_function);
        }

        @Override
        public void bindView(int position) {
            final SortInfo info = getItem(position);
            titleText.setText(info.title);
            // The icon is looked up by title. A missing entry or -1 falls back to
            // icon_tools_media_1.
            Integer imgRes = (Integer) Utils.getSortMap().get(info.title);
            if (imgRes == null || imgRes == -1) {
                imgRes = R.mipmap.icon_tools_media_1;
            }
            imageView.setBackgroundResource(imgRes);
            // The listener is set again on every bind, so it always captures the SortInfo now
            // bound to this row.
            collectIcon.setOnClickListener(v -> {
                final List<SortInfo> infos = GsonUtils.jsonToList((String) SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
                if (infos.contains(info)) {
                    infos.remove(info);
                } else {
                    infos.add(info);
                }
                // Refreshes all rows so every star is redrawn, then saves the list and posts a
                // PlayTaskState naming the key under the "refresh" tag.
                ToolsFunctionAdapter.this.notifyDataSetChanged();
                SPUtils.put("COLLECT_DATA", GsonUtils.beanToJson(infos));
                RxBus.get().post("refresh", new PlayTaskState("COLLECT_DATA"));
            });
            // Stored favourites are parsed again on each bind to pick the star image. The "[]"
            // default gives an empty list when nothing has been saved yet.
            final List<SortInfo> infos = GsonUtils.jsonToList((String) SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
            if (infos.contains(info)) {
                collectIcon.setImageResource(R.mipmap.ic_collect_checked);
            } else {
                collectIcon.setImageResource(R.mipmap.ic_collect_unchecked);
            }
        }
    }
}
