/*
 * Shows a list of image URLs and loads each one into its row's ImageView through ImageLoader.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.R;

public class ImageAdapter extends BaseListAdapter<String> {

    /**
     * Default row layout, which the two-argument constructor replaces with the layout passed in.
     */
    private int layoutId = R.layout.item_image2;

    public ImageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder();
    }

    private final class ImageHolder extends ItemViewHolder {
        private final ImageView imageView = findViewById(R.id.iv);

        private ImageHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            final String url = getItem(position);
            // The request uses the application instance rather than the adapter's context. A new
            // load is issued on every bind, so a recycled row is pointed at the URL of its current
            // position.
            ImageLoader.with(BaseApplication.getInstance()).newRequest().load(url).into(imageView);
        }
    }

    public ImageAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }
}
