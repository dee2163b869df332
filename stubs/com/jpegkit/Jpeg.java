// Stand-in for JpegKit's Jpeg (not served): a JPEG in memory, decoded and re-encoded through android.graphics.
package com.jpegkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class Jpeg {

    private byte[] jpegBytes;
    private int width;
    private int height;

    public Jpeg(byte[] jpegBytes) {
        setBytes(jpegBytes);
    }

    private void setBytes(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        jpegBytes = bytes;
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getJpegBytes() {
        return jpegBytes;
    }

    /** Keeps only the part inside crop, re-encoded as JPEG. */
    public void crop(Rect crop) {
        // JpegKit crops through native libjpeg-turbo; this instead decodes the whole JPEG to a
        // Bitmap and re-encodes the part at quality 100.
        Bitmap full = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
        if (full == null) {
            throw new IllegalStateException("not a decodable JPEG");
        }
        Bitmap part = Bitmap.createBitmap(full, crop.left, crop.top, crop.width(), crop.height());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.compress(Bitmap.CompressFormat.JPEG, 100, out);
        setBytes(out.toByteArray());
    }
}
