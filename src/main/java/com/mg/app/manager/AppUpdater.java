/*
 * Checks whether the remote config offers a newer version code than the installed one, offers the
 * update in a dialog, downloads the APK on a background thread and hands it to the system
 * installer. The download thread writes the progress field and posts MSG_PROGRESS and MSG_FINISH
 * to the handler. The handler then updates the progress bar or calls installApk on its own thread.
 * showProgressDialog or showProgress must set dialog and progressBar before startDownload, because
 * the thread and the handler both use them. The dialog sets cancelled and the thread polls it.
 */
package com.mg.app.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater {
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISH = 2;
    /**
     * Null until the download thread sets it, so installApk only finds the file after a download
     * has run.
     */
    private String downloadDir;    // 更新文件存储目录
    private ProgressBar progressBar;
    private Dialog dialog;
    /**
     * Percentage written by the download thread and read by the handler when MSG_PROGRESS arrives.
     */
    private int progress;
    /**
     * Set by the progress dialog's cancel button or cancel event, reset by startDownload, and
     * checked after each written chunk.
     */
    private boolean cancelled = false;

    private Context context;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this AppUpdater. That thread must have a Looper, and messages from DownloadThread are
     * handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    break;
                case MSG_FINISH:
                    installApk();
                    break;
            }
        }
    };

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Reached from the update button in showUpdateDialog. Both the negative button and any other
     * cancel of the dialog set cancelled, so the download thread stops after its current chunk and
     * never posts MSG_FINISH.
     */
    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");
        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                cancelled = true;
            }
        });

        // 监听取消按钮
        dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelled = true;
            }
        });
        dialog.show();
        // Started only after show, so progressBar and dialog are set before the thread or the
        // handler touch them.
        startDownload();
    }

    /**
     * Parses the remote new version code with Integer.valueOf, which throws NumberFormatException
     * on a non-numeric string, and compares it with the installed code. Local 12 and server 13
     * gives true; 13 and 13 gives false.
     */
    private boolean isUpdateAvailable() {
        int localVersion = getLocalVersionCode(context);
        int serverVersion = Integer.valueOf(RemoteConfigManager.getInstance(context)
                .getNewVersionCode());
        return serverVersion > localVersion;
    }

    /**
     * Reads versionCode for the package name written below, not for ctx's own package. If that
     * package is not found, it logs and returns 0, so any positive remote code then counts as
     * newer.
     */
    private int getLocalVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();

        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo("com.mg.lwxz", 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }


    private void showUpdateDialog() {
        // The empty title and message and the setView call are superseded: after show,
        // setContentView puts dialog_update directly in the window, and its views are looked up
        // through the window.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_update, null));
        dialog.show();
        // Width is Utils.getScreenW times 1.0, so the full screen width, and height fills the
        // parent.
        dialog.getWindow().setLayout((int) (Utils.getScreenW(context) * 1.0), WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.dialog_update);
        TextView textView = dialog.getWindow().findViewById(R.id.desc);
        // Falls back to a fixed description when the remote description is empty.
        if (StringUtil.isEmpty(RemoteConfigManager.getInstance(context).getNewVersionDesc())) {
            textView.setText("修复若干bug");
        } else {
            textView.setText(RemoteConfigManager.getInstance(context).getNewVersionDesc());
        }
        dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses this prompt before opening the progress dialog, which also starts the
                // download.
                dialog.dismiss();

                showProgressDialog();
            }
        });
    }

    private void installApk() {
        // Only the file the download thread writes, tmp.apk in downloadDir, is considered. A
        // missing file or a failed signature check ends here without any message.
        File apkFile = new File(downloadDir, "tmp.apk");
        if (!apkFile.exists() || !hasInstalledAppSignature(apkFile)) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    @SuppressWarnings("deprecation")
    private boolean hasInstalledAppSignature(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears cancelled first, so a cancel from an earlier dialog does not stop the new thread at
     * its first chunk.
     */
    private void startDownload() {
        cancelled = false;
        new DownloadThread().start();
    }

    /**
     * Accepts null for streams that were never opened, and logs a close failure instead of
     * throwing it, so the finally block in DownloadThread can close everything.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 下载线程
    private class DownloadThread extends Thread {
        /**
         * Streams the URL from remote config into Download/tmp.apk under external storage, 1024
         * bytes at a time, and posts progress after each read.
         */
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                String sdcard;
                // Nothing is downloaded unless the MANAGE_EXTERNAL_STORAGE check passes; otherwise
                // the thread goes straight to dismissing the dialog.
                if (PermissionUtils.checkPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    sdcard = Environment.getExternalStorageDirectory() + "/";

                    // 指定存储目录
                    downloadDir = sdcard + "Download";
                    URL url = new URL(RemoteConfigManager.getInstance(context).getNewVersionUrl());

                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    // 获得文件大小
                    int fileSize = conn.getContentLength();

                    // 连接输入流
                    is = conn.getInputStream();
                    File file = new File(downloadDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    File apkFile = new File(downloadDir, "tmp.apk");
                    fos = new FileOutputStream(apkFile);
                    int downLoadFileSize = 0;
                    byte[] buffer = new byte[1024];

                    while (true) {
                        int numread = is.read(buffer);
                        downLoadFileSize += numread;
                        // Float division keeps the fraction before scaling: with fileSize 204800
                        // and 102400 bytes read, 0.5 * 100 gives 50.
                        progress = (int) (((float) downLoadFileSize / fileSize) * 100);
                        handler.sendEmptyMessage(MSG_PROGRESS);
                        // A read of zero or less counts as end of stream. It is the only place
                        // MSG_FINISH is sent, so installation follows a completed download and
                        // never a cancelled one.
                        if (numread <= 0) {
                            handler.sendEmptyMessage(MSG_FINISH);
                            break;
                        }

                        fos.write(buffer, 0, numread);
                        // The chunk just read is written before the cancel check, so a cancelled
                        // download leaves a partial tmp.apk, for which installApk is not called.
                        if (cancelled) {
                            break;
                        }
                    }

                    fos.close();
                    is.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, failures included. closeQuietly and the null check cover
                // objects that were never opened.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Dismisses whichever progress dialog was shown, after success, cancel, failure or a
            // failed permission check.
            dialog.dismiss();
        }
    }

    /**
     * Returns true when the remote next release version is 0 or is at least the installed code, or
     * when the remote new version code is 0 or less. Next 10, installed 12, new 13 gives false;
     * next 12 with installed 12 gives true.
     */
    public boolean isForceUpdate() {
        if (Integer.valueOf(RemoteConfigManager.getInstance(context).getNextReleaseVersion()) == 0) {
            return true;
        }
        int localVersion = getLocalVersionCode(context);
        return Integer.valueOf(RemoteConfigManager.getInstance(context).getNextReleaseVersion()) >= localVersion || Integer.valueOf(RemoteConfigManager.getInstance(context).getNewVersionCode()) <= 0;
    }

    /**
     * Like showProgressDialog, but with DialogStyle and with no cancel button or cancel listener.
     * Nothing here sets cancelled, so the download runs until the stream ends or fails.
     */
    public void showProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle("正在更新");
        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = v.findViewById(R.id.update_progress);
        builder.setView(v);
        dialog = builder.create();
        dialog.show();
        startDownload();
    }

    /**
     * checkType == 2 时，若已是最新版本则弹出提示
     */
    public void checkUpdate(int checkType) {
        // Any checkType other than 2 stays silent when there is no newer version.
        if (isUpdateAvailable()) {
            showUpdateDialog();
        } else {
            if (checkType == 2) {
                ToastUtils.showToast(context, "已经是最新版本");
            }
        }
    }
}
