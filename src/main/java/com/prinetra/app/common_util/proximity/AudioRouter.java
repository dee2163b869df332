/*
 * Switches audio output between the loudspeaker and the earpiece through the system AudioManager.
 */
package com.prinetra.app.common_util.proximity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioRouter {

    private AudioManager audioManager;

    public AudioRouter(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void disableSpeaker() {
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Earpiece routing turns the speaker off, then sets MODE_IN_COMMUNICATION on Honeycomb and
     * later, or MODE_IN_CALL before it.
     */
    public void enableCommunicationMode() {
        audioManager.setSpeakerphoneOn(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Returns the mode to normal before turning the speaker back on, which undoes
     * enableCommunicationMode. disableSpeaker, by contrast, leaves the mode as it is.
     */
    public void enableSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }
}
