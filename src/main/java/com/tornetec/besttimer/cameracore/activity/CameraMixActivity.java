/*
 * Camera screen for pictures and videos in one (CJT JCameraView full screen): a tap takes a
 * picture, a long press records a video of at most the given length. The capture goes back to the
 * caller through CameraResultCaller; a camera error or quitting ends the screen without a result.
 */
package com.tornetec.besttimer.cameracore.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.R;
import com.cjt2325.cameralibrary.listener.CameraErrorListener;
import com.cjt2325.cameralibrary.listener.CaptureListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.tornetec.besttimer.cameracore.CameraMode;
import com.tornetec.besttimer.cameracore.CameraResultCaller;

import java.io.File;

public class CameraMixActivity extends AppCompatActivity {
    /** JCameraView's feature code for "capture and record". */
    private static final int FEATURES_BOTH = 259;

    private JCameraView cameraView;

    /** The extras: the longest video in milliseconds and what may be captured. */
    public static Bundle getBundle(int maxDuration, CameraMode mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("maxDuration", maxDuration);
        bundle.putSerializable("mode", mode);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxcamera);
        cameraView = findViewById(R.id.jcameraview);
        File videos = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        cameraView.setSaveVideoPath((videos != null ? videos : getFilesDir()).getAbsolutePath() + File.separator + "xtl");
        cameraView.setFeatures(FEATURES_BOTH);
        cameraView.setDuration(getIntent().getIntExtra("maxDuration", 10000));
        cameraView.setTip("轻触拍照，长按摄像");
        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onAudioPermissionError() {
                finish();
            }

            @Override
            public void onError() {
                finish();
            }
        });
        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                CameraResultCaller.deliver(CameraMixActivity.this, CameraResultCaller.ResultType.PICTURE,
                        FileUtil.saveBitmap(CameraMixActivity.this, "xtl", bitmap));
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                CameraResultCaller.deliver(CameraMixActivity.this, CameraResultCaller.ResultType.VIDEO, url);
            }

            @Override
            public void quit() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }
}
