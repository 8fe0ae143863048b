/*
 * Builds tab titles for a MagicIndicator common navigator, each one a custom layout with a text
 * and an indicator image that switch between selected and unselected styles. The titles and the
 * ViewPager come from the TabTitleAdapter parent. Tapping a title moves the pager to that page,
 * and the navigator's selection callbacks restyle the tab. No separate indicator is drawn, because
 * getIndicator returns null and the image inside each title serves as the marker.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.lwxz.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TitleNavigatorAdapter extends TabTitleAdapter {
    @Override
    public IPagerTitleView getTitleView(final Context context, final int position) {
        // A new title view is built for each position requested, so the listeners below capture
        // this tab's own text and image views.
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.layout_ai_draw_indicator);
        final TextView titleText = titleView.findViewById(R.id.home_indicator_text);
        final ImageView indicatorImage = titleView.findViewById(R.id.home_indicator_ima);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            // Enter and leave progress is ignored, so the styles switch all at once on selection
            // rather than blending during a swipe.
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }

            // selected: show the indicator and make the title bold
            @Override
            public void onSelected(int index, int totalCount) {
                indicatorImage.setVisibility(View.VISIBLE);
                titleText.setTextColor(ContextCompat.getColor(context,R.color.title_color));
                titleText.setTextSize(20);
                // The text is copied to a plain string first, which drops any earlier span, so
                // only one style span covers the title; setTextSize uses sp units, 20 here against
                // 19 when deselected.
                SpannableString spannableString = new SpannableString(titleText.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                titleText.setText(spannableString);
            }

            // deselected: hide the indicator and make the title normal
            @Override
            public void onDeselected(int index, int totalCount) {
                indicatorImage.setVisibility(View.INVISIBLE);
                titleText.setTextColor(ContextCompat.getColor(context,R.color.third_color));
                titleText.setTextSize(19);
                SpannableString spannableString = new SpannableString(titleText.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                titleText.setText(spannableString);
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on viewPager having been set on the parent adapter before any tab is
                // tapped, and uses the position this view was built for.
                viewPager.setCurrentItem(position);
            }
        });
        // The selection callbacks rebuild their spans from whatever text the TextView holds, so
        // the title set here is the text they restyle.
        titleText.setText(titles.get(position));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }
}
