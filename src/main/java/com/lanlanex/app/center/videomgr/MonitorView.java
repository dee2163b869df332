/*
 * One video pane of the monitor screens, inside a MonitorContainer. MonitorController hands it the
 * frames of its slot (renderFrame, on the render thread): the first frame turns a connecting slot
 * into a monitoring one, each frame is drawn on the surface from 16-bit RGB pixels (the width x
 * height x 2 bytes DecodeWorker has the decoder fill, RGB 565, low byte first) and kept for
 * snapshots. States, errors and the recording flag go to the container's overlays through
 * ShowProgressListener, on the UI thread. Taps, double taps, flings and long presses go to the
 * OnClickMonitorListener.
 */
package com.lanlanex.app.center.videomgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanlanex.R;

import app.device.Channel;
import app.video.VideoEvent;
import app.video.VideoFrame;
import client.session.ErrorCode;
import client.session.SessionConfig.DeviceState;
import client.session.SessionConfig.UiId;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Frames are drawn on the thread that calls renderFrame, by locking the holder's canvas; the
 * overlay and listener calls are posted to the UI thread instead.
 */
public class MonitorView extends SurfaceView
{
    /**
     * The gesture callbacks run on the UI thread from touch events; onMonitorUpdated and
     * onDeviceChanged are posted through onUi, so they are reached only while a
     * ShowProgressListener is set.
     */
    public interface OnClickMonitorListener
    {
        /** A fling over the pane. */
        void onMonitorClick(View v);

        /** A double tap. */
        void onToggleOrientation(View v);

        /** The pane's state changed (connected, monitoring, stopped). */
        void onMonitorUpdated();

        /** A long press. */
        void onMonitorReset(View v);

        /** The pane shows another channel. */
        void onDeviceChanged(Channel device);

        /** A single tap. */
        void onMonitorSelected(View v);
    }

    public interface ShowProgressListener
    {
        /** Shows or hides the recording indicator. */
        void setInputEnabled(boolean enabled);

        boolean isLoading();

        /**
         * msg may be null when show is false.
         */
        void showMessage(boolean show, String msg);

        void setLoading(boolean loading);

        boolean isShowing();

        void onVideoSizeChanged(int width, int height);
    }

    private OnClickMonitorListener clickListener;
    private ShowProgressListener progressListener;
    /**
     * Written by renderFrame on the render thread and read from the UI, hence volatile; resetView
     * sets it back to null.
     */
    private volatile MonitorSlot playerData;
    /**
     * Size of the last frame handled; renderFrame compares each new frame against it to decide
     * whether to report a size change. It starts at 0, so the first non-empty frame always counts
     * as resized.
     */
    private volatile int video_width;
    private volatile int video_height;
    /** Set by the layout code: the next frame reports its size again so the pane is refitted. */
    private volatile boolean resetFlag;
    /**
     * Latest converted frame for saveSnapshot; null before the first drawable frame and after
     * resetView.
     */
    private volatile Bitmap lastFrame;
    private final GestureDetector gestures;

    public MonitorView(Context context)
    {
        this(context, null);
    }

    public MonitorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            // Must return true: GestureDetector returns onDown's result for the down event, and
            // without it the view would not receive the rest of the gesture, so no tap, fling or
            // long press would be seen.
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            // Fires only once the double-tap timeout has passed without a second tap, so a double
            // tap does not also select the pane.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                if (clickListener != null)
                    clickListener.onMonitorSelected(MonitorView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (clickListener != null)
                    clickListener.onToggleOrientation(MonitorView.this);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
            {
                if (clickListener != null)
                    clickListener.onMonitorClick(MonitorView.this);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                if (clickListener != null)
                    clickListener.onMonitorReset(MonitorView.this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector gets every event first; the SurfaceView handling runs only for events it
        // did not consume.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setOnClickMonitorListener(OnClickMonitorListener listener)
    {
        this.clickListener = listener;
    }

    public void setShowProgressListener(ShowProgressListener listener)
    {
        this.progressListener = listener;
    }

    public MonitorSlot getPlayerData()
    {
        return playerData;
    }

    public void setVideo_width(int width)
    {
        this.video_width = width;
    }

    public void setVideo_height(int height)
    {
        this.video_height = height;
    }

    public void setResetFlag(boolean reset)
    {
        this.resetFlag = reset;
    }

    /** Runs on the UI thread, and only while the container listens. */
    private void onUi(final Runnable action)
    {
        // progressListener is checked when the runnable runs, not when it is posted, so a listener
        // cleared in between drops the action.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressListener != null)
                    action.run();
            }
        });
    }

    private void showMessage(final boolean show, final String msg)
    {
        onUi(new Runnable()
        {
            @Override
            public void run()
            {
                // Any spinner is hidden before the message is shown or hidden, so the two overlays
                // never show together from this path.
                progressListener.setLoading(false);
                progressListener.showMessage(show, msg);
            }
        });
    }

    private String errorText(int result)
    {
        // Falls back to the default error text followed by the raw number when the code is unknown
        // or has no name in the list; for an unknown result 42 the text is the default string plus
        // "42".
        ErrorCode code = ErrorCode.fromCode(result);
        String text = code == null ? null
                : ErrorCode.nameOf(getResources().getStringArray(R.array.error_code_list), code);
        return text != null ? text : getResources().getString(R.string.default_error_code) + result;
    }

    public void showWaitingCenter()
    {
        onUi(new Runnable()
        {
            @Override
            public void run()
            {
                progressListener.showMessage(false, null);
                progressListener.setLoading(true);
            }
        });
    }

