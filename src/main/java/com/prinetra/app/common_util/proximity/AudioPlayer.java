/*
 * Plays one audio URL at a time with MediaPlayer and reports the playback position to
 * ProgressListeners on the main thread. play replaces the playlist and starts asynchronous
 * preparation, and once prepared, playback starts and a runnable polls the position every 100 ms.
 * The head of the playlist is the current track; it is removed on completion, and the next entry,
 * if any, is started.
 */
package com.prinetra.app.common_util.proximity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioPlayer {

    public interface ProgressListener {
        void call(String url, int current,int total);
    }
    private MediaPlayer mediaPlayer;
    private List<String> playlist = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<ProgressListener> progressListeners = new ArrayList<>();
    /**
     * While playing, it reports the current and total milliseconds and reschedules itself. Once
     * playback has stopped, it reports a null path with 0 and 0 to each listener and stops
     * polling.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isPlaying = isPlaying();
            for (ProgressListener listener:progressListeners
                 ) {
                if(isPlaying) {
                    listener.call(getCurrentPath(),mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }else{
                    listener.call(getCurrentPath(),0,0);
                }
            }
            if(isPlaying) {
                handler.postDelayed(progressRunnable, 100);
            }
        }
    };

    private void startPlayback(){
        if (playlist.size() == 0) {
            return;
        }
        // release clears the previous player and any pending progress posts, so each track starts
        // on a new MediaPlayer.
        release();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playlist.remove(0);
                if (playlist.size() > 0) {
                    startPlayback();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                return false;
            }
        });
        try {
            mediaPlayer.setDataSource(playlist.get(0));
            // Preparation is asynchronous, so starting playback and the first progress post happen
            // only in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    handler.postDelayed(progressRunnable, 100);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null whenever nothing is playing, including while the track is still preparing;
     * otherwise it returns the playlist head.
     */
    public String getCurrentPath(){
        if(isPlaying()){
            return playlist.get(0);
        }
        return null;
    }

    public List<ProgressListener> getProgressListeners() {
        return progressListeners;
    }

    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    public boolean isPlaying(){
        return mediaPlayer!=null &&  mediaPlayer.isPlaying();
    }

    public void release() {
        handler.removeCallbacks(progressRunnable);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            mediaPlayer = null;
        }

    }

    public void play(String url) {
        // The URL goes into a mutable ArrayList because the completion listener removes from it.
        // Any URLs queued earlier are discarded.
        playlist = new ArrayList(Collections.singletonList(url));
        startPlayback();
    }

    /**
     * The fraction scales the duration: 0.25 of a 60000 ms track seeks to 15000 ms. The call is
     * ignored unless audio is playing.
     */
    public void seekToFraction(float fraction) {
        if(isPlaying()){
            mediaPlayer.seekTo((int)(mediaPlayer.getDuration() *fraction));
        }
    }

    /**
     * Stops playback but keeps the player. The progress runnable then sees isPlaying as false,
     * reports zeros once and stops rescheduling.
     */
    public void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
