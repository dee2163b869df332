/*
 * Drives the proximity and headset audio switching with fake sensor readings, then checks the
 * audio mode, the speakerphone and the latest wake lock. A near reading switches to the earpiece
 * only while the manager's player is playing. When it does, the mode becomes
 * MODE_IN_COMMUNICATION, the speaker goes off and a wake lock is held, and a far reading restores
 * all three. A headset plug broadcast turns the speaker off. Destroying the host activity while
 * near also restores normal mode and releases the lock.
 */
package com.prinetra.app.common_util.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugManagerTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    private final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    /**
     * A proximity sensor made through Robolectric; the SensorManager only offers it after
     * addSensor.
     */
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

    /**
     * Delivers one reading to every listener registered on the shadow sensor manager.
     */
    private void distance(float value) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{value}).build());
    }

    @Test
    public void nearWhilePlayingSwitchesToTheEarpieceAndBack() {
        // With a maximum range of 5, the readings 0 and 5 sent below are the two ends of the
        // range.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        HeadsetPlugManager manager = new HeadsetPlugManager(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // A near reading while nothing is playing must leave the mode normal.
        distance(0f);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        String url = "http://127.0.0.1/voice.mp3";
        // Registers a 60 s duration with no preparation delay for this URL, so the shadow
        // MediaPlayer can play it without any network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        manager.getPlayer().play(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getPlayer().isPlaying());

        // The speaker is turned on first, so the test can see it switched off when near and given
        // back when far.
        audio.setSpeakerphoneOn(true);
        distance(0f);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        distance(5f);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A plug broadcast with state 1, meaning plugged in, turns the speaker off.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void screenClosedWhileNearGivesBackTheSpeakerAndTheWakeLock() {
        // This test uses its own activity controller so it can take the activity through pause,
        // stop and destroy.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
        AudioManager audio = (AudioManager) screen.get().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        // The manager is built on this activity's fragment manager, so it follows this activity's
        // lifecycle.
        HeadsetPlugManager manager = new HeadsetPlugManager(screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        String url = "http://127.0.0.1/voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        manager.getPlayer().play(url);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Tearing the activity down while still near must restore normal mode and release the wake
        // lock without any far reading.
        screen.pause().stop().destroy();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
