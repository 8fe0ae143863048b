/*
 * Builds the app's file paths as strings: a root folder on external storage, held in a static
 * field, plus fixed subfolder and file names appended to it or to the app's internal files
 * directory. Only initRootPath creates a folder, and only the root; subfolders and files must be
 * created by whoever writes there.
 */
package com.mg.lwxz.utils;

import android.os.Environment;

import com.mg.lwxz.BaseApplication;

import java.io.File;

/**
 * 用途:本地文件路径
 * <p>
 * Folder paths end with "/", so callers append file names directly. The root lies on the shared
 * storage (needs the storage permission); the "2" paths lie in the app's own files directory and
 * serve when there is no SD card access.
 */
public class CommonConfig {
    private static final String ROOT_DIR = "lwxz";

    /**
     * Computed when the class loads; initRootPath computes the same value again before creating
     * the folder.
     */
    private static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR + File.separator;

    /**
     * 创建根目录
     */
    public static void initRootPath() {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR + File.separator;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getRootPath() {
        return rootPath;
    }

    /**
     * Calls BaseApplication.getInstance() each time, so the internal paths need the application
     * instance to exist.
     */
    private static String getFilesPath() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator;
    }

    //配置文件
    public static String getConfPath() {
        // Paths are rebuilt from rootPath on every call, so they follow any later initRootPath;
        // getChargeFilePath, for one, gives rootPath + "conf/charge.data".
        return rootPath + "conf/";
    }

    //音频数据
    public static String getVoiceDataPath() {
        return rootPath + "voicedata/";
    }

    //无Sd卡时的音频数据
    public static String getInternalVoiceDataPath() {
        return getFilesPath() + "voicedata/";
    }

    public static String getMusicPath() {
        return rootPath + "music/";
    }

    public static String getLogPath() {
        return rootPath + "log/";
    }

    //临时文件
    public static String getTmpPath() {
        return rootPath + "tmp/";
    }

    //无Sd卡时的临时文件
    public static String getInternalTmpPath() {
        return getFilesPath() + "tmp/";
    }

    //导出的作品
    public static String getWorksPath() {
        return rootPath + "works/";
    }

    public static String getImagePath() {
        return rootPath + "image/";
    }

    public static String getSignPath() {
        return rootPath + "sign/";
    }

    public static String getDelayPath() {
        return rootPath + "delay/";
    }

    //裁剪后的图片
    public static String getCropPath() {
        // A fixed name under image/, e.g. root <storage>/lwxz/ gives
        // <storage>/lwxz/image/crop.jpg, so a second write to it replaces the first.
        return getImagePath() + "crop.jpg";
    }

    //二维码图片
    public static String getQRPath() {
        return getImagePath() + "qrcode.png";
    }

    //设备ID文件
    public static String getDevicePath() {
        // The device file lies under the internal files directory, so reading or writing it needs
        // no storage permission.
        return getInternalVoiceDataPath() + "device.data";
    }

    public static String getChargeFilePath() {
        return getConfPath() + "charge.data";
    }

    public static String getCouponFilePath() {
        return getConfPath() + "coupon.data";
    }

    public static String getTextSamplesFilePath() {
        return getConfPath() + "text_samples.data";
    }

    public static String getTextSamplesTypesFilePath() {
        return getConfPath() + "text_samples_type.data";
    }
}
