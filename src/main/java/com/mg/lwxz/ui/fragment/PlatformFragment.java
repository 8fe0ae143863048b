/*
 * Shows one of five fixed promotion task descriptions, picked by an integer index passed in
 * through the fragment arguments. newInstance stores the index in a Bundle. onCreateView inflates
 * the layout, binds the three text views, registers with the RxBus, then fills the views, so
 * bindViews has to run before the texts are set. Each index from 0 to 4 sets a title, a two-step
 * instruction text and a reward text. Any other index leaves the title and instruction as they
 * come from the layout, and the reward view keeps the hashtag line.
 */
package com.mg.lwxz.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.R;

public class PlatformFragment extends Fragment {
    private TextView titleText;
    private TextView playText;
    private TextView bonusText;
    /**
     * Defaults to 0 when the fragment has no arguments, so a fragment created without newInstance
     * shows the first task.
     */
    int index;


    /**
     * Stores the index under the key "index", which bindPlatformTexts reads back; fragment
     * arguments are restored when the system re-creates the fragment, unlike a constructor
     * parameter.
     */
    public static PlatformFragment newInstance(int index) {
        Bundle args = new Bundle();
        PlatformFragment fragment = new PlatformFragment();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.activity_title_tv);
        playText = view.findViewById(R.id.activity_play_tv);
        bonusText = view.findViewById(R.id.bonus_content);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_platform2, null);
        bindViews(inflate);
        RxBus.get().register(this);
        // Runs after bindViews, since it writes into the text views that call assigned.
        bindPlatformTexts();
        return inflate;
    }

    private void bindPlatformTexts() {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        // Fallback reward text: every branch below overwrites it, so it only shows when index is
        // outside 0 to 4.
        bonusText.setText("2、携带话题任意选择两个以上话题) " +
                ":#AI写作，#AI智能，#人工智能，#写论文，#AI写作神器#写作机器人，#AI对话，#伪原创，#AI机器人，#文章生成器，#文案生成器" +
                "，#办公，#职场，#AI文案，#AI写文案，#自媒体，#写作，#公文写作，#AI");

        // The reward texts differ only in the like count needed for the permanent tier: 500 for
        // indexes 0 and 2, and 200 for 1, 3 and 4.
        if (index == 0) {
            titleText.setText("抖音：");
            playText.setText("1、抖音制作一段含有写作鱼使用教程或写作鱼详细介绍的视频，视频时长30秒以上。" +
                    "\n" +
                    "2、携带话题任意选择两个以上话题) " +
                    ":#AI写作，#AI智能，#人工智能，#写论文，#AI写作神器#写作机器人，#AI对话，#伪原创，#AI机器人，#文章生成器，#文案生成器" +
                    "，#办公，#职场，#AI文案，#AI写文案，#自媒体，#写作，#公文写作，#AI");
            bonusText.setText("1.发视频即送 3 天无限次数会员;\n" +
                    "2.每获得1个点赞，额外增加 1天;\n" +
                    "3.累积 500 个点赞，就送永久无限次会员;");
        } else if (index == 1) {
            titleText.setText("小红书：");
            playText.setText("1、小红书发文，配图3张以上（其中放一张写作鱼小程序截图）+推荐内容30字以上，推荐内容需含写作鱼字样。\n" +
                    "2、携带话题任意选择两个以上话题) " +
                    ":#AI写作，#AI智能，#人工智能，#写论文，#AI写作神器#写作机器人，#AI对话，#伪原创，#AI机器人，#文章生成器，#文案生成器" +
                    "，#办公，#职场，#AI文案，#AI写文案，#自媒体，#写作，#公文写作，#AI");
            bonusText.setText("1.发文即送 3 天无限次数会员;\n" +
                    "2.每获得1个点赞，额外增加 1天;\n" +
                    "3.累积 200 个点赞，就送永久无限次会员;");
        } else if (index == 2) {
            titleText.setText("哔哩哔哩：");
            playText.setText("1、哔哩哔哩制作一段含有写作鱼使用教程或写作鱼详细介绍的视频，视频时长30秒以上。" +
                    "\n" +
                    "2、携带话题任意选择两个以上话题) " +
                    ":#AI写作，#AI智能，#人工智能，#写论文，#AI写作神器#写作机器人，#AI对话，#伪原创，#AI机器人，#文章生成器，#文案生成器" +
                    "，#办公，#职场，#AI文案，#AI写文案，#自媒体，#写作，#公文写作，#AI");
            bonusText.setText("1.发视频即送 3 天无限次数会员;\n" +
                    "2.每获得1个点赞，额外增加 1天;\n" +
                    "3.累积 500 个点赞，就送永久无限次会员;");
        } else if (index == 3) {
            titleText.setText("微博：");
            playText.setText("1、微博制作一段含有写作鱼使用教程或写作鱼详细介绍的视频，视频时长30秒以上。" +
                    "\n" +
                    "2、携带话题任意选择两个以上话题) " +
                    ":#AI写作，#AI智能，#人工智能，#写论文，#AI写作神器#写作机器人，#AI对话，#伪原创，#AI机器人，#文章生成器，#文案生成器" +
                    "，#办公，#职场，#AI文案，#AI写文案，#自媒体，#写作，#公文写作，#AI");
            bonusText.setText("1.发视频即送 3 天无限次数会员;\n" +
                    "2.每获得1个点赞，额外增加 1天;\n" +
                    "3.累积 200 个点赞，就送永久无限次会员;");
        } else if (index == 4) {
            titleText.setText("头条：");
            playText.setText("1、发布一篇有关于写作鱼使用教程的内容（图文教程3张以上，视频30秒以上）。\n" +
                    "2、携带话题任意选择两个以上话题) " +
                    ":#AI写作，#AI智能，#人工智能，#写论文，#AI写作神器#写作机器人，#AI对话，#伪原创，#AI机器人，#文章生成器，#文案生成器" +
                    "，#办公，#职场，#AI文案，#AI写文案，#自媒体，#写作，#公文写作，#AI");
            bonusText.setText("1.发视频即送 3 天无限次数会员;\n" +
                    "2.每获得1个点赞，额外增加 1天;\n" +
                    "3.累积 200 个点赞，就送永久无限次会员;");
        }
    }
}
