/* Stand-in for XPopup's XPopupImageLoader: loads the image of an image-viewer popup and its file. */
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {

    void loadImage(int position, Object uri, ImageView imageView);

    /** The image as a file, for saving; called off the main thread. */
    File getImageFile(Context context, Object uri);
}
