/*
 * Downloads an image as a Bitmap and writes it as a maximum-quality JPEG into a subfolder of the
 * public Pictures directory. It then registers the file with MediaStore.
 */
package com.prinetra.app.common_util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

/**
 * 保存Bitmap
 */

public class ImageSaver {
    /**
     * 下载并保存Bitmap
     */
    public static void downloadAndSave(final Context context, String url, final Callback callback) {
        Bitmap bitmap;
        try {
            // get() blocks until the bitmap is ready, so this runs on a background thread. If the
            // wait is interrupted or the download fails, a toast is shown on the main thread and
            // the callback reports false.
            bitmap = Glide.with(context).asBitmap().load(url).submit().get();
            saveBitmap(context, bitmap, callback);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Failed to download image.", Toast.LENGTH_SHORT).show());
            if (callback != null) {
                callback.onResult(false);
            }
        }

    }

    private static File createImageFile(Context context) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YourAppDirectoryName");

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null;
            }
        }

        // The name is IMG_ followed by the current epoch milliseconds and .jpg. A null return
        // means the folder could not be created.
        return new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    private static void saveBitmap(Context context, Bitmap bitmap, Callback callback) {
        File imageFile = createImageFile(context);
        if (imageFile == null) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Failed to save image.", Toast.LENGTH_SHORT).show());
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        OutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting. The stream is closed before insertImage
            // reads the file back by its path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);

            // The callback is optional. It reports true after the MediaStore insert and false on
            // an IOException or when no file could be created.
            if (callback != null) {
                callback.onResult(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public interface Callback {
        void onResult(boolean result);
    }
}
