/*
 * Banner page holder that shows a local drawable on a single image view.
 */
package com.mg.lwxz.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.mg.lwxz.R;

public class BannerImageHolder extends Holder<Integer> {
    private ImageView imageView;

    public BannerImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.local_image);
    }

    /**
     * The Integer is passed straight to setImageResource, so each banner item must be a drawable
     * resource id.
     */
    @Override
    public void updateUI(Integer data) {
        imageView.setImageResource(data);
    }
}
