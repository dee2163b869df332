/*
 * Records microphone audio as AMR-NB into the app-specific external Documents folder with
 * MediaRecorder, capped at one minute. It reports amplitude to registered listeners every 100 ms
 * on the main thread. start, stop and release share one recorder and one polling runnable.
 */
package com.prinetra.app.common_util.proximity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AmrRecorder {

    public interface AmplitudeListener {
        void onAmplitude(int amplitude, int maxAmplitude);
    }

    public AmrRecorder(Context context) {
        this.context = context;
    }

    private final Context context;
    private MediaRecorder recorder;
    private File outputFile;
    private List<AmplitudeListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                for (AmplitudeListener listener : listeners) {
                    if (recorder != null) {
                        // getMaxAmplitude returns the peak since its previous call, so each report
                        // covers the last 100 ms. 1024 * 32 = 32768 is passed as the maximum with
                        // every report.
                        listener.onAmplitude(recorder.getMaxAmplitude(), 1024 * 32);
                    }
                }
                // An exception skips this repost, which ends polling until the next start.
                handler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public List<AmplitudeListener> getListeners() {
        return listeners;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void release() {
        handler.removeCallbacks(amplitudeRunnable);
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorder = null;
        }
    }


    /**
     * A reused recorder is reset first. The setters then run in the order MediaRecorder requires:
     * source, format, encoder, output file, then prepare and start. When the 60000 ms limit is
     * reached, the given listener is notified.
     */
    public void start(MediaRecorder.OnInfoListener onInfoListener) {
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(1000 * 60);
            outputFile = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }
            String fileName = "audio_" + System.currentTimeMillis() + ".amr";
            outputFile = new File(outputFile, fileName);
            recorder.setOutputFile(outputFile.getPath());
            recorder.setOnInfoListener(onInfoListener);
            recorder.prepare();
            recorder.start();
            handler.postDelayed(amplitudeRunnable, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops capture and polling but keeps the recorder, so the next start resets and reuses it.
     * release, unlike this, also frees it.
     */
    public void stop() {
        handler.removeCallbacks(amplitudeRunnable);
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
