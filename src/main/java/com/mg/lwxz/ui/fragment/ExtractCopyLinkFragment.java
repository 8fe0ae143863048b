/*
 * Turns a pasted short-video share link into narration text the user can copy. An extract tap
 * checks login and then usage/coins through Utils.writeRequestHelp, looks the link up in a stored
 * JSON array of link/content pairs, and only on a miss asks WatermarkApi to resolve the video and
 * hands its play address to RecordTrans for transcription. RecordTrans reports back through its
 * ErrorListener: result 2 carries the text, which bumps a usage counter, deducts coins, is
 * appended to the cache and reaches the result field via the Handler. fromCache, extractedContent
 * and cachedLinks are shared between the tap handler, the network callbacks and the cache writer.
 */
package com.mg.lwxz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.network.WatermarkApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.callback.ErrorListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.PointManager;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.requests.bean.ExtractCopyDataInfo;
import com.mg.lwxz.ui.activity.home.BaseDialogFragment;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.RecordTrans;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提取短视频链接Fragment
 */

public class ExtractCopyLinkFragment extends BaseDialogFragment {

    /**
     * Preference key under which the link/content JSON array is stored; read on each extract tap
     * and written by saveLinkCache.
     */
    private static final String LINK_DATA_KEY = "LINK_DATA";
    RecordTrans recordTrans;
    String extractedContent;
    String linkText;
    String copyText;
    /**
     * True once the current link text has content shown or an extraction started; any edit to the
     * link field resets it, so the next tap looks the link up again.
     */
    boolean fromCache = false;
    private EditText linkEdit;
    private EditText resultEdit;
    private TextView tipText;
    private View clearLinkLayout;
    private View clearTxtLayout;
    private View extractView;
    private View sureView;
    /**
     * Snapshot of the stored cache JSON, refreshed on every extract tap; saveLinkCache appends to
     * this snapshot, not to a fresh read.
     */
    private String cachedLinks = "[]";

