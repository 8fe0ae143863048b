package com.mg.lwxz.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Oo.u30070u3007oO08;
import com.mg.lwxz.R;

public class BannerImageHolder extends u30070u3007oO08<Integer> {
    private ImageView imageView;

    public BannerImageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Must run before binding, since imageView stays null until this lookup.
     */
    @Override
    protected void Oo0(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.local_image);
    }

    @Override
    public void 〇0〇oO08(Integer data) {
        imageView.setImageResource(data);
    }
}
