package com.prinetra.kindergarten.common_work.fragment;

import android.content.Intent;
import android.net.Uri;

import com.prinetra.app.common_util.helper.FileUtils;

import java.io.File;

/**
 * Receives the FileUtils save result for a SaveImageTask. Success triggers a media scan of the
 * saved file and a toast; failure shows a toast. Both toasts are posted to the UI thread.
 */
class SaveCallback implements FileUtils.SaveCallback {

    final SaveImageTask task;

    SaveCallback(SaveImageTask task) {
        this.task = task;
    }

    @Override
    public void onSaveSuccess() {
        //把保存的图片丢到图库中
        final File noMedia = new File(task.directory, task.fileName);
        task.fragment.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(noMedia)));

        // runOnUiThread is needed because this callback may arrive off the main thread, where
        // showing a Toast fails.
        task.fragment.getActivity().runOnUiThread(new SaveSuccessToast(this));
    }

    @Override
    public void onSaveFailed() {
        task.fragment.getActivity().runOnUiThread(new SaveFailureToast(this));
    }
}
