/*
 * Binds each SendBottomBean into a row with a picture loaded through Glide and a title.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.SendBottomBean;

public class SendBottomAdapter extends BaseQuickAdapter<SendBottomBean, SendBottomAdapter.SendBottomViewHolder> {

    public SendBottomAdapter() {
        super(R.layout.adapter_send_bottom);
    }


    @Override
    protected void convert(@androidx.annotation.NonNull SendBottomViewHolder sendBottomViewHolder, SendBottomBean sendBottomBean) {
        ImageView imageView = sendBottomViewHolder.getView(R.id.send_bottom_pic);
        TextView textView = sendBottomViewHolder.getView(R.id.send_bottom_title);
        // Glide ties the request to the view's lifecycle, and loading into a recycled view
        // replaces the image request it held before.
        com.bumptech.glide.Glide.with(imageView).load(sendBottomBean.getSendBottomPic()).into(imageView);
        textView.setText(sendBottomBean.getSendBottomTitle());
    }


    static class SendBottomViewHolder extends BaseViewHolder {

        public SendBottomViewHolder(@androidx.annotation.NonNull View view) {
            super(view);
        }
    }

}
