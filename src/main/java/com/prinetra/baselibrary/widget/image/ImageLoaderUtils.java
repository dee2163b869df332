/*
 * File helpers of GlideImageLoader: cache size, storage state and the suffix of a cached image.
 */
package com.prinetra.baselibrary.widget.image;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

public final class ImageLoaderUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private ImageLoaderUtils() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Bytes of all files below file (of file itself when it is not a folder).
     */
    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * A byte count with two decimals in the largest unit below 1024 of it, e.g. 1536 gives "1.50KB".
     */
    public static String getFormatSize(double size) {
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return BigDecimal.valueOf(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }

    /**
     * The suffix, dot included, of the image in the file: Glide's cache files carry none, so it is
     * taken from the first bytes (JPEG, PNG, GIF, WebP), else from the path ("" when it has none).
     */
    public static String getFileSuffix(String path) {
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            n = Math.max(0, in.read(head));
        } catch (IOException ignored) {
        }
        String magic = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        if (magic.startsWith("\u00FF\u00D8\u00FF")) {
            return ".jpg";
        } else if (magic.startsWith("\u0089PNG")) {
            return ".png";
        } else if (magic.startsWith("GIF8")) {
            return ".gif";
        } else if (magic.startsWith("RIFF") && magic.endsWith("WEBP")) {
            return ".webp";
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf(File.separatorChar) ? path.substring(dot) : "";
    }
}
