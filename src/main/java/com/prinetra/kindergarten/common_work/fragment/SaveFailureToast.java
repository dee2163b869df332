package com.prinetra.kindergarten.common_work.fragment;

import android.widget.Toast;

/**
 * Runnable posted by SaveCallback to show the save-failure toast on the UI thread.
 */
class SaveFailureToast implements Runnable{


    final SaveCallback callback;

    SaveFailureToast(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The activity is reached through the callback, task and fragment chain.
        Toast.makeText(callback.task.fragment.getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
    }
}
