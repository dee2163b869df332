/*
 * Starts the home screen in one of two ways. If an Activity class has been registered through the
 * static setter, it is launched directly. Otherwise a COMPONENT_HOME request is run through
 * ComponentRunner. The registered class is static state shared by the whole process, so it must be
 * set before startHome for the direct path to be taken.
 */
package app.config;

import android.app.Activity;
import android.os.Bundle;

import com.prinetra.app.common_util.helper.ExtraData;
import com.prinetra.kindergarten.common_work.util.ComponentRunner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeLauncher {

    @Nullable
    private static Class<? extends Activity> activityClass;

    public static final void setActivityClass(@Nullable Class<? extends Activity> clazz) {
        activityClass = clazz;
    }

    @Nullable
    public static final Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public static final void startHome(@NotNull com.prinetra.kindergarten.common_work.base.BaseActivity activity,
                                       @NotNull Bundle bundle) {
        if (activityClass != null) {
            // On the direct path the given bundle is put on the Intent as its extras.
            android.content.Intent intent = new android.content.Intent(activity, activityClass);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        ExtraData data = new ExtraData("COMPONENT_HOME", null);
        // Copies the caller's extras into the request, so the home component receives whatever the
        // bundle held.
        data.getBundle().putAll(bundle);
        ComponentRunner.INSTANCE.execute(data, activity, null, false);

    }
}
