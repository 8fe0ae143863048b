/*
 * Shows drawing styles as TextBean rows with a title and an icon, taken either from a resource or
 * a remote URL. selectItem keeps exactly one flag set, on either a row or its nested mTextBean.
 * getSelectedBean reads that flag back, scanning in the same order as RatioAdapter, and bindView
 * highlights rows through the layout's selected state.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.utils.StringUtil;

public class StyleAdapter extends BaseListAdapter<TextBean> {



   public StyleAdapter(Context context) {
      super(context);
   }

   /**
    * Returns the first selected bean, a row or its nested mTextBean, or null when none is set.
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
    * tag 2 selects the nested mTextBean of the row, which must then be non-null; any other tag
    * selects the row itself. Example: row 1 selected, selectItem(3, 2) clears and redraws row 1,
    * then sets and redraws row 3's nested bean.
    */
   public void selectItem(int position,int tag) {
      for (int x = 0, size = getItems().size(); x < size; x++) {
         TextBean textBean = getItems().get(x);
         if (textBean.selected) {
            textBean.selected=false;
            notifyItemChanged(x);
         }
         if(textBean.mTextBean!=null){
            if (textBean.mTextBean.selected) {
               textBean.mTextBean.selected=false;
               notifyItemChanged(x);
            }
         }
      }
      if(tag==2){
         getItems().get(position).mTextBean.selected=true;
      }else{
         getItems().get(position).selected=true;
      }
      notifyItemChanged(position);
   }


   @androidx.annotation.NonNull
   @Override
   public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
      return new StyleViewHolder();
   }

   private final class StyleViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {

      private final TextView titleView;
      private final ImageView iconView;
      private final ConstraintLayout itemLayout ;

      private StyleViewHolder() {
         super(R.layout.item_ai_draw_style);
         titleView=findViewById(R.id.content_tv);
         iconView=findViewById(R.id.iv);
         itemLayout=findViewById(R.id.cl);
      }

      @Override
      public void bindView(int position) {
         TextBean textBean=getItem(position);
         titleView.setText(textBean.title);
         // An empty URL falls back to the local resource id; otherwise the image loads from the
         // URL, with the example image as placeholder.
         if(StringUtil.isEmpty(textBean.imgUrl)){
            iconView.setImageResource(textBean.imgId);
         }else{
            ImageLoader.with(getContext())
                   .placeholder(R.mipmap.ic_ai_draw_example,
                           R.mipmap.ic_ai_draw_example,
                           "")
                   .load(textBean.imgUrl)
                   .into(iconView);
         }
         // Only the row's own flag highlights it; a selected nested bean leaves the row plain.
         itemLayout.setSelected(textBean.selected);
      }
   }


}
