/*
 * Holds mutable static SDK settings: logging flags, a platform address, a version string and a
 * timeout value.
 */
package wifi.setup;

public class SdkInfo {
    public static final boolean verbose = true;
    public static boolean debugEnabled = false;

    public static String platformUrl = "https://open.ys7.com";
    public static String version = "6.3.1.20200429";
    public static int timeout = 90;
}
