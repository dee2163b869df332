// Stand-in for JpegKit's JpegImageView (not served): an ImageView that shows a Jpeg.
package com.jpegkit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JpegImageView extends ImageView {

    private Jpeg jpeg;

    public JpegImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Jpeg getJpeg() {
        return jpeg;
    }

    public void setJpeg(Jpeg jpeg) {
        this.jpeg = jpeg;
        byte[] bytes = jpeg == null ? null : jpeg.getJpegBytes();
        setImageBitmap(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
