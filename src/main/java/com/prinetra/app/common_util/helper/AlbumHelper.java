/*
 * Makes a saved picture or video show in the phone's album: asks the media scanner to index the
 * file, as the other savers of the app do.
 */
package com.prinetra.app.common_util.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AlbumHelper {

    public static void addToAlbum(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
