/*
 * Wraps cloud upload and download calls with progress and error UI. uploadFile shows a progress
 * dialog and feeds upload progress into it on the UI thread. On success it stores the returned URL
 * in CommonSetting, chosen by file suffix, and then notifies the caller. requestFile and
 * submitRequest pass the returned URL to a one-argument callback and show an alert on failure,
 * while downloadFile reports its outcome only through its callback. Every method except
 * downloadFile casts the supplied Context to Activity, so each must be given an Activity.
 */
package com.mg.app.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.mg.lwxz.R;
import com.mg.lwxz.cloud.CloudApi;
import com.mg.lwxz.cloud.UploadCallback;
import com.mg.lwxz.ui.dialog.CommonDialog;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.DownloadUtil;

import com.mg.baseutils.DebugLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class CloudFileManager {

    public enum ExportType{
        ExportVideoAlbumType,
        ExportVideoType,
        ExportFileType,
        ExportLinkType,
        ExportCardType,
        ExportToQQ,
        ExportToWX,
        ExportToUStorage,
        ExportToOther,
        RealCardType,
        RealToQQ,
        RealToWX,
        RealToUStorage,
        RealToOther,
        RealAlbumType,
        RealVideoType,
    }

    /**
     * Completion callback for uploadFile and downloadFile; downloadFile passes the exception's
     * message to onError, and that message may be null.
     */
    public interface ResultCallback
    {
        void onSuccess();
        void onError( String error );
    }

    public interface VoidCallback
    {
        void onSuccess();
    }

    Context hostActivity;
    /**
     * Shared between uploadFile and its callbacks; each uploadFile call replaces it, so callbacks
     * of an earlier upload act on whichever dialog is current.
     */
    CommonDialog progressDialog;
    /**
     * Reset at the start of each upload and set when the user cancels from the dialog, so a
     * failure reported after cancelling shows no alert.
     */
    boolean uploadCancelled = false;

    static final int MODE_FIRST = 0;
    static final int MODE_SECOND = 1;
    static final int MODE_THIRD = 2;
    /**
     * Requires an Activity context and a non-null prefix; callback1 is told only of success, and a
     * failure is shown to the user as an alert instead.
     */
    void uploadFile(final String url, final String uploadPath, final String prefix, final ResultCallback callback1, final Context context )
    {
        uploadCancelled = false;
        // The dialog's right button triggers onPositive, which asks CloudApi to cancel the upload
        // and records the cancel in uploadCancelled.
        progressDialog = new CommonDialog(context, new CommonDialog.ButtonListener() {
            @Override
            public void onPositive() {
                CloudApi.instance(context).cancelUpload();
                uploadCancelled = true;
            }

            @Override
            public void onNegative() {

            }
        });
        progressDialog.showWithRightButton(context.getString(R.string.UploadFileToCloud), "取消");
        progressDialog.showProgressLine(0);
        // A fresh random UUID string is passed with every upload.
        UUID uuid = UUID.randomUUID();
        CloudApi.instance(context).upload(uploadPath, url, uuid.toString(), prefix, null, new UploadCallback() {
            @Override
            public void onResult(final boolean bSuccess, final String msg, final String url) {
                progressDialog.dismissDialog();
                DebugLog.d("上传完成--------------------------------------------------------" );
                // The second dismiss is guarded so it runs only while the hosting activity is
                // neither finishing nor destroyed.
                if( !((Activity)context).isFinishing() && !((Activity)context).isDestroyed() ) {
                    progressDialog.dismissDialog();
                }
                if( bSuccess ){

                    // The suffix picks where the returned URL is kept: "mp3" goes to the
                    // background-music setting, "png" to the feedback setting, and any other
                    // suffix, e.g. "mp4", to the video setting.
                    if( prefix.equals( "mp3" ) )
                        CommonSetting.instance().setBackgroundMusicUrl( url );
                    else if( prefix.equals( "png") )
                        CommonSetting.instance().setFeedBackUrl( url );
                    else
                        CommonSetting.instance().setVideoUrl( url );
                    callback1.onSuccess();
                }
                else {
                    // No alert when the activity is finishing or the user cancelled, so cancelling
                    // does not pop up an error.
                    if (!((Activity) context).isFinishing() && !uploadCancelled){
                        new AlertDialog.Builder(context)
                                .setTitle(null).setMessage(msg)
                                .setPositiveButton(context.getString(R.string.OK), null).show();
                    }
                }
            }

            @Override
            public void onProgress(final float per) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // per is a fraction scaled onto a 0 to 100 bar; e.g. 0.425 becomes 42
                        // because the int cast truncates.
                        progressDialog.updateProgress(100, (int) (per * 100));
                    }
                });
            }
        } );
    }

    /**
     * 下载文件
     * @param url
     * @param path
     */
    void downloadFile(final String url, String path, String filename, final ResultCallback callback )
    {
        // Only a malformed url fails here; otherwise DownloadUtil reports the outcome through the
        // listener, and intermediate progress is ignored.
        try {
            DownloadUtil.get().download(new URL(url), path, filename, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    DebugLog.d("onSuccess url = " + url );
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.onError( e.getMessage() );
                }
            });
        } catch (MalformedURLException e) {
            // Reported synchronously on the calling thread, before any download starts and before
            // this method returns.
            callback.onError( e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * 请求获取上传链接
     * @param context
     * @param filename
     * @param prefix
     * @param callback
     */
    void requestFile( final Context context, String filename, String prefix, final com.mg.lwxz.callback.ResultCallback callback )
    {
        // Asks CloudApi for a URL for the given name and suffix; success hands the URL to the
        // caller, and failure shows only an alert, and only while the activity is not finishing.
        CloudApi.instance(context).requestUrl( filename, prefix, "", new UploadCallback(){
            @Override
            public void onResult(boolean bSuccess, String msg, String url){
                if( bSuccess ){
                    callback.onSuccess( url );
                }
                else {
                    if( !((Activity)context).isFinishing() ) {
                        new AlertDialog.Builder(context)
                                .setTitle(null).setMessage(msg)
                                .setPositiveButton(context.getString(R.string.OK), null).show();
                    }
                }
            }
            @Override
            public void onProgress(float per){

            }
        } );
    }

    /**
     * 提交请求上传链接
     * @param file
     * @param uploadPath
     * @param prefix
     * @param callback
     * @param context
     */
    void submitRequest(String file, String uploadPath, String prefix, com.mg.lwxz.callback.ResultCallback callback, final Context context )
    {
        // Uploads without a progress dialog or cancel button; success hands the returned URL to
        // callback, and failure shows an alert in the same way as requestFile.
        CloudApi.instance(context).upload( uploadPath, file, prefix, "", "", new UploadCallback(){
            @Override
            public void onResult(boolean bSuccess, String msg, String url){
                if( bSuccess ){
                    callback.onSuccess( url );
                }
                else {
                    if( !((Activity)context).isFinishing() ) {
                        new AlertDialog.Builder(context)
                                .setTitle(null).setMessage(msg)
                                .setPositiveButton(context.getString(R.string.OK), null).show();
                    }
                }
            }
            @Override
            public void onProgress(float per){

            }
        } );
    }
}
