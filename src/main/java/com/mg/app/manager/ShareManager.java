/*
 * Exports a recorded work as a text file and shares it through WeChat or the system share chooser.
 * If no saved file exists, it first writes the record's text to the works directory. getInstance
 * keeps one instance but swaps in each caller's context. That latest context is the one used for
 * FileProvider lookups, startActivity and the failure dialog. The SD, QQ and USB storage export
 * types take no action.
 */
package com.mg.app.manager;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.mg.lwxz.requests.bean.RecordData;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import com.mg.baseutils.DebugLog;

/**
 * 分享页面逻辑
 */
public class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();

    private static ShareManager instance;

    private Context context;

    public ShareManager(Context context) {
        this.context = context;
    }

    public enum ExportType {
        ExportToSD, ExportToQQ, ExportToWX, ExportToUStorage, ExportToOther,
    }

    private ExportType exportCallback;

    /**
     * Each call replaces the stored context, so whichever caller came last supplies the context
     * for the next share.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public void exportRecord(ExportType type, RecordData data) {
        DebugLog.d((new Gson().toJson(data)));
        // A new file is written only when the stored name is empty or points at a missing file and
        // the record has text. Otherwise the existing name is used as it is, even if no file is
        // behind it. When a file is written, the name is rebuilt as getFileNameNoEx(name) plus
        // ".txt" and the text length is stored.
        if (StringUtil.isEmpty(data.getTxtFileName())
            || !FileUtil.isExist(CommonConfig.getWorksPath() + data.getTxtFileName())) {
            if (!StringUtil.isEmpty(data.getText())) {
                data.setTxtFileName(FileUtil.getFileNameNoEx(data.getTxtFileName()) + ".txt");
                FileUtil.saveFile(CommonConfig.getWorksPath() + data.getTxtFileName(), data.getText(), true);
                data.setTextLength(data.getText().length());
            }
        }
        DebugLog.d(CommonConfig.getWorksPath() + data.getTxtFileName());
        switch (type) {
            case ExportToSD:
                break;
            case ExportToQQ:
                break;
            case ExportToWX:
                shareToWeChat(CommonConfig.getWorksPath() + data.getTxtFileName(), data.getTxtFileName());
                break;
            case ExportToUStorage:
                break;
            case ExportToOther:
                shareFile(CommonConfig.getWorksPath() + data.getTxtFileName());
                break;
        }
    }

    private void shareFile(String path) {
        File share = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", share);
        } else {
            uri = Uri.fromFile(share);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, uri);//传输图片或者文件 采用流的方式
        // Wrapping the intent in a chooser lets the user pick the receiving app each time.
        intent = Intent.createChooser(intent, "分享到:");
        context.startActivity(intent);
    }

    private void shareToWeChat(String bundlePath, String bundleDescription) {
        // On N and above, the file is handed straight to WeChat's share activity by component
        // name. Below N, the WeChat SDK sends it as a file message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File share = new File(bundlePath);
            Intent weChatIntent = new Intent(Intent.ACTION_SEND);
            weChatIntent.setType("text/plain");
            // NEW_TASK is needed because the stored context may not be an Activity.
            weChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            weChatIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", share));

            weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            context.startActivity(weChatIntent);
        } else {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");

            WXFileObject wxFileObject = new WXFileObject();
            wxFileObject.setFilePath(bundlePath);

            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.description = bundleDescription;
            wxMediaMessage.mediaObject = wxFileObject;
            wxMediaMessage.mediaTagName = bundleDescription;
            wxMediaMessage.title = bundleDescription;

            // Repairs a title that ends in "txt" without the dot: "notetxt" becomes "note.txt".
            // Names already ending in ".txt" are left alone.
            if (!bundleDescription.endsWith(".txt") && wxMediaMessage.title.endsWith("txt")) {
                wxMediaMessage.title = bundleDescription.substring(0, bundleDescription.length() - 3) + ".txt";
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp gives each request a distinct transaction id.
            req.transaction = "file" + System.currentTimeMillis();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = wxMediaMessage;

            // A false result from sendReq is treated as an oversized file, and the dialog offers
            // to open the export help page in a browser.
            if (!wxApi.sendReq(req)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("微信导出失败");
                alertBuilder.setMessage("导出文件大于过大，需要直接从微信应用里面导出，是否查看导出教程?");
                alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://help.example/app/android/help/zh_hans/export_help.html?app=lwxz");
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                });
                alertBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertBuilder.show();
            }
        }
    }
}
