/*
 * Hosts a three-page ViewPager with a tab strip, one page each for extracting copy from a
 * short-video link, a local audio or video file, and a TXT file. initView binds views, fills the
 * fragment list, attaches it through FragmentsPagerAdapter, and then binds the tab strip to the
 * pager with page 0 selected.
 */
package com.mg.lwxz.ui.activity.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mg.baseutils.widget.NavigationTabStrip;
import com.mg.lwxz.R;
import com.mg.lwxz.ui.fragment.VideoCopyExtractFragment;
import com.mg.lwxz.ui.fragment.TxtCopyExtractFragment;
import com.mg.lwxz.ui.fragment.ExtractCopyLinkFragment;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;

import java.util.ArrayList;

public class ExtractCopyActivity extends AudioBaseActivity {

    private TextView titleTextView;
    private ViewPager viewPager;
    private NavigationTabStrip tabStrip;
    private View backView;

    /**
     * These titles are matched to pages by index, so their order must follow the fragments added
     * in initView.
     */
    private String[] tabTitles = {"短视频链接", "本地音视频", "TXT"};

    ArrayList<Fragment> fragments = new ArrayList<>();

    private void bindViews(View rootView) {
        titleTextView = rootView.findViewById(R.id.m_name_tv);
        viewPager = rootView.findViewById(R.id.vp);
        tabStrip = rootView.findViewById(R.id.nts_top);
        backView = rootView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> dispatchBackClick(v));
    }

    private void dispatchBackClick(View v) {
        onViewClicked(v);
    }

    /**
     * Only the back view is wired, and it finishes the activity.
     */
    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        titleTextView.setText("文案提取");
        // The add order fixes each page's index and must match tabTitles: link, local audio and
        // video, then TXT.
        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new VideoCopyExtractFragment());
        fragments.add(new TxtCopyExtractFragment());
        FragmentsPagerAdapter fragmentAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        fragmentAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setTitles(tabTitles);
        tabStrip.setTypeface(Typeface.SANS_SERIF);
        // The pager already has its adapter here. Titles are set first, so the strip shows three
        // tabs starting at index 0.
        tabStrip.setViewPager(viewPager, 0);
        tabStrip.setStripType(NavigationTabStrip.StripType.POINT);
        tabStrip.setActiveColor(Color.parseColor("#333333"));
        tabStrip.setInactiveColor(Color.parseColor("#999999"));
    }

}
