/*
 * Drives a SystemTransform job that turns a preprocessing file into an output file on a new background thread,
 * and reports the outcome through an optional callback. The worker builds the job from the two
 * paths and starts it with start, passing the verify code. It then polls getProgress().percent every 20 ms until the
 * value leaves 0..99, and calls onSuccess only when it ends exactly at 100; every other outcome
 * reports an error code through onError. The preprocessing file is deleted after any started run, and
 * the output file is also deleted when the start fails.
 */
package app.video.util;

import android.text.TextUtils;

import java.io.File;

public class SystemTransformDownloader {
    private static final String TAG = "a0";

    /**
     * Returns at once, and all work and every callback happen on the new thread, so the output
     * file may not exist yet when this returns. An empty or null preprocessing path ends the
     * thread with no callback at all.
     */
    public static void downloadWithSystemTransform(final String mPreprocessingPath, final String mVerifyCode,
                                                 final String mFileName, final com.videogo.openapi.SdCardDownloadCallback sdCardDownloadCallback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(mPreprocessingPath)) {
                    // 系统转码
                    com.ez.stream.SystemTransform systemTransformSim = com.ez.stream.SystemTransform
                            .create(5,
                                    mPreprocessingPath, mFileName);
                    // A null from SystemTransform.create ends the run with the transform error code and leaves both
                    // files on disk.
                    if (null == systemTransformSim) {
                        if (null != sdCardDownloadCallback) {
                            sdCardDownloadCallback
                                    .onError(com.videogo.openapi.ErrorCode.ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM);
                        }
                        return;
                    }

                    int iRet;
                    AppLog.debug(TAG, "mVerifyCode is " + mVerifyCode);
                    // Empty and null verify codes both reach start as null.
                    if (!TextUtils.isEmpty(mVerifyCode)) {
                        iRet = systemTransformSim.start(mVerifyCode);
                    } else {
                        iRet = systemTransformSim.start(null);
                    }
                    AppLog.debug(TAG, "systemTransformSim.start return "
                            + iRet);
                    // Only a return of 0 counts as started; any other value is reported as a
                    // verify-code failure.
                    if (0 == iRet) {
                        // wait until the progress leaves the 0..99 range
                        while (systemTransformSim.getProgress().percent >= 0
                                && systemTransformSim.getProgress().percent < 100) {
                            // Interruption is swallowed, so the loop keeps polling and exits only
                            // when the progress leaves 0..99, for example at -1 or 100.
                            try {
                                Thread.sleep(20L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Exactly 100 means success; a negative value or anything above 100 takes
                        // the error branch.
                        if (systemTransformSim.getProgress().percent == 100) {
                            if (null != sdCardDownloadCallback) {
                                sdCardDownloadCallback
                                        .onSuccess(mFileName);
                            }
                        } else {
                            if (null != sdCardDownloadCallback) {
                                sdCardDownloadCallback
                                        .onError(com.videogo.openapi.ErrorCode.ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM);
                            }
                        }
                        // stop and release run after the callback in both outcomes, and before the
                        // preprocessing file is removed.
                        systemTransformSim.stop();
                        systemTransformSim.release();
                        File mFile = new File(mPreprocessingPath);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                    } else {
                        if (null != sdCardDownloadCallback) {
                            sdCardDownloadCallback
                                    .onError(com.videogo.openapi.ErrorCode.ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE);
                        }
                        systemTransformSim.stop();
                        systemTransformSim.release();
                        // On a failed start, both the input and any partial output file are
                        // deleted.
                        File mFile = new File(mPreprocessingPath);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        mFile = new File(mFileName);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                    }
                }
            }

        }).start();
    }
}
