/*
 * Helpers for saving a remote image to a folder: a storage-state check, a MIME sniff that picks
 * between .gif and .jpg, and a download-and-copy routine. The routine reports the outcome through
 * SaveCallback and asks the media scanner to index the saved file.
 */
package com.prinetra.app.common_util.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 传入图片文件路径，判断图片的后缀名(只支持jpg和gif）
     *
     * @return 后缀名字符串包含"."譬如(.jpg)
     */
    public static String getImageExtension(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header to fill outMimeType without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String mimeType = options.outMimeType;//输出：image/jpg MimeType=固定字符串(即image/)+后缀名
        if (!TextUtils.isEmpty(mimeType)) {
            try {
                // Index 6 skips the "image/" prefix, so "image/gif" yields "gif" and returns
                // ".gif". "image/png", a null MIME type from an unreadable file, or anything else
                // falls through to ".jpg".
                String extension = mimeType.substring(6, mimeType.length());
                if ("gif".equals(extension)) {
                    return ".gif";
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return ".jpg";
    }

    /**
     * 判断外部存储是否可以用
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * 保存图片到指定目录，并刷新系统媒体库
     * <p>
     * 使用 glide框架下载图片转成File形式
     *
     * @param url 图片url
     */
    public static void saveImageToDirectory(final Context context, String url, String directory, String imageName, SaveCallback callback) {
        // Fails early, without touching the network, when storage is unavailable or the URL is
        // null or empty.
        if (!isExternalStorageMounted() || TextUtils.isEmpty(url)) {
            callback.onSaveFailed();
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            // get() waits for the download and hands back a local File, so this method blocks its
            // caller until then.
            File sourceFile = Glide.with(context)
                    .download(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();//下载原图
            if (sourceFile == null || !sourceFile.exists()) {
                callback.onSaveFailed();
                return;
            }
            File dirFile = new File(directory);//获取相册directory
            if (!dirFile.exists()) {
                // mkdirs also creates any missing parent folders.
                dirFile.mkdirs();
            }
            File saveFile = new File(dirFile, imageName + FileUtils.getImageExtension(sourceFile.getAbsolutePath()));
            is = new FileInputStream(sourceFile);
            os = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the copy, and only the len
            // bytes actually read are written.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            //保存文件后刷新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(saveFile);
            intent.setData(uri);
            // The scan broadcast lets gallery apps see the new file, and success is reported only
            // after it is sent.
            context.sendBroadcast(intent);
            callback.onSaveSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSaveFailed();
        } finally {
            if (is != null) {
                try {
                    is.close();
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface SaveCallback {
        /**
         * 保存成功
         */
        void onSaveSuccess();

        /**
         * 保存失败
         */
        void onSaveFailed();
    }

}
