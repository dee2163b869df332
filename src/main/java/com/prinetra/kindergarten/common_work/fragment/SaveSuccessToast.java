package com.prinetra.kindergarten.common_work.fragment;

import android.widget.Toast;

/**
 * Runnable posted by SaveCallback to show the save-success toast on the UI thread.
 */
class SaveSuccessToast implements Runnable{

    final SaveCallback callback;

    SaveSuccessToast(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The activity is reached through the callback, task and fragment chain.
        Toast.makeText(callback.task.fragment.getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
    }
}
