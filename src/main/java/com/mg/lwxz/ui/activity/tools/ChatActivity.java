/*
 * Hosts a ChatFragment on a screen that gets its title and starting ChatTextBean from the Intent
 * extras "TITLE" and "TEXT". initView finds the header views, styles the system bars, attaches the
 * fragment and wires the header text to reload the fragment's chat through the shared chatFragment
 * field. A separate picker-result path sends the first chosen media path to CropActivity.
 */
package com.mg.lwxz.ui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.ChatTextBean;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.fragment.ChatFragment;
import com.mg.lwxz.ui.activity.CropActivity;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView rightText;

    private void onResetClick(View v) {
        // Guarded because chatFragment is only assigned inside initView.
        if (chatFragment != null) {
            chatFragment.reloadChat();
        }
    }

    private void initViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);

        rightText = rootView.findViewById(R.id.m_right_tv);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    String imagePath;
    ArrayList<Media> selectedMedia;

    // Media picker result: the first selected item is opened for cropping.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x42 is handled, and resultCode is not checked.
        if (requestCode == 0x42) {
            if (data != null){
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // An empty selection does nothing and shows no toast.
                if (selectedMedia.size()>0){
                    imagePath = selectedMedia.get(0).path;

                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath",imagePath);
                    startActivity(intent);
                }
            }else {
                // Reached only when the result Intent itself is null.
                showToast("视频文件出错，请重新选择文件！");
            }

        }
    }

    private ChatFragment chatFragment;

    @Override
    protected void initView() {
        View rootView = getWindow().getDecorView();
        initViews(rootView);

        // titleBar pads the header below the status bar, and ADJUST_RESIZE lets the chat area
        // shrink when the soft keyboard opens.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
        rightText.setText("重置");
        // The icon sits left of the text at 17dp by 17dp, converted to pixels for this device's
        // density.
        Utils.setLeftDrawable(this, rightText, R.mipmap.ic_reset,
                ScreenUtils.dp2px(this, 17f), ScreenUtils.dp2px(this, 17f));
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        ChatTextBean data = intent.getParcelableExtra("TEXT");

        bindBackButton();
        setTitleText(title);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment found by tag, such as one restored after recreation, keeps its state;
        // newInstance with the current extras runs only when none exists.
        chatFragment = (ChatFragment) fm.findFragmentByTag("ChatFragment");
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(title,data);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Reusing the same tag keeps one ChatFragment in content_fl, so the lookup above finds it
        // next time.
        ft.replace(R.id.content_fl, chatFragment, "ChatFragment");
        ft.commit();

        // Attached last, once chatFragment has been set.
        rightText.setOnClickListener(this::onResetClick);
    }

}
