/*
 * Dialog fragment that lets a logged-in user pick a text file, shows its contents in an editable
 * box, and copies the edited text to the clipboard. onCreateView inflates the layout, registers
 * with RxBus and wires the buttons, all of which route through handleClick. The add and choice
 * areas check login and storage permission before opening TextWordActivity. The chosen file comes
 * back as a "refresh" bus event in onRefresh, which swaps the add area for a file card and fills
 * the editor only for ".txt" paths.
 */
package com.mg.lwxz.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.requests.bean.Mp3Info;
import com.mg.lwxz.ui.activity.home.TextWordActivity;
import com.mg.lwxz.ui.activity.home.BaseDialogFragment;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.event.PlayTaskState;

import java.util.ArrayList;

public class TxtCopyExtractFragment extends BaseDialogFragment {
    /**
     * Editor holding the loaded or typed text; the sure button reads it and the clear button
     * empties it.
     */
    private EditText resultEdit;
    private LinearLayout addLayout;
    private LinearLayout choiceLayout;
    private ImageView choiceImage;
    private TextView nameText;
    private TextView sizeText;
    private View addView;
    private View choiceView;
    private View clearView;
    private View sureView;
    /**
     * Text of the most recent copy, set only when the sure button passes the empty check.
     */
    String copyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bus stays registered from here until onDestroyView.
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_txt, null);
        RxBus.get().register(this);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState event) {
        // Video events share the "refresh" tag, so the name and the "txt" title filter keep other
        // events out of this fragment.
        if (event.name.equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            if (event.getTitle().equals("txt")) {
                nameText.setText(mp3Info.getFileName());
                sizeText.setText(mp3Info.getFileSize());
                choiceLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                String path = mp3Info.getUrl();
                // For a path not ending in ".txt" the file card still appears, but the editor and
                // icon keep their previous contents.
                if (path.endsWith(".txt")) {
                    String content = FileUtil.readTxt(path);
                    choiceImage.setImageResource(R.mipmap.icon_txt);
                    resultEdit.setText(content);
                }
            }
        }
    }


    private void bindViews(View view) {
        resultEdit = view.findViewById(R.id.m_result_et);
        addLayout = view.findViewById(R.id.m_add_ll);
        choiceLayout = view.findViewById(R.id.m_choice_ll);
        choiceImage = view.findViewById(R.id.m_choice_iv);
        nameText = view.findViewById(R.id.m_name_tv);
        sizeText = view.findViewById(R.id.m_time_tv);
        // addView and addLayout resolve to the same m_add_ll view, and choiceView and choiceLayout
        // to the same m_choice_ll view, so visibility changes and clicks act on one widget each.
        addView = view.findViewById(R.id.m_add_ll);
        choiceView = view.findViewById(R.id.m_choice_ll);
        clearView = view.findViewById(R.id.m_clear_txt_ll);
        sureView = view.findViewById(R.id.m_sure_tv);
        // Each listener forwards to handleClick, which branches on the clicked view's id.
        addView.setOnClickListener(v -> onAddClick(v));
        choiceView.setOnClickListener(v -> onChoiceClick(v));
        clearView.setOnClickListener(v -> onClearClick(v));
        sureView.setOnClickListener(v -> onSureClick(v));
    }

    private void onAddClick(View v) {
        handleClick(v);
    }

    private void onChoiceClick(View v) {
        handleClick(v);
    }

    private void onClearClick(View v) {
        handleClick(v);
    }

    private void onSureClick(View v) {
        handleClick(v);
    }


    private void handleClick(View v) {

        switch (v.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll: {
                // Login is checked before permission, so a logged-out user is sent to login
                // without seeing a permission prompt.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.goLogin(requireActivity());
                    return;
                }

                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissionName = new ArrayList<>();
                    permissionName.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    // After sending the user to grant storage access the click ends; the user must
                    // tap again once access is granted.
                    Utils.goPermission(getActivity(), permissionName, permissions);


                    return;
                }
                startActivity(new Intent(getActivity(), TextWordActivity.class));
            }
            break;
            case R.id.m_clear_txt_ll: {
                // Only the editor is emptied; the file card stays visible.
                resultEdit.setText("");
            }
            break;
            case R.id.m_sure_tv: {
                copyText = resultEdit.getText().toString();
                // When StringUtil.isEmpty reports the text empty, a toast is shown and the
                // clipboard is not touched.
                if (StringUtil.isEmpty(copyText)) {
                    ToastUtils.showToast(getActivity(), "无效文案");
                    return;
                }

                ClipboardHelper.getInstance(getActivity()).copyWithPermission(getActivity(), copyText);

                ToastUtils.showToast(getActivity(), "复制文案成功!");
            }
            break;
        }

    }
}
