/*
 * Dialog fragment that extracts spoken text from a chosen video or audio file, caches each result
 * by file path, and lets the user edit and copy it. Tapping the add or choice area passes login,
 * storage permission, VIP and writeRequestHelp checks before AddMediaActivity opens. The picked
 * media returns as a "refresh" event in onRefresh, which records its duration and posts message
 * 1000 to handler. The handler looks the path up in a stored JSON list and shows a cached result,
 * or calls parseFile, which checks existence, size, duration and a usage limit before starting
 * RecordTrans. A code-2 callback from the recorder delivers the text, which is cleaned, counted,
 * cached by saveLinkContent and shown through message 2000.
 */
package com.mg.lwxz.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.PointManager;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.manager.bean.LocalMusic;
import com.mg.lwxz.requests.bean.Mp3Info;
import com.mg.lwxz.ui.activity.home.AddMediaActivity;
import com.mg.lwxz.ui.activity.home.BaseDialogFragment;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.RecordTrans;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.callback.ErrorListener;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.baseutils.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCopyExtractFragment extends BaseDialogFragment {

    private EditText resultEdit;
    private LinearLayout addLayout;
    private LinearLayout choiceLayout;
    private TextView nameText;
    private TextView timeText;
    private TextView tipText;
    private View addView;
    private View choiceView;
    private View clearView;
    private View sureView;
    /**
     * Cap on cached results. It is static, so all instances share it, and saveLinkContent
     * overwrites it from remote config before trimming, so the initial 10 is never used as the
     * trim limit.
     */
    private static int maxCount = 10;

    private boolean extracting = false;
    /**
     * SPUtils key under which the JSON array of {"link", "content"} objects is stored.
     */
    private String linkStoreKey = "audioLinkData";
    /**
     * Copy of the stored array, reloaded on each message 1000; saveLinkContent appends to this
     * copy, not to a fresh read.
     */
    String linksJson = "[]";
    /**
     * Recognized text handed from the recorder callback to handler message 2000.
     */
    String lastResult;
    boolean isErrorResult = false;
    /**
     * Path of the current file, set by message 1000 and used as the cache key when the recognized
     * text arrives.
     */
    String link;
    /**
     * Compared against getExtractCopyFileTime, which the tip converts to minutes by dividing by
     * 1000 and 60.
     */
    long videoDuration;

    String copyText;

    /**
     * Message 1000 carries a file path to look up or parse; message 2000 puts lastResult into the
     * editor.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1000: {
                    link = (String) message.obj;
                    linksJson = (String) SPUtils.getLink(linkStoreKey, "[]");
                    try {
                        JSONArray linksArray = new JSONArray(linksJson);
                        JSONObject selectedLink = null;
                        for (int i = 0; i < linksArray.length(); i++) {
                            JSONObject linkObject = linksArray.getJSONObject(i);
                            String uri = linkObject.getString("link");
                            // Both sides are trimmed, so paths differing only in surrounding
                            // whitespace still match; the first match wins.
                            if (link.trim().equals(uri.trim())) {
                                selectedLink = linkObject;
                                break;
                            }

                        }
                        // Reuse a cached result for this file, otherwise parse it
                        if (selectedLink != null) {
                            String content = selectedLink.getString("content");
                            resultEdit.setText(content);
                        } else {
                            parseFile(link);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 2000: {
                    resultEdit.setText(lastResult);
                }
                break;

            }
            return false;
        }
    });

    RecordTrans recorder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_video, null);
        RxBus.get().register(this);
        bindViews(rootView);
        // initRecorder writes to tipText, so bindViews must run first.
        initRecorder();

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    private void initRecorder() {
        recorder = new RecordTrans(getActivity(), new ErrorListener() {
            @Override
            public void onError(int code, String message) {
                // The loading dialog is dismissed for every code. Codes 3 and 4 toast the message,
                // code 2 carries the result text, and any other code does nothing further.
                dismissLoadingDialog();
                if (code == 3) {
                    showToast(message);
                } else if (code == 2) {
                    // Strip bracketed tags from the recognized text
                    if (!TextUtils.isEmpty(message)) {
                        // Removes every bracketed tag that has at least one character inside, e.g.
                        // "[music]hello" becomes "hello"; an empty "[]" is left as is.
                        message = message.replaceAll("\\[[^\\]]+\\]", "");
                    }

                    // Persisted count of successful extractions, incremented by one per result
                    // before coins are deducted through PointManager.
                    int removeCopyExtractionCount = (int) SPUtils.get("RemoveCopyExtraction", 0);
                    removeCopyExtractionCount = removeCopyExtractionCount + 1;
                    SPUtils.put("RemoveCopyExtraction", removeCopyExtractionCount);
                    PointManager.getInstance().deductCoinsWithFlag(true);


                    // Cached under the link field, the path that message 1000 last set.
                    saveLinkContent(link, message);
                    lastResult = message;
                    handler.sendEmptyMessage(2000);
                } else if (code == 4) {
                    isErrorResult = true;
                    showToast(message);
                }
            }
        });

        // Integer division truncates: a limit of 52428800 bytes shows as 50M, and a time of 90000
        // shows as 1 minute.
        long maxSize = RemoteConfigManager.getInstance().getMaxUploadSize() / 1024 / 1024;
        long copyTime = RemoteConfigManager.getInstance().getExtractCopyFileTime() / 1000 / 60;
        tipText.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n2.提取文案的音视频大小需小于"+maxSize+"M,时长需小于"+copyTime+"分钟");



    }

    private void parseFile(String path) {
        // Checks run in order (existence, size, duration, usage limit) and the first failure
        // returns before the loading dialog appears.
        if (!FileUtil.isExist(path)) {
            showToast("文件不存在，或不支持");
            return;
        }
        long fileSize = FileUtil.getFileSize(BaseApplication.getInstance(), path);
        long sizeM = RemoteConfigManager.getInstance().getMaxUploadSize() / 1024 / 1024;
        // The raw size is compared against the byte limit, while the toast shows the limit in
        // whole megabytes.
        if (fileSize > RemoteConfigManager.getInstance().getMaxUploadSize()) {
            ToastUtils.showToast(getActivity(), "文件不能超过" + sizeM + "M");
            return;
        }
        // Uses the configured copy time shown in the tip.
        // videoDuration is set in onRefresh before message 1000 is posted.
        if (videoDuration > RemoteConfigManager.getInstance().getExtractCopyFileTime()) {
             DebugLog.log("time " + videoDuration);
            ToastUtils.showToast(getActivity(), "文件不能超过" + RemoteConfigManager.getInstance().getExtractCopyFileTime() / 1000 / 60 + "分钟");
            return;
        }

        // Extraction stops here whenever Utils.limitToRemoveCopyExtraction returns true.
        if (Utils.limitToRemoveCopyExtraction(this)) {
            return;
        }

        // The dialog stays up until the recorder's listener dismisses it.
        showLoadingDialog("解析中...");
        recorder.startRecordTrans(path, true);
    }


    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState event) {
        if (event.name.equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            // Only "video" events are handled here; "txt" events belong to the text fragment.
            if (event.getTitle().equals("video")) {
                nameText.setText(mp3Info.getTitle());
                timeText.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
                videoDuration = mp3Info.getDuration();
                choiceLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);


                Message message = new Message();
                message.what = 1000;
                message.obj = mp3Info.getUrl();
                // The cache lookup and parse run later, when the handler processes message 1000.
                handler.sendMessage(message);
            }
        }
    }

    private void saveLinkContent(String link, String content) {
        maxCount = RemoteConfigManager.getInstance().getRecognizerNumbers();
        try {
            // With maxCount 3 and three stored entries, appending makes four and the loop removes
            // index 0, dropping the oldest entry.
            JSONArray linksArray = new JSONArray(linksJson);
            JSONObject newLink = new JSONObject();
            newLink.put("link", link);
            newLink.put("content", content);
            linksArray.put(newLink);
            // Keep only the most recent entries
            while (linksArray.length() > maxCount) {
                linksArray.remove(0);
            }
            // linksJson itself is not updated here; the next message 1000 reloads it from the
            // store.
            SPUtils.putLink(linkStoreKey, linksArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        resultEdit = view.findViewById(R.id.m_result_et);
        addLayout = view.findViewById(R.id.m_add_ll);
        choiceLayout = view.findViewById(R.id.m_choice_ll);
        nameText = view.findViewById(R.id.m_name_tv);
        timeText = view.findViewById(R.id.m_time_tv);
        tipText = view.findViewById(R.id.m_tip_tv);
        // As in the text fragment, addView and choiceView are the same widgets as addLayout and
        // choiceLayout.
        addView = view.findViewById(R.id.m_add_ll);
        choiceView = view.findViewById(R.id.m_choice_ll);
        clearView = view.findViewById(R.id.m_clear_txt_ll);
        sureView = view.findViewById(R.id.m_sure_tv);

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
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.goLogin(requireActivity());
                    return;
                }


                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissionName = new ArrayList<>();
                    permissionName.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(getActivity(), permissionName, permissions);
                    return;
                }

                // VIP is checked after login and permission; a non-VIP user gets a dialog whose
                // option 1 opens ChargeActivity, and the click ends either way.
                if(ChargeManager.getInstance(getActivity()).isVip()!=true){
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int opt) {
                            if (opt == 1) {
                                startActivity(new Intent(getActivity(), ChargeActivity.class));
                            }
                        }
                    });
                    return;
                }


                // AddMediaActivity opens with type "video" only on onSuccess. Progress 3 shows a
                // daily-trial toast, progress 5 shows a toast and opens ChargeActivity, and other
                // values are ignored.
                Utils.writeRequestHelp(requireActivity(), 1, new ProgressCallback() {
                    @Override
                    public void onSuccess(int state) {
                        Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                        intent.putExtra("type", "video");
                        startActivity(intent);
                    }

                    @Override
                    public void onProgress(int progress) {
                        switch (progress) {
                            case 3:
                                ToastUtils.showToastRes(requireContext(), R.string.today_trial_procedure);
                                break;
                            case 5:
                                ToastUtils.showToastRes(requireContext(), R.string.trial_procedure);
                                startActivity(new Intent(requireContext(), ChargeActivity.class));
                                break;
                        }
                    }
                });
            }
            break;
            case R.id.m_clear_txt_ll: {
                resultEdit.setText("");
            }
            break;
            case R.id.m_sure_tv: {
                copyText = resultEdit.getText().toString();
                // An empty text shows a toast and returns before any clipboard call.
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
