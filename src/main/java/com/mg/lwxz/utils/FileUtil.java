/*
 * Static helpers that read text from assets and files, write, copy, delete and rename files, and
 * save images and videos into the shared media collections through MediaStore. The text readers
 * and writers catch IOException, print it and return what they have, whereas copyFile throws to
 * its caller. The two MediaStore savers insert a row first, stream the data into its Uri, and
 * delete the row again if writing fails.
 */
package com.mg.lwxz.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 用途:文件读写
 * <p>
 */
public class FileUtil {

    /**
     * 读取assets下的文件，读不到时返回""
     */
    public static String readJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so "{" and "}" on two lines read as "{}",
                // and line breaks inside the text are lost.
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If an IOException occurs part-way through, the text read before it is returned, and ""
        // is returned if the file could not be opened at all.
        return sb.toString();
    }

    /**
     * 读取文本文件，行之间保留换行
     */
    public static String readTxt(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The newline goes before every line but the first, so a file holding "a\nb\n"
                // reads back as "a\nb" with no trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 保存文本，append为true时追加到文件末尾，否则覆盖。上级目录不存在时先创建
     */
    public static void saveFile(String path, String content, boolean append) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // getParentFile is null for a bare name such as "a.txt", and then no folder is
            // created.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileWriter writer = new FileWriter(file, append)) {
                writer.write(content);
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            // copyFile overwrites an existing dest, and the loop ends when read returns -1 at the
            // end of the file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    public static boolean isExist(String path) {
        // A null or empty path counts as absent before a File is built, since new File(null) would
        // throw NullPointerException.
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }

    public static boolean isExistFolder(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static void delFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Only plain files are deleted here; a folder path is left alone, and delAllFile handles
        // folders.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除文件夹下的所有文件及子文件夹，文件夹本身保留
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        // listFiles returns null when the path is missing or is not a folder, and that null ends
        // the recursion.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a folder that is not
                // empty.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    public static void renameFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        if (file.exists()) {
            // The target is a full path, so besides renaming this can move the file to another
            // folder.
            file.renameTo(new File(newPath));
        }
    }

    /**
     * 文件大小（字节），文件不存在时为0
     */
    public static long getFileSize(Context context, String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /**
     * 路径中最后一个"/"之后的文件名
     */
    public static String extractFileName(String path) {
        if (StringUtil.isEmpty(path)) {
            return "";
        }
        // With no "/", lastIndexOf gives -1 and the whole string is returned: "a/b/c.png" gives
        // "c.png", and "c.png" stays "c.png".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 去掉扩展名的文件名
     */
    public static String getFileNameNoEx(String fileName) {
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            // Only the last dot counts, so "a.tar.gz" gives "a.tar", and a name starting with a
            // dot such as ".nomedia" gives "".
            if (dot > -1) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    /**
     * 图片存入相册（Pictures目录，经MediaStore），存好时返回true
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the provider refuses the row, and nothing is written in that
        // case.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the row keeps a half-written entry out of the gallery.
            resolver.delete(uri, null, null);
            return false;
        }
    }

    /**
     * 视频存入相册（Movies目录，经MediaStore），成功后提示用户
     */
    public static void saveVideoToMediaStore(File file, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // Toast needs a thread with a Looper, so this method has to be called on the main
            // thread or another Looper thread.
            Toast.makeText(context, "视频已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            Toast.makeText(context, "视频保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
