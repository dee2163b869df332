/*
 * Reports free space on external storage from StatFs block counts, either as a one-decimal
 * gigabyte string or as raw bytes.
 */
package app.cloud;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	public static final long ONE_MEGABYTE = 1024 * 1024;
	/**
	 * 1024 * 1024 * 1024 is 1,073,741,824, which still fits in int arithmetic before widening to
	 * long.
	 */
	private static final long ONE_GIGABYTE = 1024 * 1024 * 1024;

	public static String getAvailableSpaceGb() {
		String ret = "";
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// free space in GB, rounded down to one decimal place
			ret = "" + (Math.floor(availableBlocks * blockSize * 1.0f / ONE_GIGABYTE * 10.0)) / 10;
		} catch (Exception e) {
			// fall back to the empty string
		}
		// Math.floor yields a double, so a whole figure still reads like "12.0".
		return ret;
	}

	/**
	 * Unlike the string version, this has no try block, so any StatFs exception reaches the
	 * caller.
	 */
	public static long getAvailableSpaceBytes() {
		File sdcardFile = Environment.getExternalStorageDirectory();
		StatFs statf = new StatFs(sdcardFile.getPath());
		long blockSize = statf.getBlockSize();
		long blocks = statf.getAvailableBlocks();
		long availables = blocks * blockSize;
		return availables;
	}

}
