/*
 * Camera screen built on JCameraView_header that adds volume-key capture, an optional
 * InterceptWork and a caller Bundle that the view renders. Callers pass "mode", and optionally a
 * serialized InterceptWork and a Bundle under EXTRA_YOURS. onCreate builds an RxJava stream fed by
 * dispatchKeyEvent, wires the view's listeners and then calls checkPermissions. With an
 * InterceptWork present, each photo or video goes to its intercept method along with the Bundle,
 * and the returned value chooses between finishing and resetting the view for another shot.
 * Without one, the path returns through setResult. permissionGranted gates onResume and onError.
 */
package com.cjt2325.cameralibrary.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.cjt2325.cameralibrary.CameraManager2;
import com.cjt2325.cameralibrary.JCameraView_header;
import com.cjt2325.cameralibrary.R;
import com.cjt2325.cameralibrary.intercept.InterceptWork;
import com.cjt2325.cameralibrary.listener.CameraErrorListener;
import com.cjt2325.cameralibrary.listener.InterceptCaptureListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.cjt2325.cameralibrary.util.PermissionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class WXCameraActivity_header extends AppCompatActivity {

    private static final String TAG = WXCameraActivity_header.class.getSimpleName();

    private JCameraView_header cameraView;
    private final int requestCode = 100;

    /**
     * Captured when onCreate subscribes to the Observable and null until then, which is why
     * dispatchKeyEvent checks it.
     */
    private ObservableEmitter<Object> emitter;

    public static void goHereForResult(Activity activity, int requestCode, int mode) {
        Intent intent = new Intent(activity, WXCameraActivity_header.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Intent extra keys; within this class only INTERCEPTWORK and EXTRA_YOURS are read or written.
     */
    public static final String CLASS = "CLASS";
    public static final String EXTRA_YOURS = "EXTRA_YOURS";
    public static final String INTERCEPTWORK = "INTERCEPTWORK";
    public static final String NAME = "NAME";
    public static final String POSITION = "POSITION";
    public static final String STUDENT_BEAN_LIST = "STUDENT_BEAN_LIST";
    public static final String TYPE = "TYPE";


    /**
     * @param iw          拦截器，若不需要则传null
     * @param list        在上层页面需要的数据，若不需要，传null 或不传该参数
     */
    public static void goHereForResult(Activity activity, int requestCode, int type,
        InterceptWork iw,
        Bundle list) {
        // iw is read back with getSerializableExtra, so an InterceptWork must be Serializable.
        // list is stored under EXTRA_YOURS, which feeds updateView and is copied into each
        // intercepted result.
        Intent intent = new Intent(activity, WXCameraActivity_header.class);
        intent.putExtra("mode", type);
        intent.putExtra(INTERCEPTWORK, iw);

        intent.putExtra(EXTRA_YOURS, list);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant without an interceptor or Bundle; the result reaches the fragment.
     */
    public static void goHereForResult(Fragment fragment, int requestCode, int type) {
        Intent intent = new Intent(fragment.getContext(), WXCameraActivity_header.class);
        intent.putExtra("mode", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant carrying the same interceptor and Bundle extras as the activity overload.
     */
    public static void goHereForResult(Fragment fragment, int requestCode, int type,
        InterceptWork iw,
        Bundle list) {
        Intent intent = new Intent(fragment.getContext(), WXCameraActivity_header.class);
        intent.putExtra("mode", type);
        intent.putExtra(INTERCEPTWORK, iw);
        intent.putExtra(EXTRA_YOURS, list);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Gates both onResume and the error listener's finish.
     */
    private boolean permissionGranted = false;

    /**
     * Same flow as the plain activity, comparing each check against PERMISSION_GRANTED. Any
     * failure hands PermissionUtil a callback that requests all three permissions under
     * requestCode.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this,
                "android.permission.RECORD_AUDIO") !=
                PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this,
                "android.permission.CAMERA") !=
                PackageManager.PERMISSION_GRANTED) {
                PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void action() {
                        ActivityCompat.requestPermissions(WXCameraActivity_header.this,
                            new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA},
                            requestCode);
                    }
                }, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionGranted = false;
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }
    }

    /**
     * Hands the launching intent's EXTRA_YOURS Bundle to the view; getBundleExtra gives null when
     * a caller sent none.
     */
    private void updateView() {
        cameraView.updateView(
            getIntent().getBundleExtra(EXTRA_YOURS));
    }

    /**
     * 拍照
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both volume keys are consumed whether or not the emitter exists, so they never change
        // the volume here. Down and up events each push one item into the throttled stream.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
            event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            if (emitter != null) {
                emitter.onNext("");
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //音量键拍照，500毫秒内只响应一次
        Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    emitter = e;
                }
            })
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    WXCameraActivity_header.this.cameraView.capture();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        // Fullscreen flag and portrait lock are set before the layout is inflated.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_wxcamera_header);

        cameraView = (JCameraView_header) findViewById(R.id.jcameraview);
        Intent intent = getIntent();
        final int action = intent.getIntExtra("mode", 259);
        // Null when the caller used an overload without an interceptor; every listener below
        // checks for this.
        final InterceptWork iw = (InterceptWork) intent.getSerializableExtra(INTERCEPTWORK);

        // The caller Bundle is shown before the remaining view setup.
        updateView();

        //设置视频保存路径
        cameraView.setSaveVideoPath(getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
            + File.separator + "xtl");

        cameraView.setFeatures(intent.getIntExtra("mode", 259));
        cameraView.setTip(action == 259 ? "轻触拍照，长按摄像" : "");
        // Same save path, features, tip and quality as the plain activity.
        cameraView.setMediaQuality(1600000);
        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onAudioPermissionError() {
                //错误监听
                Toast.makeText(WXCameraActivity_header.this, "请赋予录音权限", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                // Before permissions are granted an error does nothing and the activity stays
                // open. Afterwards it returns RESULT_OK with no path extras.
                if (permissionGranted) {
                    Intent intent = new Intent();
                    WXCameraActivity_header.this.setResult(RESULT_OK, intent);
                    WXCameraActivity_header.this.finish();
                }
            }
        });

        cameraView.setJCameraLisenter(new InterceptCaptureListener() {
            @Override
            public void onCustomAction() {
                if (iw != null) {
                    iw.onCustomAction(WXCameraActivity_header.this);
                }
            }

            @Override
            public void quit() {
                finish();
            }

            @Override
            public void captureSuccess(Bitmap bitmap) {
                String path = FileUtil.saveBitmap(
                    WXCameraActivity_header.this,
                    "demo_app", bitmap);
                WXCameraActivity_header.this.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                Intent intent = new Intent();
                intent.putExtra("path_pic", path);

                if (iw != null) {
                    intent.putExtra(EXTRA_YOURS,
                        WXCameraActivity_header.this.getIntent()
                            .getBundleExtra(EXTRA_YOURS));
                    if (!iw.intercept(WXCameraActivity_header.this, intent)) {
                        WXCameraActivity_header.this.finish();
                    } else {
                        cameraView.reset();
                    }
                } else {
                    WXCameraActivity_header.this.setResult(RESULT_OK, intent);
                    WXCameraActivity_header.this.finish();
                }

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                WXCameraActivity_header.this.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
                Intent intent = new Intent();
                intent.putExtra("path_video", url);
                if (iw != null) {
                    intent.putExtra(EXTRA_YOURS,
                        WXCameraActivity_header.this.getIntent()
                            .getBundleExtra(EXTRA_YOURS));
                    if (!iw.intercept(WXCameraActivity_header.this, intent)) {
                        WXCameraActivity_header.this.finish();
                    } else {
                        cameraView.reset();
                    }
                } else {
                    WXCameraActivity_header.this.setResult(RESULT_OK, intent);
                    WXCameraActivity_header.this.finish();
                }
            }
        });

        checkPermissions();
    }

    /**
     * Forwards the flag straight to the view's showPreview.
     */
    public void showPreview(boolean show) {
        cameraView.showPreview(show);
    }

    /**
     * Merges the entries into the Bundle held by the launching intent, overwriting matching keys,
     * and then re-renders. Later results copy that same Bundle, so they carry the merged values
     * under EXTRA_YOURS.
     */
    public void updateView(Bundle bundle) {
        Bundle yours = getIntent().getBundleExtra(EXTRA_YOURS);
        if (yours == null) {
            yours = new Bundle();
            getIntent().putExtra(EXTRA_YOURS, yours);
        }
        yours.putAll(bundle);
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the view on every pause, regardless of permission state.
        cameraView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
            grantResults);
        if (requestCode == this.requestCode && grantResults.length >= 1) {
            // Counts non-granted results in the first three slots; only a total of zero counts as
            // success.
            int i = 0
                + ((grantResults[0] == PackageManager.PERMISSION_GRANTED) ? 0 : 1)
                + ((grantResults[1] == PackageManager.PERMISSION_GRANTED) ? 0 : 1)
                + ((grantResults[2] == PackageManager.PERMISSION_GRANTED) ? 0 : 1);
            if (i == 0) {
                permissionGranted = true;
                // If CameraManager2 holds no camera yet, it opens one and the view resumes from
                // the ready callback; otherwise the view resumes at once.
                if (CameraManager2.getInstance().getCamera() == null) {
                    CameraManager2.getInstance()
                        .open(new CameraManager2.ReadyCallback() {
                            @Override
                            public void onReady() {
                                cameraView.onResume();
                            }
                        });
                } else {
                    cameraView.onResume();
                }
            } else {
                Toast.makeText(this,
                    "请到设置-权限管理中开启权限", Toast.LENGTH_SHORT)
                    .show();
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // During the initial permission request the flag is false, so resuming is left to
        // onRequestPermissionsResult.
        if (permissionGranted) {
            cameraView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Activity全屏显示，且状态栏被隐藏覆盖掉。
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                .setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            //低于 19 版本时的操作
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
