/*
 * The start command (README "Start"), not a test: does the host's part. Starts the backend and the DVS
 * camera stand-ins on loopback, lets Robolectric create the manifest's Application and launch its
 * MAIN/LAUNCHER activity (or the one -Dactivity names), starts the activities the app starts (a running
 * singleTask/singleTop one gets the intent), drops those it finishes and hands their results back,
 * runs the services it starts, holds the app's permission requests for an allow or deny step, takes the steps of -Dsteps and after
 * each one writes target/start/NN-<activity>.png and prints the screen's visible texts and toast.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;
import com.pridavio.thirdpushmodule.app.PushManager;
import dvs.DvsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp") // a phone's screen
public class Start {
    /** The permission request's intent (PackageManager's hidden names): the permissions, and in the answer their results. */
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    static BackendServer backend;
    static DvsServer dvs;
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Map<Activity, Started> started = new HashMap<>();
    /** The permission request waiting for an allow or deny step, or null. */
    Started asked;
    /** The number of toasts shown up to the last printout. */
    int toasts;
    final File dir = new File("target/start");

    /** An activity start as the host got it: the intent, its request code (-1: no result wanted) and the activity it came from. */
    static class Started {
        final IntentForResult request;
        final Activity by;

        Started(IntentForResult request, Activity by) {
            this.request = request;
            this.by = by;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        settings(backend.start(0));
        if (System.getProperty("update") != null) backend.offerVersion(Integer.parseInt(System.getProperty("update")));
        dvs = new DvsServer();
        dvs.start(6666); // the command port the DVS client connects to (CM_LoginActivity's default)
    }

    /** The app's base-URL settings (README "Backend stand-in") are pointed at the stand-in: TestTeacherApplication reads this before the app starts. */

    static void settings(String url) {
        System.setProperty("backend.url", url);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        dvs.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage
        System.out.println("application " + app.getClass().getName() + ", backend " + backend.url() + ", DVS 127.0.0.1:6666");
        String name = System.getProperty("activity");
        Intent launch = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, name);
        if (launch == null) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        open(new IntentForResult(launch, -1));
        int n = 0;
        settle(300);
        show(n++, "start");
        for (String step : System.getProperty("steps", "").split(",(?![^{]*})")) {
            if (step.isBlank()) continue;
            step = step.trim();
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("click:")) {
                tap(find(arg, View.class), 0);
            } else if (step.startsWith("drag:")) {
                tap(find(arg.substring(0, arg.lastIndexOf('=')), View.class), Float.parseFloat(arg.substring(arg.lastIndexOf('=') + 1))
                        * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
            } else if (step.startsWith("type:")) {
                String text = arg.substring(arg.indexOf('=') + 1);
                find(arg.substring(0, arg.indexOf('=')), EditText.class).setText(text.equals("@captcha") ? backend.lastCaptcha()
                        : text.startsWith("@sms:") ? backend.lastSms(text.substring(5)) : text);
            } else if (step.startsWith("enter:")) {
                EditText e = find(arg, EditText.class);
                e.onEditorAction(e.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            } else if (step.startsWith("push:")) {
                PushManager.notificationClicked(arg);
            } else if (step.equals("restart")) {
                for (ActivityController<? extends Activity> c : stack) c.get().finish();
                host();
                open(new IntentForResult(launch, -1));
            } else if (step.equals("back")) {
                ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("allow") || step.equals("deny")) {
                answer(step.equals("allow"));
            } else if (!step.startsWith("wait:")) {
                throw new AssertionError("unknown step " + step + " (click:, drag:, type:, enter:, push:, restart, back, allow, deny, wait:)");
            }
            settle(step.startsWith("wait:") ? Long.parseLong(arg) : 300);
            show(n++, step);
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The activity that starts what is started now: the topmost one that is not finishing. */
    Activity starter() {
        for (int i = stack.size() - 1; i >= 0; i--) if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        return top();
    }

    /**
     * Taps the view as a finger does: scrolled into sight, a touch down and up at its centre, given to its
     * window, so the view on top there takes it (a disabled one takes it and does nothing); with dy, the finger
     * moves that far down (up if negative) and rests before it is lifted (a wheel turned, not flung).
     */
    void tap(View v, float dy) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = v.getRootView();
        if (!window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) System.out.println("   (the tap reached nothing)");
        for (int i = 1; dy != 0 && i <= 20; i++) window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + (dy == 0 ? 50 : 1000), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Launches the activity that the intent resolves to above the current one, with the manifest's orientation;
     * a running singleTask one (what is above it finishes), or a singleTop one on top, gets the intent instead.
     */
    void open(IntentForResult request) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = request.intent.resolveActivity(pm);
        if (component == null) { // another program's (the installer, a browser): it isn't run here
            System.out.println("   started outside the app: " + request.intent);
            return;
        }
        ActivityInfo info = pm.getActivityInfo(component, 0);
        boolean task = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; i >= 0 && (task || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1); i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().getClass().getName().equals(info.name)) continue;
            if (i == stack.size() - 1) {
                c.pause().newIntent(request.intent).resume();
            } else { // stopped: host() brings it back as it drops those above
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).get().finish();
                c.newIntent(request.intent);
            }
            return;
        }
        Activity by = stack.isEmpty() ? null : starter();
        if (by != null) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), request.intent);
        if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) c.get().setRequestedOrientation(info.screenOrientation);
        started.put(c.get(), new Started(request, by));
        stack.add(c.setup());
    }

    /** Lets ms pass (main looper clock and real time, for the HTTP threads), doing the host's part every 50 ms. */
    void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activities the app started, holds its permission requests (answered at once if all are
     * granted), drops finished activities and hands each result to the activity that asked for it.
     */
    void host() throws Exception {
        for (IntentForResult r; !stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (!REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                open(r);
                continue;
            }
            asked = new Started(r, starter());
            if (Arrays.stream(r.intent.getStringArrayExtra(NAMES)).allMatch(p -> top().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED)) answer(true);
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(c)) {
                Robolectric.buildIntentService(c.asSubclass(IntentService.class), i).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(c, i).create().startCommand(0, 1);
            }
        }
        Activity was = stack.isEmpty() ? null : top();
        List<Activity> finished = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            (c.get() == was ? c.pause().stop() : c).destroy();
            // as the host does for a destroyed activity: the windows it left open (a dialog) are closed
            WindowManagerGlobal.getInstance().closeAll(c.get().getActivityToken(), c.get().getClass().getName(), "Activity");
            finished.add(stack.remove(i).get());
        }
        ActivityController<? extends Activity> now = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (now != null && now.get() != was) now.restart();
        for (Activity a : finished) {
            Started s = started.remove(a);
            if (s.request.requestCode >= 0 && stack.stream().anyMatch(c -> c.get() == s.by)) {
                shadowOf(s.by).receiveResult(s.request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
        }
        if (now != null && now.get() != was) now.resume();
    }

    /** Answers the waiting permission request as the host's dialog does: allows (grants) or denies all it asks for. */
    void answer(boolean allow) {
        if (asked == null) throw new AssertionError("no permission request is waiting");
        String[] names = asked.request.intent.getStringArrayExtra(NAMES);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Started s = asked;
        asked = null;
        shadowOf(s.by).receiveResult(s.request.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    /** The windows of the top activity: its own and those above it (dialogs, popups). */
    List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int i = stack.isEmpty() ? all.size() : all.indexOf(top().getWindow().getDecorView());
        return new ArrayList<>(all.subList(Math.max(i, 0), all.size()));
    }

    /** Writes the screen as a PNG and prints its visible texts, the toast shown last during the step and a waiting permission request. */
    void show(int n, String step) throws Exception {
        String activity = stack.isEmpty() ? "none" : top().getClass().getSimpleName();
        File png = new File(dir, String.format("%02d-%s.png", n, activity));
        DisplayMetrics d = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap b = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        List<String> lines = new ArrayList<>();
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb(lp.dimAmount, 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
            c.save();
            c.translate(at.left, at.top);
            w.draw(c);
            c.restore();
            texts(w, lines);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + step + " -> " + activity + "  " + png);
        for (String l : lines) System.out.println("   " + l);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast t = ShadowToast.getLatestToast();
            List<String> said = new ArrayList<>();
            if (t.getView() != null) texts(t.getView(), said);
            System.out.println("   toast: " + (said.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" ", said)));
        }
        if (asked != null) System.out.println("   permission request (allow / deny): " + String.join(", ", asked.request.intent.getStringArrayExtra(NAMES)));
    }

    void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && v.getResources() != null ? "#" + name(v) + " " : "";
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.add("[" + id + (e.length() > 0 ? e.getText() : "(" + e.getHint() + ")") + "]");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v.isClickable() && !id.isEmpty()) {
            out.add("(" + id.trim() + ")");
        } else if (v.isClickable() && drawable(v) != null) {
            out.add("(" + drawable(v) + ")");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String name(View v) {
        if (v.getId() >>> 24 == 0) return String.valueOf(v.getId()); // generated, not a resource
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** The resource name of an ImageView's drawable, or null. */
    static String drawable(View v) {
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        return res > 0 ? v.getResources().getResourceEntryName(res) : null;
    }

    /**
     * The shown view of that type, topmost window first, whose id name or text is key, or, with neither id
     * nor text, whose drawable's name is; "key#n" is the n-th of those (n from 1).
     */
    <T extends View> T find(String key, Class<T> type) {
        int at = key.lastIndexOf('#');
        boolean nth = at > 0 && key.substring(at + 1).matches("\\d+");
        int n = nth ? Integer.parseInt(key.substring(at + 1)) : 1;
        String k = nth ? key.substring(0, at) : key;
        List<T> found = new ArrayList<>();
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) find(ws.get(i), k, type, found);
        if (found.size() < n) throw new AssertionError("no " + type.getSimpleName() + " '" + key + "' on the screen");
        return found.get(n - 1);
    }

    static <T extends View> void find(View v, String key, Class<T> type, List<T> found) {
        if (!v.isShown()) return;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (type.isInstance(v) && (v.getId() > 0 && name(v).equals(key) || text.equals(key)
                || v.getId() <= 0 && text.isEmpty() && key.equals(drawable(v)))) found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), key, type, found);
    }
}
