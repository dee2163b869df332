/*
 * The start command (README "Start"), not a test: does the host's part. Starts the backend stand-in on
 * loopback, lets Robolectric create the manifest's Application and launch its MAIN/LAUNCHER activity,
 * starts the activities the app starts and drops those it finishes, takes the steps of -Dsteps and
 * after each one writes target/start/NN-<activity>.png and prints the screen's visible texts.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUiAutomation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static BackendServer backend;
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final File dir = new File("target/start");

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        settings(backend.start(0));
    }

    /** The app's base-URL settings (README "Backend stand-in") are pointed at the stand-in: TestTeacherApplication reads this before the app starts. */

    static void settings(String url) {
        System.setProperty("backend.url", url);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + ", backend " + backend.url());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        open(launch);
        int n = 0;
        settle(300);
        show(n++, "start");
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isBlank()) continue;
            step = step.trim();
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("click:")) {
                View v = find(arg, View.class);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
            } else if (step.startsWith("type:")) {
                String text = arg.substring(arg.indexOf('=') + 1);
                find(arg.substring(0, arg.indexOf('=')), EditText.class)
                        .setText(text.equals("@captcha") ? backend.lastCaptcha() : text);
            } else if (step.equals("back")) {
                ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (!step.startsWith("wait:")) {
                throw new AssertionError("unknown step " + step + " (click:, type:, back, wait:)");
            }
            settle(step.startsWith("wait:") ? Long.parseLong(arg) : 300);
            show(n++, step);
        }
    }

    /** Launches the activity that the intent resolves to, above the current one. */
    void open(Intent intent) throws Exception {
        String name = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
    }

    /** Lets ms pass (main looper clock and real time, for the HTTP threads); then starts and drops activities. */
    void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) open(i);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean top = i == stack.size() - 1;
            (top ? c.pause().stop() : c).destroy();
            stack.remove(i);
            if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows of the top activity: its own and those above it (dialogs, popups). */
    List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int i = stack.isEmpty() ? all.size() : all.indexOf(stack.get(stack.size() - 1).get().getWindow().getDecorView());
        return new ArrayList<>(all.subList(Math.max(i, 0), all.size()));
    }

    /** Writes the screen as a PNG and prints its visible texts. */
    void show(int n, String step) throws Exception {
        String activity = stack.isEmpty() ? "none" : stack.get(stack.size() - 1).get().getClass().getSimpleName();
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
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** The shown view of that type, topmost window first, whose id name or text is key. */
    <T extends View> T find(String key, Class<T> type) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            T v = find(ws.get(i), key, type);
            if (v != null) return v;
        }
        throw new AssertionError("no " + type.getSimpleName() + " '" + key + "' on the screen");
    }

    static <T extends View> T find(View v, String key, Class<T> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v) && (v.getId() > 0 && name(v).equals(key)
                || v instanceof TextView && ((TextView) v).getText().toString().trim().equals(key))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), key, type);
            if (f != null) return f;
        }
        return null;
    }
}
