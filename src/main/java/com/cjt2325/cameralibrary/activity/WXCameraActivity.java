/*
 * Hosts a JCameraView full screen in portrait and hands whatever it captures back to the caller
 * through setResult. A caller starts it with a goHereForResult helper, which stores an int under
 * "mode". onCreate reads that value back to set the view's features and tip, wires the error and
 * capture listeners, and finally calls checkPermissions. The permissionGranted flag is the shared
 * state: onResume resumes the view only while it is true, and onRequestPermissionsResult sets it
 * and resumes the view once all three grants arrive. A photo result carries "path_pic" and a video
 * result carries "path_video", each sent after a media-scanner broadcast for the file.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.R;
import com.cjt2325.cameralibrary.listener.CameraErrorListener;
import com.cjt2325.cameralibrary.listener.CaptureListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.cjt2325.cameralibrary.util.PermissionUtil;

import java.io.File;

public class WXCameraActivity extends AppCompatActivity {

    private JCameraView cameraView;
    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult compares against
     * this field, not against the code callers pass to goHereForResult.
     */
    private final int requestCode = 100;

    /**
     * The caller's requestCode only routes the result back to the calling activity; mode is read
     * in onCreate, which falls back to 259 when the extra is absent.
     */
    public static void goHereForResult(Activity activity, int requestCode, int mode) {
        Intent intent = new Intent(activity, WXCameraActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant; the fragment's context builds the intent and the result is delivered to
     * the fragment rather than its host activity.
     */
    public static void goHereForResult(Fragment fragment, int requestCode, int mode) {
        Intent intent = new Intent(fragment.getContext(), WXCameraActivity.class);
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Stays false until checkPermissions or the permission callback proves all grants, so onResume
     * does not resume the camera view before then.
     */
    private boolean permissionGranted = false;

    /**
     * On API 23 and up, three checkSelfPermission checks run for storage, audio and camera. If any returns
     * non-zero, PermissionUtil gets a callback whose action asks for all three under requestCode,
     * and the flag stays false. Below API 23, or when all three checks return zero, the flag is
     * set true at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != 0 || androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                "android.permission.RECORD_AUDIO"
            ) != 0 || androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                "android.permission.CAMERA"
            ) != 0) {
                PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void action() {
                        ActivityCompat.requestPermissions(WXCameraActivity.this,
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flag and portrait lock are applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_wxcamera);

        cameraView = (JCameraView) findViewById(R.id.jcameraview);
        Intent intent = getIntent();
        // Both this value and setFeatures use 259 as the default, so a caller that sends no mode
        // still gets the tip text.
        final int action = intent.getIntExtra("mode", 259);

        //设置视频保存路径
        cameraView.setSaveVideoPath(getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
            + File.separator + "xtl");

        cameraView.setFeatures(intent.getIntExtra("mode", 259));
        cameraView.setTip(action == 259 ? "轻触拍照，长按摄像" : "");
        cameraView.setMediaQuality(1600000);
        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onAudioPermissionError() {
                //错误监听
                Toast.makeText(WXCameraActivity.this, "请赋予录音权限", Toast.LENGTH_SHORT).show();
            }

            // Returns RESULT_OK with an intent carrying neither path extra, so a caller must check
            // for the missing extras.
            @Override
            public void onError() {
                Intent intent = new Intent();
                WXCameraActivity.this.setResult(RESULT_OK, intent);
                WXCameraActivity.this.finish();
            }
        });

        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void quit() {
                finish();
            }

            @Override
            public void captureSuccess(Bitmap bitmap) {
                String path = FileUtil.saveBitmap(
                    WXCameraActivity.this,
                    "xtl", bitmap);

                sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                Intent intent = new Intent();
                intent.putExtra("path_pic", path);

                WXCameraActivity.this.setResult(RESULT_OK, intent);
                WXCameraActivity.this.finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
                Intent intent = new Intent();
                intent.putExtra("path_video", url);

                WXCameraActivity.this.setResult(RESULT_OK, intent);
                WXCameraActivity.this.finish();
            }
        });

        // Runs after all listeners are set, so a later permission callback resumes a fully
        // configured view.
        checkPermissions();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the view on every pause, whether or not permissions were granted.
        cameraView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
            grantResults);
        // Adds one for each non-zero result in the first three slots, and i is zero only when all
        // are granted. For example, results {0, 0, -1} give i = 1, which shows the toast and
        // finishes.
        if (requestCode == this.requestCode && grantResults.length >= 1) {
            int i = 0
                + ((grantResults[0] == PackageManager.PERMISSION_GRANTED) ? 0 : 1)
                + ((grantResults[1] == PackageManager.PERMISSION_GRANTED) ? 0 : 1)
                + ((grantResults[2] == PackageManager.PERMISSION_GRANTED) ? 0 : 1);
            if (i == 0) {
                permissionGranted = true;
                cameraView.onResume();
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
        // onResume also runs straight after onCreate. While the dialog is pending the flag is
        // false, so the view is resumed from onRequestPermissionsResult instead.
        if (permissionGranted) {
            cameraView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Activity全屏显示，且状态栏被隐藏覆盖掉。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
