/*
 * Records MP3 audio into the app-specific external Documents folder through Mp3Recorder and relays
 * its start, volume and stop events to RecordListeners on the main thread. A timer armed when
 * recording starts stops it automatically after debounceMillis, and the timer is cancelled when
 * recording stops. Listeners are notified only while the recorder field is non-null, so
 * notifications still pending after releaseRecorder clears it are dropped.
 */
package com.prinetra.app.common_util.proximity;

import android.content.Context;
import android.os.Environment;

import com.buihha.audiorecorder.Mp3Recorder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioRecorder {

    public interface RecordListener {
        void onStart();

        void onProgress(int progress, int total);

        void onStop();
    }

    public AudioRecorder(Context context) {
        this.context = context;
    }

    private final Context context;
    private Mp3Recorder recorder;
    private File outputFile;
    private List<RecordListener> listeners = new ArrayList<>();
    /**
     * Read each time a recording starts, to arm the auto-stop timer.
     */
    private long debounceMillis = 60 * 1000L; // 默认最大录制时长 1 分钟

    public List<RecordListener> getListeners() {
        return listeners;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Stops and drops the recorder only if it is recording, so an idle recorder is kept. An
     * exception while stopping still clears the field.
     */
    public void releaseRecorder() {
        try {
            if (recorder != null && recorder.isRecording()) {
                recorder.stopRecording();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorder = null;
        }
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Reuses an existing recorder after stopping it, or creates one. It then builds a fresh path
     * such as audio_<millis>.mp3, so getOutputFile always names the newest recording.
     */
    public void startRecording() {
        if (recorder == null) {
            recorder = new Mp3Recorder();
        } else {
            recorder.stopRecording();
        }
        try {
            // outputFile briefly holds the folder and is then replaced by the file inside it. The
            // recorder is given the folder and the name separately.
            outputFile = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }
            String fileName = "audio_" + System.currentTimeMillis() + ".mp3";
            outputFile = new File(outputFile, fileName);

            recorder.setOnRecordListener(new Mp3Recorder.OnRecordListener() {
                private Disposable disposable;

                @Override
                public void onRecording(int amplitude, double volume) {
                    // Each event is rerouted through a one-item Observable observed on the main
                    // thread, so listeners run there whatever thread the recorder calls from.
                    // Volume is truncated to an int and reported against a total of 100.
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            for (RecordListener listener : listeners) {
                                if (recorder != null) {
                                    listener.onProgress((int) volume, 100);
                                }
                            }

                        }
                    });
                }

                @Override
                public void onStart() {
                    // Any timer left from an earlier start is cancelled, so only one auto-stop is
                    // pending at a time.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    // 超过最大时长后自动停止录制
                    disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            // The emitter sends one value and never completes, so debounce holds
                            // that value for the full debounceMillis before passing it on and
                            // triggering stopRecording.
                            emitter.onNext(true);
                        }
                    }).debounce(debounceMillis, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean b42) throws Exception {
                                    stopRecording();
                                }
                            });
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            for (RecordListener listener : listeners) {
                                if (recorder != null) {
                                    listener.onStart();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStop() {
                    // Cancelling the timer here keeps it from firing after this recording has
                    // ended.
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            for (RecordListener listener : listeners) {
                                if (recorder != null) {
                                    listener.onStop();
                                }
                            }
                        }
                    });
                }
            });
            // Only IOException is caught here, so any other failure from the recorder reaches the
            // caller.
            recorder.startRecording(outputFile.getParentFile().getAbsolutePath(), outputFile.getName());
        } catch (IOException e) {
            e.printStackTrace();
            outputFile = null;
        }
    }

    /**
     * Also called by the auto-stop timer on the main thread. It stops only an active recording and
     * keeps the recorder for reuse by startRecording.
     */
    public synchronized void stopRecording() {
        try {
            if (recorder != null && recorder.isRecording()) {
                recorder.stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
