/*
 * Ties audio playback to the proximity sensor and to headset plug events, using a
 * WorkStateFragment on the given FragmentManager for its Context and lifecycle callbacks. Holding
 * the phone close while audio plays moves output to the earpiece and holds a proximity wake lock,
 * and moving it away undoes both. Plugging in a headset turns the loudspeaker off, and unplugging
 * turns it back on.
 */
package com.prinetra.app.common_util.proximity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.prinetra.app.common_util.widget.workstate.WorkStateFragment;
import com.tornetec.besttimer.pluginwidget.lifecycle.listener.LifecycleCallback;

public class HeadsetPlugManager implements LifecycleCallback {



    private WorkStateFragment fragment;

    private AudioRouter audioRouter;
    private WakeLockManager wakeLockManager;
    private  ProximitySensor proximityMonitor;
    private HeadsetReceiver headsetReceiver = new HeadsetReceiver();
    private AudioPlayer player;
    // Set while onNear holds the wake lock and communication mode, so onDestroy can undo them.
    private boolean nearHeld = false;
    public HeadsetPlugManager(FragmentManager fm){

        player = new AudioPlayer();
        // If the fragment is already attached, its Context is usable now, so setup runs at once.
        // Otherwise only the onCreate override below performs it.
        if(WorkStateFragment.isAttached(fm)){
            fragment= WorkStateFragment.getOrCreate(fm);
            onCreate();

        }else{
            fragment= WorkStateFragment.getOrCreate(fm);
        }
        fragment.setListener(this);

    }

    public AudioPlayer getPlayer(){
        return this.player;
    }

    @Override
    public void onCreate() {
        audioRouter = new AudioRouter(fragment.getContext());
        wakeLockManager = new WakeLockManager(fragment.getContext());
        proximityMonitor = new ProximitySensor(fragment.getContext());

        proximityMonitor.startListening(new ProximitySensor.ProximityCallback() {
            // Records that this callback switched the routing, so onFar restores the speaker only
            // after its own onNear, not on every far reading.
            private boolean pausedByProximity = false;

            @Override
            public void onNear() {
                if (player.isPlaying()) {
                    pausedByProximity = true;
                    audioRouter.enableCommunicationMode();
                    wakeLockManager.acquire();
                    nearHeld = true;

                }
            }

            @Override
            public void onFar() {
                if (pausedByProximity) {
                    pausedByProximity = false;
                    audioRouter.enableSpeaker();
                    wakeLockManager.release();
                    nearHeld = false;
                }
            }
        });
        // The Handler is created on the thread running onCreate, so onReceive is delivered on that
        // thread.
        fragment.getContext().registerReceiver(
                headsetReceiver,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG),
                null,
                new Handler());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Releases the player, stops the sensor and unregisters the receiver that onCreate
        // registered, so onCreate must have run first.
        player.release();
        proximityMonitor.stopListening();
        if (nearHeld) {
            nearHeld = false;
            audioRouter.enableSpeaker();
            wakeLockManager.release();
        }
        fragment.getContext().unregisterReceiver(headsetReceiver);
    }


    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    // A missing extra defaults to 0 and is treated as unplugged, which restores
                    // the loudspeaker.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        // 插入耳机
                        audioRouter.disableSpeaker();
                    } else if (state == 0) {
                        // 拔出耳机
                        audioRouter.enableSpeaker();
                    }
                    break;
            }
        }
    }
}
