// Stand-in for the Polyv VOD SDK's downloader (vendor video service, not served): a download can't be had and is reported as failed.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;

public class PolyvDownloader {

    private IPolyvDownloaderProgressListener listener;

    public void setPolyvDownloadProressListener(IPolyvDownloaderProgressListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        IPolyvDownloaderProgressListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    target.onDownloadFail(new PolyvDownloaderErrorReason(PolyvDownloaderErrorReason.NOT_AVAILABLE)));
        }
    }
}
