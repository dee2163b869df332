/*
 * Starts the Bugly crash reporter for the given application, with debug mode turned off.
 */
package app.init;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashInit {
    public static void initCrashReport(Application application) {
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
    }
}
