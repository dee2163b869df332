/*
 * Turns a drawable resource into a bitmap, optionally scaled to a given width and height, and
 * paints it through a BitmapShader as a circle or a rounded rectangle. The shader has no local
 * matrix, so bitmap pixels line up with the canvas origin. Circle mode draws at the canvas origin
 * and ignores the bounds. Round-rect mode fills the bounds cached by setBounds, so setBounds must
 * run before draw in that mode. The static drawableToBitmap helper does the opposite job,
 * rasterising any Drawable into a new bitmap.
 */
package com.prinetra.app.common_util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @Description: 将bitmap 裁剪成圆形或圆角矩形
 */
public class RoundImageDrawable extends Drawable {
    /**
     * size is the smaller bitmap dimension, and radius starts at half of it, so the default circle
     * just fits the shorter side.
     */
    private int size;
    private int radius;

    private Paint paint;
    private Bitmap bitmap;

    /**
     * The corner radius is 30 px until setCornerRatio replaces it.
     */
    private int cornerRadius = 30;//圆角半径
    private int shape = SHAPE_CIRCLE;// 默认圆形

    public static final int SHAPE_ROUND_RECT = 1; // 圆角矩形
    public static final int SHAPE_CIRCLE = 2;//圆形

    public RoundImageDrawable(Context context, int resId) {
        this(context, resId, 0, 0);
    }

    public RoundImageDrawable(Context context, int resId, int width, int height) {
        Bitmap oldBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // A non-zero width scales x and y independently to width × height, so the aspect ratio is
        // not kept. A 200×100 resource asked for 100×100 is scaled by 0.5 and 1.0.
        if (width != 0) {
            Matrix matrix = new Matrix();
            // x轴和y轴的缩放比例
            matrix.postScale((float) width / (float) oldBitmap.getWidth(), (float) height / (float) oldBitmap.getHeight());
            this.bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
        } else {
            this.bitmap = oldBitmap;
        }

        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗据齿
        paint.setDither(true);//设定了绘制方式，那么在绘制时就会对颜色进行抖动，使颜色的过渡更平滑。
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));//设置渲染器
        // Measured after scaling, so size and radius follow the requested dimensions.
        this.size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        this.radius = (size ) / 2;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Only a zero width switches both dimensions to the intrinsic size. A zero height alone is
        // left as given.
        if (width == 0) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        // 如果drawable不是不透明的，那么就用ARGB_8888，否则就用RGB_565
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The ratio is taken against the bitmap width and truncated: 0.1 on a 305 px wide bitmap gives
     * 30.
     */
    public void setCornerRatio(float cornerRatio) {
        cornerRadius = (int) (cornerRatio * bitmap.getWidth());
    }
    public void setShape(int shape) {
        this.shape = shape;
    }

    private RectF bounds;

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (shape == SHAPE_CIRCLE){
            // The centre uses integer division, so a 101 px size centres at (50, 50).
            canvas.drawCircle(size / 2, size / 2, radius, paint);
        }else{
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public int getOpacity() {
        // The area outside the circle or corners stays transparent, so the drawable always reports
        // itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Caches the bounds as a RectF for drawRoundRect.
        bounds  = new RectF(left,top,right,bottom);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // Circle mode reports a size × size square. Round-rect mode reports the full bitmap size.
        return shape == SHAPE_CIRCLE ? size : bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return shape == SHAPE_CIRCLE ? size : bitmap.getWidth();
    }
}
