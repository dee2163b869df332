// Stand-in for the Polyv VOD SDK's uploader registry (vendor video service, not served).
package com.easefun.polyvsdk.upload;

public class PolyvUploaderManager {

    /** The file, title and description would go to the upload service, which this build has not. */
    public static PolyvUploader getPolyvUploader(String filepath, String title, String desc) {
        return new PolyvUploader();
    }

    /** No upload ever keeps running through this stand-in, so there is nothing to stop. */
    public static void stopAll() {
    }
}
