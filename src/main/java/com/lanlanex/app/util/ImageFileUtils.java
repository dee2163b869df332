/*
 * Two helpers for image files: one resizes a bitmap to exact dimensions through a scaling matrix,
 * the other makes sure a directory exists under the external storage root and returns its path, or
 * null on failure.
 */
package com.lanlanex.app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;

public class ImageFileUtils {
	/**
	 * Scale the picture to the specified size
	 * @param bitmap the picture to scale
     * @param dstWidth the destination width
     * @param dstHeight the destination height
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float dstWidth, float dstHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Each axis gets its own factor, so the aspect ratio is not kept. For example, 200x100
		// scaled to 100x100 gives factors 0.5 and 1.0.
		float scaleWidth = dstWidth / width;
		float scaleHeight = dstHeight / height;
		// ——取得想要缩放的matrix参数——
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// ——得到新的图片——
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newBmp;
	}

	public static String createExternalDir(String dir) {
		String log = "createDir dir = " + dir;
		String path = null;

		try {
			String sdStatus = Environment.getExternalStorageState();
			// When storage is not mounted, nothing is created and path stays null.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				String error = "external storage status error, status is "
						+ sdStatus;
			} else {
				// The returned path always ends with a slash, for example root + "/photos/".
				String dirPath = Environment.getExternalStorageDirectory() + "/" + dir
						+ "/";

				File dirFile = new File(dirPath);

				boolean result = true;

				if(!dirFile.exists()) {
					result = dirFile.mkdirs();
				}
				// A directory that already exists counts as success. A failed mkdirs leaves path
				// null.
				if (result) {
					path = dirPath;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
