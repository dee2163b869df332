/*
 * Background task that asks FileUtils to download and store a remote image in the given directory
 * under the given name. The outcome arrives through a SaveCallback built on this task, which reads
 * the fields to locate the file and reach the fragment.
 */
package com.prinetra.kindergarten.common_work.fragment;

import com.prinetra.app.common_util.helper.FileUtils;
import com.pridavio.rxutil2.rxjava.task.RxAsyncTask;

class SaveImageTask extends RxAsyncTask<Object, Boolean> {

    /**
     * Package-private so SaveCallback can read the path and fragment.
     */
    final String imageUrl;
    final String directory;
    final String fileName;
    final WebBrowserFragment fragment;

    SaveImageTask(WebBrowserFragment fragment, Object tag, String imageUrl, String directory, String fileName) {
        super(tag);
        this.fragment = fragment;
        this.imageUrl = imageUrl;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public Boolean doInBackground(Object o) {
        FileUtils.saveImageToDirectory(fragment.getContext(), imageUrl, directory, fileName, new SaveCallback(this));
        // Always true; success or failure is reported only through SaveCallback, which is why
        // onSuccess is empty.
        return true;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {

    }

}
