/*
 * Static helpers that build and show the app's dialogs: simple message and confirm boxes on
 * CommonDialog, bottom or centered sheets built with AgreementDialog2.Builder, and AlertDialogs
 * whose window content is replaced with a custom layout. Results reach callers through
 * CommonDialog.ButtonListener, AgreementDialogListener, TextInputCallback or DialogActionListener,
 * or through the activity that gets started. The image selection path shares a free-use counter in
 * CommonSetting with startPicker. The TTS rename path reads and writes records through
 * TTSDatabaseHelper and uses isSameRecord to skip the record being edited. Several helpers cast
 * the Context to Activity, so callers must pass an Activity.
 */
package com.mg.lwxz.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.PickerActivity;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.app.manager.TTSDatabaseHelper;
import com.mg.baseutils.CommonUtils.NumberUtils;
import com.mg.baseutils.widget.ClearEditText;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.manager.bean.Song;
import com.mg.lwxz.manager.bean.TTSData;
import com.mg.lwxz.ui.activity.CameraActivity2;
import com.mg.lwxz.ui.activity.mine.HelpActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.EmojiFilter;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class DialogHelper {

    /**
     * Shows msg in a cancelable CommonDialog with one right-hand button. Both listener methods are
     * empty, so the caller gets no result back.
     */
    public static void showMessage(Context context, String msg) {
        CommonDialog dialog = new CommonDialog(context, new CommonDialog.ButtonListener() {
            @Override
            public void onPositive() {

            }

            @Override
            public void onNegative() {

            }
        });
        dialog.setCancelable(true);
        dialog.showWithRightButton(msg, "我知道了");
    }

    /**
     * Shows the same one-button message as showMessage, but the caller's listener receives the
     * button events.
     */
    public static void showMessageWithCallback(Context context, CommonDialog.ButtonListener callback, String msg) {
        CommonDialog dialog = new CommonDialog(context, callback);
        dialog.setCancelable(true);
        dialog.showWithRightButton(msg, "我知道了");
    }

    /**
     * When msg is empty, the title text is used as the dialog body and no heading is set.
     * Otherwise title becomes the heading and msg the body. The negative label is passed before
     * the positive one to showWithButtons.
     */
    public static void showConfirmDialog(Context context, String title, String msg, String positiveBtnInfo, String nagitiveBtnInfo, CommonDialog.ButtonListener callback) {
        CommonDialog dialog = new CommonDialog(context, callback);
        dialog.setCancelable(true);
        if (StringUtil.isEmpty(msg)) {
            dialog.showWithButtons(title, nagitiveBtnInfo, positiveBtnInfo);
        } else {
            dialog.setTitle(title);
            dialog.showWithButtons(msg, nagitiveBtnInfo, positiveBtnInfo);
        }
    }

    /**
     * Builds the same dialog as showConfirmDialog, already shown through showWithButtons, and
     * returns it so the caller can keep a handle to it.
     */
    public static CommonDialog createConfirmDialog(Context context, String title, String msg, String positiveBtnInfo, String nagitiveBtnInfo, CommonDialog.ButtonListener callback) {
        CommonDialog dialog = new CommonDialog(context, callback);
        dialog.setCancelable(true);
        if (StringUtil.isEmpty(msg)) {
            dialog.showWithButtons(title, nagitiveBtnInfo, positiveBtnInfo);
        } else {
            dialog.setTitle(title);
            dialog.showWithButtons(msg, nagitiveBtnInfo, positiveBtnInfo);
        }
        return dialog;
    }

    /**
     * Opens a bottom sheet that offers either picking an album image or taking a photo. Logged-out
     * users are sent to login instead, and no sheet appears.
     */
    public static void showSelectImageDialog(Activity mActivity) {

        if (!UserInfoStore.getInstance().isLoggedIn()) {
            Utils.goLogin(mActivity);
            return;
        }
        AgreementDialog2.Builder builder = new AgreementDialog2.Builder(mActivity);
        builder.setContentView(R.layout.dialog_select_image).setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle).setCancelable(true).setCanceledOnTouchOutside(true).setOnClickListener(R.id.iv_close, (dialog, view1) -> {
                    if (dialog!= null){
                        dialog.dismiss();
                    }
        }).setOnClickListener(R.id.tv_album_addition, (dialog, view1) -> {
                    // Without storage permission, the user is sent to the permission flow. The
                    // sheet stays open because the return skips the dismiss at the end of this
                    // handler.
                    if (!PermissionUtils.checkPermission(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        ArrayList<String> descList = new ArrayList<>();
                        descList.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        Utils.goPermission(mActivity, descList, permissionList);
                        return;
                    }

                    boolean isVip = ChargeManager.getInstance(mActivity).isVip();
                    int mCameraFreeNums = CommonSetting.instance().getCameraFreeNums();
                    int mTakePictureFreeTime = RemoteConfigManager.getInstance(mActivity).getTakePictureFreeTime();

                    // A non-VIP user whose stored count has reached the remote free limit sees the
                    // limit dialog first. For example, with a limit of 3 and a count of 3, the
                    // limit dialog appears, and its item click still opens the picker. A VIP user,
                    // or a count of 2, goes straight to the picker.
                    if (!isVip && mCameraFreeNums >= mTakePictureFreeTime) {
                        CameraLimitDialog ooo = new CameraLimitDialog(mActivity);
                        ooo.setListener(new ItemClickListener() {
                            @Override
                            public void onItemsClick(int data) {
                                startPicker(mActivity, mCameraFreeNums);
                            }
                        });
                        ooo.show();
                    } else {
                        startPicker(mActivity, mCameraFreeNums);
                    }

                    // The sheet closes in both branches, after the picker or the limit dialog has
                    // been started.
                    if (dialog!= null){
                        dialog.dismiss();
                    }
        }).setOnClickListener(R.id.tv_photo_add, (dialog, view1) -> {
                    // Both camera permission and a valid token are needed. If either check fails,
                    // the handler returns early and leaves the sheet open.
                    if (!PermissionUtils.checkPermission(mActivity, Manifest.permission.CAMERA)) {
                        ArrayList<String> descList = new ArrayList<>();
                        descList.add("相机权限用于拍照模块打开相机进行拍照");
                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.CAMERA);
                        Utils.goPermission(mActivity, descList, permissionList);
                        return;
                    }
                    if (!Utils.checkTokenStatus()) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(mActivity, CameraActivity2.class);
                    mActivity.startActivity(intent);

                    if (dialog!= null){
                        dialog.dismiss();
                    }
        });

        builder.show();

    }


    /**
     * Starts the single-selection picker with request code 66, so the result arrives in the
     * calling activity's onActivityResult. It then stores the count plus one. The count was read
     * before the limit check, so each launch adds exactly one.
     */
    private static void startPicker(Activity mActivity, int mCameraFreeNums) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        mActivity.startActivityForResult(intent, 66);
        CommonSetting.instance().setCameraFreeNums(mCameraFreeNums + 1);
    }


    /**
     * Casts mContext to Activity and does nothing if that activity is finishing or if the tip has
     * been turned off. The window is 90% of the screen width and full height, and its content is
     * replaced with dialog_check_next after show.
     */
    public static void showNextTipDialog(Context mContext, String content) {
        if (!((Activity) mContext).isFinishing()) {
            if (CommonSetting.instance().getISShowNextTip()) {
                final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).setTitle("").setMessage("").show();
                dialog.getWindow().setLayout((int) (Utils.getScreenW(mContext) * 0.9), WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setContentView(R.layout.dialog_check_next);
                final TextView compileContent = dialog.getWindow().findViewById(R.id.compileContent);
                compileContent.setText(content);
                final CheckBox checkBox = dialog.getWindow().findViewById(R.id.checkBoxId);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ticking the box stores false, so later calls skip this dialog. Unticking
                        // it before closing stores true again.
                        if (isChecked) {
                            CommonSetting.instance().setISShowNextTip(false);
                        } else {
                            CommonSetting.instance().setISShowNextTip(true);
                        }
                    }
                });
                final LinearLayout next = dialog.getWindow().findViewById(R.id.checknextbtn);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    public static void showTtsEditor(Activity activity, TTSData ttsData) {
        onTtsAction(activity, ttsData, "tools");
    }

    public static void onTtsAction(Activity activity, TTSData data, String type) {

    }

    /**
     * Bottom sheet asking for privacy consent. The two link rows open HelpActivity pages and leave
     * the sheet open. Only the OK button reports consent: it calls ok when ok is non-null and then
     * dismisses. The close icon dismisses without calling ok.
     */
    public static void showPrivacyConsent(Activity mActivity, AgreementDialog2.AgreementDialogListener ok) {
        AgreementDialog2.Builder builder = new AgreementDialog2.Builder(mActivity);
        builder.setContentView(R.layout.dialog_consent_privacy).setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle).setCancelable(true).setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.iv_close, (dialog, view) -> {
                    if (dialog!= null){
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.user_statement, (dialog, view) -> {
                    HelpActivity.start(mActivity, "用户服务条款", Utils.getUserStatementUrl());
                })
                .setOnClickListener(R.id.privacy, (dialog, view) -> {
                            HelpActivity.start(mActivity, mActivity.getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                        }
                ).setOnClickListener(R.id.tv_ok, new AgreementDialog2.AgreementDialogListener<View>() {
                    @Override
                    public void onClick(AgreementDialog2 dialog, View view) {
                        if (ok != null) {
                            ok.onClick(dialog, view);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Prefills an edit box with the song's current name, appended after any text the layout
     * already holds. OK passes non-empty text to textInputCallback, when one is given, and then
     * closes. An empty box shows a long toast, since duration 1 is Toast.LENGTH_LONG, and keeps
     * the dialog open.
     */
    public static void showRenameSongDialog(Context context, Song song, TextInputCallback textInputCallback) {
        if (context != null && !((Activity) context).isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_import_load_auido, null);
            dialog.setView(view);
            dialog.show();
            // The width is 90% of the screen, and -1 is MATCH_PARENT for the height.
            dialog.getWindow().setLayout((int) (Utils.getScreenW(context) * 0.9D), -1);
            dialog.getWindow().setContentView(R.layout.dialog_import_load_auido);
            EditText editText = dialog.getWindow().findViewById(R.id.titleId);
            editText.append(song.name);
            LinearLayout linearLayout = dialog.getWindow().findViewById(R.id.cancelBtn);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            LinearLayout okButton = dialog.getWindow().findViewById(R.id.okBtn);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    if (StringUtil.isNotEmpty(text)) {
                        if (textInputCallback != null) {
                            textInputCallback.onTextConfirmed(text);
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(context, "请输入音乐名称", 1).show();
                    }

                }
            });
        }
    }

    /**
     * Centered sheet that shows the PC link from remote config. Only logged-in users see it.
     */
    public static void showPcLinkDialog(Activity mActivity) {
        if (!UserInfoStore.getInstance().isLoggedIn()) {
            Utils.goLogin(mActivity);
            return;
        }
        AgreementDialog2.Builder builder = new AgreementDialog2.Builder(mActivity);
        builder.setContentView(R.layout.dialog_pc).setGravity(Gravity.CENTER).setAnimStyle(R.style.IOSAnimStyle).setCancelable(true).setCanceledOnTouchOutside(true);
        // The link is set on this TextView before show. The copy handler reads the text back from
        // the same view and leaves the sheet open.
        TextView tvLink = (TextView) builder.findViewById(R.id.link_tv);
        tvLink.setText(RemoteConfigManager.getInstance(mActivity).getPcLink());
        builder.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                    if (dialog!= null){
                        dialog.dismiss();
                    }
        })
                .setOnClickListener(R.id.copy_link_ll,
                        (dialog, view) -> {
                            ClipboardHelper.getInstance(mActivity).copyText(tvLink.getText().toString());
                        }
                );

        builder.show();
    }


    /**
     * The dialog is returned already showing, because show() is called while it is built, so the
     * caller is responsible for dismissing it. Its window is centered and sized from the first two
     * values of Utils.getDeviceInfo. The tips label keeps its layout text when msg is null or
     * empty.
     */
    public static AlertDialog createProgressDialog(Context context, String msg) {
        AlertDialog progressLoadingDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").show();
        Window window = progressLoadingDialog.getWindow();
        int[] deviceInfo = Utils.getDeviceInfo(context);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = deviceInfo[0];
        params.height = deviceInfo[1];
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_progressbar);
        ProgressBar progress = progressLoadingDialog.findViewById(R.id.dialog_progress_round);
        TextView tips = progressLoadingDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(msg)) {
            tips.setText(msg);
        }
        return progressLoadingDialog;
    }


    /**
     * Suggests a unique title for a TTS record and writes it into ttsData.title right away. On OK
     * it renames the record's mp3 file, saves all fields through TTSDatabaseHelper and then calls
     * listener.onConfirm.
     */
    public static void showRenameTtsDialog(Context mContext, TTSData ttsData, DialogActionListener listener) {
        try {
            if (mContext != null && !((Activity) mContext).isFinishing()) {

                final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).setTitle("").setMessage("").create();
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_note, null);
                dialog.setView(view);
                dialog.show();
                dialog.getWindow().setLayout((int) (Utils.getScreenW(mContext) * 0.9D), -1);
                dialog.getWindow().setContentView(R.layout.dialog_note);
                ClearEditText titleId = dialog.getWindow().findViewById(R.id.titleId);
                TextView titleTv = dialog.getWindow().findViewById(R.id.title);
                titleTv.setText("修改标题");
                String defaultTitle;
                // A stored title is used as it is. Otherwise a title is built from the text: text
                // longer than 100 characters is cut to its first 98, pause markers and special
                // characters are removed, and a result of 30 or more characters is cut to 29. For
                // example, a 45-character result becomes 29 characters.
                if (ttsData.title != null && !ttsData.title.isEmpty()) {
                    defaultTitle = ttsData.title;
                } else {
                    if (ttsData.text != null && ttsData.text.length() > 100) {
                        defaultTitle = ttsData.text.substring(0, 98);
                    } else {
                        defaultTitle = ttsData.text;
                    }

                    // strip "[n秒]" pause markers from the text
                    for (Matcher matcher = NumberUtils.getSecondsMatcher(defaultTitle); matcher.find(); defaultTitle = defaultTitle.replaceFirst("\\[" + matcher.group(1) + "秒\\]", "")) {
                    }

                    defaultTitle = StringUtil.deleteSpecialChar(defaultTitle);
                    if (defaultTitle.length() >= 30) {
                        defaultTitle = defaultTitle.substring(0, 29);
                    }
                }

                ArrayList<TTSData> ttsDataList = TTSDatabaseHelper.getInstance(mContext).getNonType2Items();
                int order = 0;

                String titleTemp = defaultTitle;

                // append a counter until the title is unique, restarting the scan after each change
                for (int i = 0; i < ttsDataList.size(); ++i) {
                    if (i < 0) {
                        i = 0;
                    }

                    // Only other records count as duplicates. For example, with defaultTitle
                    // "Song" and other records titled "Song" and "Song_1", the first match gives
                    // "Song_1", the restarted scan hits "Song_1" and gives "Song_2", and a final
                    // full pass finds no match. Setting i to -1 lets the loop's ++i restart the
                    // scan at index 0.
                    if (!isSameRecord(ttsDataList.get(i), ttsData) && ttsDataList.get(i).title != null && ttsDataList.get(i).title.equals(titleTemp)) {
                        ++order;
                        titleTemp = String.format("%s_%s", defaultTitle, order);
                        i = -1;
                    }
                }

                // The emoji-filtered title is stored in ttsData before the user confirms. Spaces
                // are removed only from the text shown in the edit box.
                titleTemp = EmojiFilter.filterEmoji(titleTemp);
                titleId.setText(titleTemp.replaceAll(" ", ""));
                ttsData.title = titleTemp;

                final LinearLayout cancelBtn = dialog.getWindow().findViewById(R.id.cancelBtn);
                // The cancel button is hidden, so OK is the only button the user can reach.
                cancelBtn.setVisibility(View.GONE);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                });

                LinearLayout okBtn = dialog.getWindow().findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The entered title is cleaned of special characters, line breaks and
                        // spaces, and is stored without any numeric suffix.
                        String title = StringUtil.deleteSpecialChar(titleId.getText().toString()).replaceAll("\n", "").replaceAll("\r", "");
                        title = title.replaceAll(" ", "");
                        ttsData.title = title;
                        ArrayList<TTSData> ttsDataList = TTSDatabaseHelper.getInstance(mContext).getNonType2Items();
                        int order = 0;
                        String titleTemp = title;

                        for (int i = 0; i < ttsDataList.size(); ++i) {
                            if (i < 0) {
                                i = 0;
                            }

                            // This scan checks other records' file names, so any suffix goes only
                            // into the file name. For example, title "A" with another record's
                            // file "A.mp3" gives "A_1.mp3", while ttsData.title stays "A".
                            if (!isSameRecord(ttsDataList.get(i), ttsData) && ttsDataList.get(i).mp3worksName != null && ttsDataList.get(i).mp3worksName.equals(titleTemp + ".mp3")) {
                                ++order;
                                titleTemp = String.format("%s_%s", title, order);
                                i = -1;
                            }
                        }

                        // The existing file is moved to the works folder under the new name only
                        // when the record has a path. mp3worksName is updated either way.
                        if (ttsData.getMp3worksPath() != null) {
                            FileUtil.renameFile(ttsData.getMp3worksPath(), CommonConfig.getWorksPath() + titleTemp + ".mp3");
                        }

                        ttsData.desc = mContext.getString(R.string.app_name) + "-专业配音服务软件";
                        ttsData.mp3worksName = String.format("%s.mp3", titleTemp);
                        // The record is saved after the rename so the stored name matches the
                        // file. The dialog then closes and onConfirm runs.
                        TTSDatabaseHelper.getInstance(mContext).updateAllFields(ttsData);
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                });
            }
        } catch (Exception fasag) {

        }
    }


    /**
     * Records match on their time field. A record with a null time matches nothing, so the
     * duplicate scans skip no entry for it.
     */
    private static boolean isSameRecord(TTSData item, TTSData record) {
        return record.time != null && record.time.equals(item.time);
    }

    /**
     * Callbacks for showRenameTtsDialog: onConfirm runs after the record is saved, and onCancel is
     * wired to the hidden cancel button.
     */
    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Receives the non-empty name entered in showRenameSongDialog.
     */
    public interface TextInputCallback {
        void onTextConfirmed(String audioName);
    }
}