    /**
     * Bound to the looper of the thread that constructs the fragment; the message code is ignored
     * and any message just copies extractedContent into the result field, letting the
     * transcription listener update the UI off its own thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            resultEdit.setText(extractedContent);
            return false;
        }
    });

    private void initViews(View view) {
        linkEdit = view.findViewById(R.id.m_link_et);
        resultEdit = view.findViewById(R.id.m_result_et);
        tipText = view.findViewById(R.id.m_tip_tv);
        clearLinkLayout = view.findViewById(R.id.m_clear_link_ll);
        clearTxtLayout = view.findViewById(R.id.m_clear_txt_ll);
        extractView = view.findViewById(R.id.m_extract_tv);
        sureView = view.findViewById(R.id.m_sure_tv);
        clearLinkLayout.setOnClickListener(v -> onClearLinkClicked(v));
        clearTxtLayout.setOnClickListener(v -> onClearTxtClicked(v));
        extractView.setOnClickListener(v -> onExtractClicked(v));
        sureView.setOnClickListener(v -> onSureClicked(v));
    }

    private void setupRecordTrans() {
        // Only result 2 is success, with the transcript in msg; 3 and 4 show msg as a toast, and
        // any other code just closes the loading dialog.
        recordTrans = new RecordTrans(getActivity(), new ErrorListener() {
            @Override
            public void onError(int result, String msg) {
                dismissLoadingDialog();
                if (result == 3) {
                    showToast(msg);
                } else if (result == 2) {
                    int times = (int) SPUtils.get("RemoveCopyExtraction", 0);
                    times++;
                    SPUtils.put("RemoveCopyExtraction", times);
                    PointManager.getInstance().deductCoinsWithFlag(true);
                    // linkText was captured when extract was tapped, so the cache key is the link
                    // as it was then, even if the field changed while transcription ran.
                    saveLinkCache(linkText, msg);
                    extractedContent = msg;
                    handler.sendEmptyMessage(1000);
                } else if (result == 4) {
                    showToast(msg);
                }
            }
        });

        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fromCache = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Converts remote config units for display: bytes to MB and milliseconds to minutes with
        // integer division, e.g. 52428800 → 50 M and 300000 → 5 min, while 90000 ms truncates to 1
        // min.
        long fileSize = RemoteConfigManager.getInstance().getMaxUploadSize();
        fileSize = fileSize / 1024 / 1024;
        long fileTime = RemoteConfigManager.getInstance().getExtractCopyFileTime();
        fileTime = fileTime / 1000 / 60;
        tipText.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n" +
                "2.提取文案的音视频大小需小于" + fileSize + "M,时长需小于" + fileTime + "分钟\n" +
                "3.不支持图文链接");
    }

    /**
     * Returns before showing the loading dialog when the usage limit is hit. Both network outcomes
     * reset fromCache, so a later tap on the same unchanged link consults the cache again.
     */
    private void startExtract() {
        if (Utils.limitToRemoveCopyExtraction(this)) {
            return;
        }
        showLoadingDialog("解析中...");
        WatermarkApi watermarkApi = new WatermarkApi(getActivity());
        watermarkApi.removeWatermark(linkEdit.getText().toString(), new ResultCallback() {
            @Override
            public void onFailed(String errorMsg) {
                dismissLoadingDialog();
                fromCache = false;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                runOnMain(() -> {
                    fromCache = false;
                    try {
                        Gson gson = new Gson();
                        ExtractCopyDataInfo info = gson.fromJson(result, ExtractCopyDataInfo.class);
                        if (info != null) {
                            // Type 1 continues into transcription and leaves the loading dialog
                            // open until RecordTrans reports; type 2 is rejected as not a video
                            // link, and other types or a null parse just close the dialog.
                            if (info.getType() == 1) {
                                recordTrans.startRecordTrans(info.getPlayAddr(), false);
                            } else if (info.getType() == 2) {
                                ToastUtils.showToast(getActivity(), "仅支持视频链接");
                                dismissLoadingDialog();
                            } else {
                                dismissLoadingDialog();
                            }
                        } else {
                            dismissLoadingDialog();
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onProgress(String msg, String extra) {
                ResultDispatcher.dispatchMessage(this, msg, extra);
            }

            @Override
            public void onPartialResult(String type, List<String> results) {
                ResultDispatcher.dispatchResults(this, type, results);
            }
        });
    }

    private void onClearLinkClicked(View view) {
        handleClick(view);
    }

    private void onClearTxtClicked(View view) {
        handleClick(view);
    }

    private void onExtractClicked(View view) {
        handleClick(view);
    }

    private void onSureClicked(View view) {
        handleClick(view);
    }

    /**
     * All four buttons route here and branch on view id, so a new button needs both a listener in
     * initViews and a branch below.
     */
    private void handleClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.m_clear_link_ll) {
            fromCache = false;
            linkEdit.setText("");
        } else if (viewId == R.id.m_clear_txt_ll) {
            resultEdit.setText("");
        } else if (viewId == R.id.m_sure_tv) {
            copyText = resultEdit.getText().toString();
            if (StringUtil.isEmpty(copyText)) {
                ToastUtils.showToast(getActivity(), "无效文案");
            } else {
                //复制文案
                ClipboardHelper.getInstance(getActivity()).copyWithPermission(getActivity(), copyText);
                ToastUtils.showToast(getActivity(), "复制文案成功!");
            }
        } else if (viewId == R.id.m_extract_tv) {
            linkText = linkEdit.getText().toString();
            // Reloaded before the empty check, so even a rejected tap refreshes the snapshot that
            // saveLinkCache later extends.
            cachedLinks = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
            if (StringUtil.isEmpty(linkText)) {
                ToastUtils.showToast(getActivity(), "请粘贴视频分享链接");
            } else {
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.goLogin(requireActivity());
                    return;
                }

                Utils.writeRequestHelp(requireActivity(), 1, new ProgressCallback() {
                    @Override
                    public void onProgress(int code) {
                        // Code 3 only warns about today's trial; code 5 also opens the charge
                        // screen; other codes are ignored.
                        switch (code) {
                            case 3:
                                ToastUtils.showToastRes(requireContext(), R.string.today_trial_procedure);
                                break;
                            case 5:
                                ToastUtils.showToastRes(requireContext(), R.string.trial_procedure);
                                startActivity(new Intent(requireContext(), ChargeActivity.class));
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int btnStatus) {
                        // Called on every passed check, including cache hits and fromCache reuse,
                        // before deciding where the text comes from.
                        new UserInfoApi(requireContext()).consumeCoins(1);

                        if (fromCache) {
                            resultEdit.setText(extractedContent);
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(cachedLinks);
                                JSONObject matchingItem = null;

                                // Linear scan; both sides are trimmed, so "abc " in the field
                                // matches a stored "abc", and the first match wins if a link was
                                // stored twice.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    String cachedLink = item.getString("link");
                                    if (linkEdit.getText().toString().trim().equals(cachedLink.trim())) {
                                        matchingItem = item;
                                        break;
                                    }
                                }

                                if (matchingItem != null) {
                                    fromCache = true;
                                    extractedContent = matchingItem.getString("content");
                                    resultEdit.setText(extractedContent);
                                } else if (!fromCache) {
                                    fromCache = true;
                                    UmengUtil.useEvent("", "文案提取,短视频链接-提取文案");
                                    startExtract();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Appends the new pair, then drops oldest entries from the front until the array fits the
     * configured size. With size 3 and three stored items the new one makes four and the first is
     * removed; a size of 0 or less empties the array. Parse or write errors are swallowed, leaving
     * the stored cache unchanged.
     */
    private void saveLinkCache(String link, String content) {
        int size = RemoteConfigManager.getInstance().getRecognizerNumbers();
        try {
            JSONArray jsonArray = new JSONArray(cachedLinks);

            JSONObject newItem = new JSONObject();
            newItem.put("link", link);
            newItem.put("content", content);
            jsonArray.put(newItem);

            while (jsonArray.length() > size) {
                jsonArray.remove(0);
            }

            SPUtils.putLink(LINK_DATA_KEY, jsonArray.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        initViews(view);
        // Must follow initViews, because it attaches a watcher to linkEdit and writes tipText.
        setupRecordTrans();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result updates so the Handler cannot touch resultEdit after the fragment
        // is destroyed; the bus registration made in onCreateView is released here as well.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }
}
