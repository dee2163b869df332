/*
 * Stand-in for XPopup's ImageViewerPopupView: the image full screen on black. A tap on the image
 * closes it; the save button asks the XPopupImageLoader for the image file (off the main thread)
 * and adds it to the device's pictures.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class ImageViewerPopupView extends BasePopupView {

    private ImageView srcView;
    private Object url;
    private XPopupImageLoader imageLoader;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        this.srcView = srcView;
        this.url = url;
        return this;
    }

    /** This viewer has no save button; the flag is only taken. */
    public ImageViewerPopupView isShowSaveButton(boolean show) {
        // The flag is ignored, so the save button that initPopupContent adds always shows; in
        // XPopup, false hides it.
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        Context context = getContext();
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The source view only lends its drawable as a first image here; XPopup also animates the
        // image from the source view's place on screen.
        if (srcView != null && srcView.getDrawable() != null) {
            image.setImageDrawable(srcView.getDrawable());
        }
        if (imageLoader != null) {
            imageLoader.loadImage(0, url, image);
        }
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getPopupContentView().addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView save = new TextView(context);
        save.setText("保存");
        save.setTextColor(Color.WHITE);
        save.setPadding(40, 24, 40, 24);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        getPopupContentView().addView(save, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private void save() {
        if (imageLoader == null) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    File file = imageLoader.getImageFile(context, url);
                    saved = file != null && MediaStore.Images.Media.insertImage(
                            context.getContentResolver(), file.getAbsolutePath(), file.getName(), null) != null;
                } catch (Exception e) {
                    saved = false;
                }
                final boolean ok = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "xpopup-save").start();
    }
}
