/*
 * Stand-in for the EZVIZ SDK's native system transform (not served), which converts a downloaded
 * record stream into a playable file, decrypting it with the device's verify code. That native
 * converter can't be had: this one copies the input file to the output file unchanged. Progress
 * reads as the caller expects: 100 when done, -1 on failure.
 */
package com.ez.stream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemTransform {
    public static class Progress {
        public volatile int percent;
    }

    private final String srcPath;
    private final String dstPath;
    private final Progress progress = new Progress();

    private SystemTransform(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    /** targetType picks the output container in the SDK; the copy ignores it. */
    public static SystemTransform create(int targetType, String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return null;
        }
        return new SystemTransform(srcPath, dstPath);
    }

    /** Runs the whole copy before returning; 0 when it ran (see getProgress), 1 when the input can't be opened. */
    public int start(String verifyCode) {
        InputStream in;
        try {
            in = new FileInputStream(srcPath);
        } catch (IOException e) {
            return 1;
        }
        try (InputStream src = in; OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            progress.percent = 100;
        } catch (IOException e) {
            progress.percent = -1;
        }
        return 0;
    }

    public Progress getProgress() {
        return progress;
    }

    /** The copy is over when start returns: nothing to stop or free. */
    public void stop() {
    }

    public void release() {
    }
}
