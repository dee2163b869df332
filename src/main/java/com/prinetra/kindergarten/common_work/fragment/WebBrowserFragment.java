/*
 * Web browser fragment that extends BrowserFragment with WebView touch focus, long-press image
 * saving, and forwarding of WebStateListener callbacks. At attach it picks a listener from the
 * parent fragment, or failing that the activity. Saving runs as a chain: a long press on an image
 * opens confirmSaveImage. After permission checks, SubscribeObserver calls saveImage, which either
 * decodes a base64 data URL and writes a JPEG in the background, or hands a remote URL to
 * SaveImageTask, SaveCallback and the toast runnables. Both background paths are registered in
 * DisposablePool under TAG2 and write into the public DCIM directory.
 */
package com.prinetra.kindergarten.common_work.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.prinetra.kindergarten.common_work.util.PermissionRequester;
import com.prinetra.x5webview.e.WebStateListener;
import com.prinetra.x5webview.f.BrowserFragment;
import com.pridavio.rxutil2.rxjava.AsyncTaskRunner;
import com.pridavio.rxutil2.rxjava.DisposablePool;
import com.pridavio.rxutil2.rxjava.task.RxAsyncTask;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebBrowserFragment extends BrowserFragment implements WebStateListener {
    private WebStateListener listener;
    private static final String TAG2 = "WebBrowserFragment";

    /**
     * 保存图片到文件
     */
    final void saveImage(final String imgUrl) {
        // A data URL is decoded in this process; anything else goes to FileUtils to fetch.
        boolean isBase64Image = imgUrl.startsWith("data:image");
        // The name is htjy plus a 14-digit timestamp to the second plus .jpg, so two saves within
        // the same second get the same name and the later one overwrites the earlier.
        final String fileName = "htjy" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        if (isBase64Image) {
            //base64图片特殊处理
            DisposablePool.getInstance().add(TAG2, AsyncTaskRunner.execute(new RxAsyncTask<Object, Boolean>(this) {
                @Override
                public Boolean doInBackground(Object o) {
                    // A null bitmap, meaning the bytes were not a decodable image, yields false
                    // and a failure toast.
                    Bitmap bitmap = decodeBase64Bitmap(imgUrl);
                    if (bitmap != null) {
                        return writeBitmapToFile(bitmap, fileName);
                    }
                    return false;
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    Toast.makeText(getActivity(), aBoolean ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                }
            }));
        } else {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            // The fragment is passed twice, once as the owner whose context and activity are used
            // and once as the task tag.
            DisposablePool.getInstance().add(TAG2, AsyncTaskRunner.execute(new SaveImageTask(this, this, imgUrl, path, fileName)));
        }
    }

    private void confirmSaveImage(final String url) {
        new AlertDialog.Builder(getActivity())
                .setTitle("是否保存图片到本地?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // PermissionRequester must succeed first; RxPermissions then asks for
                        // WRITE_EXTERNAL_STORAGE again, and its result is what actually triggers
                        // the save.
                        PermissionRequester.requestPermissions(getActivity(), () -> {
                            new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new SubscribeObserver(WebBrowserFragment.this, url));
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    /**
     * 将bitmap保存到文件
     */
    private boolean writeBitmapToFile(Bitmap bitmap, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the top JPEG setting; the format is fixed to JPEG whatever the source
            // image type, matching the .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            //发广播通知系统图库刷新
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream was already closed on success, so this second close is ignored. If
                // the FileOutputStream was never opened it is null, and the resulting exception is
                // swallowed here.
                outputStream.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 将base64图片解码成bitmap
     */
    public Bitmap decodeBase64Bitmap(String imgUrl) {
        // Takes the text after the first comma, so "data:image/png;base64,AAAA" gives "AAAA".
        // Input with no comma throws ArrayIndexOutOfBoundsException.
        String imgContent = imgUrl.split(",")[1];
        byte[] bytes = Base64.decode(imgContent, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    @Override
    public void init(final WebView webView) {
        // When NetworkUtils.isWifiConnected() returns true, media may autoplay without a user gesture.
        if (NetworkUtils.isWifiConnected()) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //按下或抬起时让 WebView 获取焦点
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and clicks still
                // work after focus is taken.
                return false;
            }
        });
        //设置长按监听
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                int type = hitTestResult.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Saving is allowed unless the arguments explicitly set canSave to false; with
                    // no arguments or no such key it stays on.
                    if (getArguments() != null && !getArguments().getBoolean("canSave", true)) {
                        return false;
                    }
                    final String imgUrl = hitTestResult.getExtra();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        confirmSaveImage(imgUrl);
                    }
                    // The press is consumed for any image hit even when the URL is empty, so no
                    // default long-press handling runs then.
                    return true;
                }
                // Non-image hits return false so the WebView's own long-press behavior, such as
                // text selection, continues.
                return false;
            }
        });
        if (listener != null) {
            // The listener's init runs after this setup, so it may replace the touch or long-click
            // listeners set above.
            listener.init(webView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes precedence over the host activity; if neither implements
        // WebStateListener, listener stays null and every callback below does nothing.
        if (getParentFragment() instanceof WebStateListener) {
            listener = (WebStateListener) getParentFragment();
        } else if (getActivity() instanceof WebStateListener) {
            listener = (WebStateListener) getActivity();
        }
    }

    @Override
    public void onCheckStatusAfterFinish(WebView webView) {
        if (listener != null) {
            listener.onCheckStatusAfterFinish(webView);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (listener != null) {
            listener.onReceivedTitle(webView, title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (listener != null) {
            return listener.shouldOverrideUrlLoading(webView, url);
        }
        // With no listener, false lets the WebView load the URL itself.
        return false;
    }


}
