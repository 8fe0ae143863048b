/*
 * Copies text to the system clipboard, reads it back, and can keep a history of copies in
 * PersonalStore. copyWithPermission is the gate: on the very first call, or when a refusal is
 * stored, it shows an explanation through Utils.showRequestPermission and copies only from that
 * dialog's action callback; otherwise it copies at once. Every copy made this way goes through
 * copyAndRecord, which sets the clip, shows a toast and appends a timestamped entry to the list
 * under PersonalStore.clipboardKey. The SPUtils flags "first_request_clipboard" and
 * "refuse_clipboard" carry the consent state between calls.
 */
package com.mg.app.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.mg.lwxz.ui.activity.personal.PersonalStore;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import java.util.List;

/**
 * Holds the clipboard service of the application context of the first getInstance call.
 */
public class ClipboardHelper {
        private static ClipboardHelper instance;
        private Context context;

        /**
         * Resolved once in the constructor from the kept application context, and reused by
         * copyAndRecord and readClipboardText.
         */
        ClipboardManager clipboard;

        private ClipboardHelper(Context context) {
            this.context = context.getApplicationContext();
            clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);

        }


    /**
     * Only the first caller's application context is kept. Later arguments are ignored once the instance
     * exists.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }
        return instance;
    }

        /**
         * Loads the whole history list, appends one entry and saves it back. time is formatted
         * from epoch seconds while timestamp keeps milliseconds: at 1700000000123 ms, time comes
         * from 1700000000 and timestamp is "1700000000123".
         */
        private void copyAndRecord(String text){

            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(context, "复制成功");

            List<PersonalInfo> list = PersonalStore.getInstance().load(
                    PersonalStore.clipboardKey);
            PersonalInfo orderInfo1 = new PersonalInfo();

            orderInfo1.time = DateUtils.formatTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            orderInfo1.content = text;

            orderInfo1.timestamp = System.currentTimeMillis() + "";
            list.add(orderInfo1);
            PersonalStore.getInstance().save(PersonalStore.clipboardKey, list);


        }
        /**
         * Copies without recording history, looking up the application's clipboard service on each
         * call instead of using the cached field.
         */
        public void copyText(String text) {

            ClipboardManager clipboard = (ClipboardManager)
                    BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(context, "复制成功");
        }

        /**
         * Returns null when there is no primary clip or when the first item has no text; only the
         * text of item 0 is returned.
         */
        public String readClipboardText() {
            String text = null;

            if (!clipboard.hasPrimaryClip()) {
                return text;
            }

            ClipData clipData = clipboard.getPrimaryClip();

            ClipData.Item item = clipData.getItemAt(0);
            for (int j = 0; j < clipData.getItemCount(); j++) {
                ClipData.Item item1 = clipData.getItemAt(j);
            }

            CharSequence charSequence = item.getText();
            if (charSequence != null) {
                text = charSequence.toString();
            }

            return text;
        }


    public void copyWithPermission(Context context,String content){
        // The flag defaults to true, so the first call ever takes this branch; it is cleared
        // before the dialog so later calls do not repeat it.
        if ((Boolean) SPUtils.get("first_request_clipboard", true)) {//第一次请求权限
            SPUtils.put("first_request_clipboard", false);
            Utils.showRequestPermission(context,"剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionListener() {
                @Override
                public void onAction() {
                    // Clearing the refusal flag here lets later calls go straight to
                    // copyAndRecord.
                    SPUtils.put("refuse_clipboard", false);
                    copyAndRecord(content);
                }
            });
        } else if ((Boolean) SPUtils.get("refuse_clipboard", false)) {//拒绝权限

            // Taken when a refusal is stored: the same explanation is shown again, and the flag is
            // cleared only from the action callback.
            Utils.showRequestPermission(context,"剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionListener() {
                @Override
                public void onAction() {
                    SPUtils.put("refuse_clipboard", false);
                    copyAndRecord(content);
                }
            });

        }else{
            // Not the first request and no stored refusal, so copy and record directly.
            copyAndRecord(content);
        }
    }
}
