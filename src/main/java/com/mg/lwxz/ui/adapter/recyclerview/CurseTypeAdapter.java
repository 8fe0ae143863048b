/*
 * Shows a list of AiCursesBean categories, one row each, with a title styled by its selected flag
 * and a count badge shown only when the amount is above zero. Selection moves with selectByTypeId
 * or selectIndex. Counts change through updateCurseAmount when a child item is toggled elsewhere,
 * matched to a row by type id. Each change notifies only the rows it touched, so bindView redraws
 * just those.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.AiCursesBean;

import java.util.List;

public class CurseTypeAdapter extends BaseListAdapter<AiCursesBean> {

   /**
    * Layout inflated by every view holder; the one-argument constructor uses item_ai_curses_left,
    * and any layout passed to the other one must contain title_tv and num_tv.
    */
   private int layoutId=-1;
   public CurseTypeAdapter(@androidx.annotation.NonNull Context context) {
      super(context);
      layoutId=R.layout.item_ai_curses_left;
   }


   public CurseTypeAdapter(@androidx.annotation.NonNull Context context,int layoutId) {
      super(context);
      this.layoutId=layoutId;
   }

   /**
    * Lowers the amount of the first row whose type id matches and redraws that row; later matches
    * are left alone and no match does nothing. No lower bound is applied here, and bindView hides
    * the badge for any amount not above zero.
    */
   private void decrementAmount(int typeId) {
      for (int x = 0; x < getItemSize(); x++) {
         AiCursesBean aiCursesBean = getItems().get(x);
         int itemTypeId = aiCursesBean.getTypeId();
         if (itemTypeId == typeId) {
            aiCursesBean.setAmount(aiCursesBean.getAmount()-1);
            notifyItemChanged(x);
            return;
         }
      }
   }

   private void incrementAmount(int typeId) {
      for (int x = 0; x < getItemSize(); x++) {
         AiCursesBean aiCursesBean = getItems().get(x);
         int itemTypeId = aiCursesBean.getTypeId();
         if (itemTypeId == typeId) {
            aiCursesBean.setAmount(aiCursesBean.getAmount()+1);
            notifyItemChanged(x);
            return;
         }
      }
   }

   @Override
   public void setData(@androidx.annotation.Nullable List<AiCursesBean> items) {
      super.setData(items);
   }

   /**
    * The child's selected flag must already hold its new state: true adds one to the matching
    * category, false takes one away. A null child is ignored.
    */
   public void updateCurseAmount(AiCursesBean.ListDTOX.ListDTO curseChild) {
      if(curseChild==null){
         return;
      }
      if (curseChild.selected) {
         incrementAmount(curseChild.getTypeId());
      } else {
         decrementAmount(curseChild.getTypeId());
      }
   }

   /**
    * Clears every selected row and selects every row with the given type id, so a row that is both
    * gets notified twice; with no match all rows end unselected.
    */
   public void selectByTypeId(int typeId) {
      for (int x = 0,size=getItemCount(); x <size; x++) {
         AiCursesBean aiCursesBean = getItems().get(x);
         if (aiCursesBean.selected) {
            aiCursesBean.selected = false;
            notifyItemChanged(x);
         }
         if (aiCursesBean.getTypeId()==typeId){
            aiCursesBean.selected = true;
            notifyItemChanged(x);
         }
      }

   }

   /**
    * Notifies only rows whose flag actually changes: with row 0 selected, selectIndex(2) redraws
    * rows 0 and 2. An index outside the list clears every row.
    */
   public void selectIndex(int index) {
      for (int x = 0,size=getItemCount(); x < size; x++) {
         AiCursesBean aiCursesBean = getItems().get(x);
         if (aiCursesBean.selected != (index == x)) {
            aiCursesBean.selected = index == x;
            notifyItemChanged(x);
         }
      }
   }


   @androidx.annotation.NonNull
   @Override
   public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
      return new CurseViewHolder();
   }

   private final class CurseViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ItemViewHolder>.ItemViewHolder {

      private final TextView  titleView;
      private final GradientView numView;

      private CurseViewHolder() {
         super(layoutId);
         titleView=findViewById(R.id.title_tv);
         numView=findViewById(R.id.num_tv);

      }

      @Override
      public void bindView(int position) {
         AiCursesBean bean=getItem(position);
         titleView.setText(bean.getTypeName());
         if (bean.selected) {
            titleView.setTextColor(getColor(R.color.theme_color));
            titleView.setTypeface(null, Typeface.BOLD);
         } else {
            titleView.setTextColor(getColor(R.color.title_color));
            titleView.setTypeface(null, Typeface.NORMAL);
         }
         // Amount 3 shows "3"; 0 or below removes the badge from layout with GONE.
         if(bean.getAmount()>0){
            numView.setVisibility(View.VISIBLE);
            numView.setText(bean.getAmount()+"");
         }else{
            numView.setVisibility(View.GONE);
         }

      }
   }


}
