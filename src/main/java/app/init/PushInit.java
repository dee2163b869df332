/*
 * Sets up JPush when an app key is present, waits for the registration ID, then stores it in
 * TeacherSession, logs it and runs onComplete. Without an app key push setup is skipped, but
 * onComplete still runs, so callers can always chain their next startup step on it.
 */
package app.init;

import android.app.Application;
import android.text.TextUtils;

import app.config2.TeacherSession;

import com.blankj.utilcode.util.MetaDataUtils;
import com.prinetra.app.common_util.helper.LogChunks;
import com.pridavio.rxutil2.core.RxUtil;
import com.pridavio.rxutil2.core.task.RxTask;
import com.pridavio.thirdpushmodule.app.PushHelper;
import com.pridavio.thirdpushmodule.app.RegistrationIdCallback;

public class PushInit {

    public static void initPush(final Application application, final Runnable onComplete) {

        // Skipping still calls onComplete, so startup does not stall when no push key is set.
        if (!isPushConfigured()) {
            onComplete.run();
            return;
        }

        // JPush 初始化
        PushHelper.init(application, false);

        // 获取极光推送的 registration ID
        PushHelper.getRegistrationId(application, new RegistrationIdCallback() {
            @Override
            public void onRegistrationId(final String registrationId) {
                // onComplete is only reached here, after the ID arrives, so it waits on the
                // registration callback.
                RxUtil.executeTask(new RxTask<Integer>(1) {
                    @Override
                    public void doTask(Integer i) {
                        // The ID is stored before onComplete, so code run by onComplete can
                        // already read it from TeacherSession.
                        TeacherSession.TeacherApi.setRegistrationId(registrationId);

                        LogChunks.Companion.printChunks("TeacherApplication", "initJPush Registration Id : " + registrationId);
                        onComplete.run();

                    }
                });


            }
        });
    }

    /**
     * A null or empty JPUSH_APPKEY meta-data value counts as not configured.
     */
    private static boolean isPushConfigured() {
        return !TextUtils.isEmpty(MetaDataUtils.getMetaDataInApp("JPUSH_APPKEY"));
    }
}
