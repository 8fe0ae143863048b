/*
 * Shows TextBean choices as a single-selection list of text plus image. selectPosition clears
 * every flag, including the flag of each nested mTextBean, and marks one top-level item.
 * getSelectedBean then finds whichever bean holds the flag, and bindView reflects it through the
 * views' selected state.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

public class RatioAdapter extends BaseListAdapter<TextBean> {

    public RatioAdapter(Context context) {
        super(context);
    }


    /**
     * Scans rows in order, checking each item and then its nested mTextBean before moving on; the
     * first selected bean wins and null means none is selected.
     */
    public TextBean getSelectedBean() {
        for (int x=0,size=getItems().size();x<size;x++){
            TextBean textBean =getItems().get(x);
            if(textBean.selected){
                return textBean;
            }
            if(textBean.mTextBean!=null){
                if(textBean.mTextBean.selected){
                    return textBean.mTextBean;
                }
            }

        }

        return null;
    }

    /**
     * Flags are cleared before the index is used, so an out-of-range position throws after
     * clearing; a nested bean is never selected here.
     */
    public void selectPosition(int position) {
        for (int x=0,size=getItems().size();x<size;x++){
            TextBean textBean =getItems().get(x);
            textBean.selected=false;
            if(textBean.mTextBean!=null){
                textBean.mTextBean.selected=false;
            }
        }
        getItems().get(position).selected=true;
        // Redraws every row, since any of them may have lost its flag.
        notifyDataSetChanged();
    }

    @androidx.annotation.NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new RatioViewHolder();
    }

    private final class  RatioViewHolder extends  BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {

        private final TextView textView;
        private final ImageView imageView;
        private final ImageView bgImageView;

        private RatioViewHolder() {
            super(R.layout.item_ai_draw_img_ratio);
            textView=findViewById(R.id.text_tv);
            imageView=findViewById(R.id.iv);
            bgImageView=findViewById(R.id.bg_iv);
        }

        @Override
        public void bindView(int position) {
            TextBean textBean=getItem(position);
            textView.setText(textBean.text);
            imageView.setImageResource(textBean.imgId);
            // Passing the flag to both images lets their state-based drawables show the highlight;
            // a nested bean's flag is not shown.
            imageView.setSelected(textBean.selected);
            bgImageView.setSelected(textBean.selected);
        }
    }


}
