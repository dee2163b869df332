/*
 * Drives the login, device-list and monitor activities end to end against a DvsServer started once
 * on port 6666 for the whole class. Tests log in through AppCenter.login or the login screen and
 * then poll with waitFor, which idles the main looper between sleeps because the session replies
 * on its own threads. CenterManager, VideoManagerHolder and AppCenter keep static singletons, so
 * endSession shuts the session down and nulls those fields after every test. Other checks cover
 * PTZ commands reaching the server's camera, snapshot, record and listen, and the refused-login,
 * cancelled-press and unreachable-server paths.
 */
package com.lanlanex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.lanlanex.R;
import com.lanlanex.app.center.videomgr.MonitorController;
import com.lanlanex.app.center.videomgr.MonitorSlot;
import com.lanlanex.app.manager.VideoManagerHolder;
import com.lanlanex.appcenter.AppCenter;
import com.lanlanex.appcenter.CenterManager;
import device.protocol.PtzProtocol.PtzCommand;
import dvs.DvsServer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The device list and live monitor screens against the loopback DVS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MonitorScreensTest {
    /**
     * Static and shared by all tests: it is started once before the class and stopped once after
     * it, so tests must not rely on it being fresh.
     */
    private static DvsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DvsServer();
        server.start(6666);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The screens share one session (CenterManager, held by AppCenter and VideoManagerHolder): end it
     * and drop the holds, so each test starts as on a fresh app start and no retry outlives it.
     */
    @After
    public void endSession() throws Exception {
        // Shutdown has to run while the singleton is still set. Once the fields below are nulled,
        // getInstance would no longer reach the running session.
        CenterManager.getInstance(null).getConfig().shutdown();
        drop(CenterManager.class, "instance");
        drop(VideoManagerHolder.class, "instance");
        drop(AppCenter.class, "centerManager", "userManager", "mainCenter", "engine");
    }

    /**
     * Nulls each named static field by reflection. A misspelt name throws NoSuchFieldException,
     * which fails the teardown and so surfaces at once.
     */
    private static void drop(Class<?> owner, String... fields) throws Exception {
        for (String name : fields) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (the session answers on its own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. The final assert turns a timeout into a
        // test failure rather than a silent pass.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void deviceListShowsChannelsAfterLoginAndMonitorPlaysOne() throws Exception {
        ActivityController<CM_MainActivity> listScreen = Robolectric.buildActivity(CM_MainActivity.class).setup();
        CM_MainActivity list = listScreen.get();
        AppCenter.login("demo", "demo123", "127.0.0.1", (short) 6666);
        ListView rows = list.findViewById(R.id.list_item);
        // The adapter is set only once the device list arrives from the server, so its presence
        // marks the reply.
        waitFor(() -> rows.getAdapter() != null);
        // The server's list has three channels: row 0 is "Gate in" and row 2 is "Classroom 1".
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Gate in", rows.getAdapter().getItem(0).toString());
        assertEquals("Classroom 1", rows.getAdapter().getItem(2).toString());

        // Robolectric records but does not launch the started activity, so the intent is taken and
        // the monitor screen is built from it by hand.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CM_MonitorActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CM_MonitorActivity> monitorScreen =
                Robolectric.buildActivity(CM_MonitorActivity.class, started).setup();
        CM_MonitorActivity monitor = monitorScreen.get();
        assertEquals("Gate in", ((TextView) monitor.findViewById(R.id.textTitle)).getText().toString());
        // The controller comes from the shared holder, so it is the same one the monitor screen
        // drives.
        MonitorController controller = VideoManagerHolder.getInstance(monitor).getVideoManager();
        waitFor(() -> controller.getSelectedSlot().state == MonitorSlot.SlotState.MONITORING);
        // the slot turns to monitoring as its first frame comes in; the picture is kept and shown
        // (the pane's loading bar hidden) just after that
        shadowOf(Looper.getMainLooper()).idle();
        // The loading bar is looked up in the slot view's parent pane, not in the activity,
        // because each pane has its own.
        View loading = ((View) controller.getSelectedSlot().view.getParent()).findViewById(R.id.progressBar_video);
        waitFor(() -> loading.getVisibility() == View.GONE);

        // holding and releasing "down" on the panel moves the camera, then stops it
        View down = monitor.findViewById(R.id.down_btn);
        // Pressing "down" must send the down command to unit 1's first camera, and releasing it
        // must send the matching stop; lastControl holds the latest code the server received.
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DvsServer.Camera gateIn = server.getUnit(1).cameras.get(0);
        waitFor(() -> gateIn.lastControl == PtzCommand.toCode(PtzCommand.PTZ_CTL_DOWN));
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> gateIn.lastControl == PtzCommand.toCode(PtzCommand.PTZ_CTL_DOWN_STOP));

        // snapshot, record and listen on the selected channel, through the controller
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        monitor.findViewById(R.id.catch_btn).performClick();
        // Exactly one file is expected, so the snapshot folder must start empty.
        assertEquals(1, snapshots.list().length);
        // The record button toggles: the first click starts recording on the selected slot and the
        // second stops it.
        monitor.findViewById(R.id.recording_btn).performClick();
        assertTrue(controller.isSelectedRecording());
        monitor.findViewById(R.id.recording_btn).performClick();
        assertFalse(controller.isSelectedRecording());
        monitor.findViewById(R.id.listen_btn).performClick();
        // The first listen click opens a pending connection. The second closes it, after which
        // pendingDevice is null.
        waitFor(controller::isPendingConnected);
        monitor.findViewById(R.id.listen_btn).performClick();
        assertEquals(null, controller.pendingDevice);
        // Channels are closed before the screens are destroyed, so no stream outlives the test.
        controller.closeAll();
        monitorScreen.pause().stop().destroy();
        listScreen.pause().stop().destroy();
    }

    @Test
    public void loginScreenRefusesAWrongPasswordThenOpensTheDeviceList() throws Exception {
        ActivityController<CM_LoginActivity> screen = Robolectric.buildActivity(CM_LoginActivity.class).setup();
        CM_LoginActivity login = screen.get();
        // Advancing the clock two seconds lets the login screen's delayed start-up work run before
        // the fields are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.server_ip)).setText("127.0.0.1");
        // Here the address is typed before the settings panel is opened. The next test types it
        // after opening, so both orders must reach the server.
        login.findViewById(R.id.setting).performClick();
        ((EditText) login.findViewById(R.id.user_passWord)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // The progress dialog is captured right after the click so that, once the error alert
        // appears, it can be checked as dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until the latest alert shows the server's refusal message for the wrong password.
        waitFor(() -> "用户名或密码错误".equals(
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(progress.isShowing());

        ((EditText) login.findViewById(R.id.user_passWord)).setText("demo123");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(CM_MainActivity.class.getName(), started.getComponent().getClassName());
        // A successful login starts the list screen and finishes the login screen.
        assertTrue(login.isFinishing());
        screen.pause().stop().destroy();
        // the device list, asked for as the list screen starts
        ActivityController<CM_MainActivity> listScreen = Robolectric.buildActivity(CM_MainActivity.class, started).setup();
        ListView rows = listScreen.get().findViewById(R.id.list_item);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        listScreen.pause().stop().destroy();
    }

    @Test
    public void serverAddressEditedInTheOpenSettingsIsTheOneLoggedInTo() throws Exception {
        ActivityController<CM_LoginActivity> screen = Robolectric.buildActivity(CM_LoginActivity.class).setup();
        CM_LoginActivity login = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.findViewById(R.id.setting).performClick();
        ((EditText) login.findViewById(R.id.server_ip)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.user_passWord)).setText("demo123");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CM_MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    public void monitorLeftRightAfterARefusedLoginOpensNoLogin() throws Exception {
        ActivityController<CM_MonitorActivity> screen = Robolectric.buildActivity(CM_MonitorActivity.class).setup();
        CM_MonitorActivity monitor = screen.get();
        // The handler is private, so reflection is used to see when the login message has been
        // queued.
        Field messages = CM_MonitorActivity.class.getDeclaredField("messageHandler");
        messages.setAccessible(true);
        Handler handler = (Handler) messages.get(monitor);
        AppCenter.login("demo", "wrong", "127.0.0.1", (short) 6666);
        // The login-result message is queued but not yet handled when the screen is destroyed.
        // After two more seconds, no login screen may have been started by the dead activity.
        waitFor(() -> handler.hasMessages(CM_MonitorActivity.MSG_LOGIN));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(monitor).peekNextStartedActivity());
    }

    @Test
    public void cancelledPressOnThePanelStopsTheCamera() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CM_PannelControl panel = new CM_PannelControl(host);
        // A dynamic proxy records the name of every callback the panel calls, in order.
        panel.setListener((PannelCallback) Proxy.newProxyInstance(PannelCallback.class.getClassLoader(),
                new Class<?>[] {PannelCallback.class}, (proxy, method, args) -> calls.add(method.getName())));
        panel.attachTo(new FrameLayout(host));
        View down = panel.findViewById(R.id.down_btn);
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // A cancelled touch must end the press just as a release does, giving exactly onDown then
        // onDownStop.
        assertEquals(List.of("onDown", "onDownStop"), calls);
    }

    @Test
    public void refusedLoginTakesMonitorBackToLogin() throws Exception {
        ActivityController<CM_MonitorActivity> screen = Robolectric.buildActivity(CM_MonitorActivity.class).setup();
        CM_MonitorActivity monitor = screen.get();
        AppCenter.login("demo", "wrong", "127.0.0.1", (short) 6666);
        waitFor(() -> {
            // Each poll also advances the clock by one second, so delayed steps after the refusal
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(monitor).peekNextStartedActivity() != null;
        });
        assertEquals(CM_LoginActivity.class.getName(),
                shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
        // After the refusal the shared controller must hold no active device.
        assertEquals(false, VideoManagerHolder.getInstance(monitor).getVideoManager().hasActiveDevice());
        screen.pause().stop().destroy();
    }

    @Test
    public void unreachableServerShowsTheErrorOnTheList() throws Exception {
        ActivityController<CM_MainActivity> screen = Robolectric.buildActivity(CM_MainActivity.class).setup();
        // Nothing listens on 6667, so the connect fails and the list screen must show an alert
        // with the connection-failure message.
        AppCenter.login("demo", "demo123", "127.0.0.1", (short) 6667);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败", shadowOf(dialog).getMessage().toString());
        screen.pause().stop().destroy();
    }
}