    public void drawState(final MonitorSlot.SlotState state)
    {
        onUi(new Runnable()
        {
            @Override
            public void run()
            {
                // The spinner shows only for INIT and CONNECTING; every other state hides it.
                progressListener.setLoading(state == MonitorSlot.SlotState.INIT
                        || state == MonitorSlot.SlotState.CONNECTING);
                if (clickListener != null)
                    clickListener.onMonitorUpdated();
            }
        });
    }

    public void setInputEnabled(final boolean enabled)
    {
        onUi(new Runnable()
        {
            @Override
            public void run()
            {
                progressListener.setInputEnabled(enabled);
            }
        });
    }

    public void renderFrame(MonitorSlot slot, VideoFrame frame)
    {
        // The old slot is kept so a change of channel can be detected after the field is replaced.
        MonitorSlot previous = playerData;
        playerData = slot;
        // The state moves from CONNECTING to MONITORING here, on the render thread, so started is
        // true only for the first frame of a connection.
        final boolean started = slot.state == MonitorSlot.SlotState.CONNECTING;
        if (started)
            slot.state = MonitorSlot.SlotState.MONITORING;
        // A pending reset counts as a resize even when the size is unchanged.
        final boolean resized = resetFlag || frame.width != video_width || frame.height != video_height;
        final int width = frame.width;
        final int height = frame.height;
        video_width = width;
        video_height = height;
        // Cleared so one setResetFlag(true) causes exactly one refit.
        resetFlag = false;
        // Compared by reference; non-null when there was no previous slot, as after resetView, or
        // the slot shows a different channel object.
        final Channel shown = previous == null || previous.device != slot.device ? slot.device : null;
        // Frames with no size, no data or fewer than width x height x 2 bytes are not drawn, but
        // the state, size and channel updates below still go out.
        if (width > 0 && height > 0 && frame.data != null && frame.data.length >= width * height * 2)
        {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++)
            {
                // Two bytes per pixel, low byte first: bytes 0x00, 0xF8 give 0xF800.
                int rgb = (frame.data[2 * i] & 0xFF) | (frame.data[2 * i + 1] & 0xFF) << 8;
                // Splits the 5-6-5 bit fields; 0xF800 gives r 31, g 0, b 0.
                int r = rgb >> 11 & 0x1F, g = rgb >> 5 & 0x3F, b = rgb & 0x1F;
                // Widens each field to 8 bits by repeating its top bits in the low bits, so full
                // scale maps to 255 (r 31: 248 | 7 = 255) and 0 stays 0; alpha is always opaque,
                // and 0xF800 becomes 0xFFFF0000.
                pixels[i] = 0xFF000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // Stored before drawing, so a snapshot gets the frame even when the surface cannot be
            // locked.
            lastFrame = bitmap;
            SurfaceHolder holder = getHolder();
            // lockCanvas gives null when the surface is not available; the frame is then skipped.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null)
            {
                // The whole bitmap is scaled to the whole surface, so the picture is stretched to
                // the pane's aspect ratio.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
        // The UI is posted to only when something changed, not once per frame; the final locals
        // freeze the values because the fields can change before the runnable runs.
        if (started || resized || shown != null)
        {
            onUi(new Runnable()
            {
                @Override
                public void run()
                {
                    if (started)
                        progressListener.setLoading(false);
                    if (resized)
                        progressListener.onVideoSizeChanged(width, height);
                    if (clickListener != null && shown != null)
                        clickListener.onDeviceChanged(shown);
                    if (clickListener != null && started)
                        clickListener.onMonitorUpdated();
                }
            });
        }
    }

    public void showConnectionError(VideoEvent event)
    {
        // SUCCESS falls through to the connect-error code, but its text is hidden since show is
        // then false.
        ErrorCode code = event == VideoEvent.RECONNECT_ERROR ? ErrorCode.CM_RECONNECT_ERROE
                : event == VideoEvent.HEARTBIT_UNRECV ? ErrorCode.CM_UNRECV_ERROR : ErrorCode.CM_CONNECT_ERROR;
        showMessage(event != VideoEvent.SUCCESS, errorText(ErrorCode.toCode(code)));
    }

    public void showChannelError(int result)
    {
        // A success result leaves the current message as it is.
        if (ErrorCode.fromCode(result) != ErrorCode.CM_DCE_OPERATE_SUCCESS)
            showMessage(true, errorText(result));
    }

    public void showDeviceStatus(DeviceState state)
    {
        // Any state other than normal or offline shows the abnormal text.
        if (state == DeviceState.DEV_NORMAL)
            showMessage(false, null);
        else
            showMessage(true, getResources().getString(
                    state == DeviceState.DEV_OFFLINE ? R.string.dev_offline : R.string.dev_abnormal));
    }

    /** The stream of this pane was closed for the given UI (a success code: closed on request). */
    public void onStreamStopped(int result, UiId who)
    {
        // A success code hides the message; its text is still computed but not shown.
        showMessage(ErrorCode.fromCode(result) != ErrorCode.CM_DCE_OPERATE_SUCCESS, errorText(result));
    }

    /** Writes the last frame as a JPEG file. */
    public boolean saveSnapshot(String path)
    {
        // Read once into a local so a concurrent resetView cannot null it while it is being
        // written.
        Bitmap bitmap = lastFrame;
        if (bitmap == null)
            return false;
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // JPEG at quality 90; the result of compress is returned, and a failure to open or
            // write the file gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public void resetView()
    {
        // Clearing the slot makes the next frame report its channel again; the stored video size
        // is kept, so a same-size frame is not reported as resized unless the reset flag is set.
        playerData = null;
        lastFrame = null;
        onUi(new Runnable()
        {
            @Override
            public void run()
            {
                progressListener.setLoading(false);
                progressListener.showMessage(false, null);
                // Also hides the recording indicator.
                progressListener.setInputEnabled(false);
            }
        });
    }
}
