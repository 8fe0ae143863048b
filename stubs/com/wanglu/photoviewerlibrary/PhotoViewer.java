// Stands in for PhotoViewer (com.github.wanglu1209:PhotoViewer, a Kotlin object, not served by the
// registry): shows the pictures full screen in a dialog, one page per url, starting at the chosen
// one; the caller's ShowImageViewInterface loads each url into its ImageView. A tap closes it.
package com.wanglu.photoviewerlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Shows the urls as plain pages in a full-screen dialog that a tap closes. The library opens and
 * closes its viewer with an animation that starts from the thumbnail in the container. This stub
 * stores the container but never reads it, and its plain ImageViews cannot be zoomed, unlike the
 * library's pictures.
 */
public class PhotoViewer {
    public static final PhotoViewer INSTANCE = new PhotoViewer();

    private ArrayList<String> imgData = new ArrayList<>();
    private int currentPage;
    private RecyclerView container;
    private ShowImageViewInterface showImageViewInterface;

    private PhotoViewer() {
    }

    public PhotoViewer setData(ArrayList<String> data) {
        this.imgData = data;
        return this;
    }

    public PhotoViewer setCurrentPage(int page) {
        this.currentPage = page;
        return this;
    }

    /**
     * The list the thumbnails are shown in.
     */
    public PhotoViewer setImgContainer(RecyclerView container) {
        this.container = container;
        return this;
    }

    public PhotoViewer setShowImageViewInterface(ShowImageViewInterface showImageViewInterface) {
        this.showImageViewInterface = showImageViewInterface;
        return this;
    }

    public void start(Fragment fragment) {
        Context context = fragment.requireContext();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ArrayList<String> urls = imgData;
        final ShowImageViewInterface loader = showImageViewInterface;
        ViewPager viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                parent.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (loader != null) {
                    loader.show(imageView, urls.get(position));
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(currentPage);
        dialog.setContentView(viewPager);
        dialog.show();
    }

    public interface ShowImageViewInterface {
        void show(ImageView imageView, String url);
    }
}
