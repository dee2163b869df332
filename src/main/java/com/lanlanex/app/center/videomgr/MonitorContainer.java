/*
 * Composite view that inflates a layout around a MonitorView and drives the overlays on top of it:
 * a progress bar, a message text and a recording indicator with an elapsed-time clock. The
 * MonitorView reports state through the ShowProgressListener installed in initView, which toggles
 * these overlays and resizes the MonitorView to the video's aspect ratio. While the indicator is
 * shown, a Timer posts the elapsed time each second to uiHandler, which writes it into the text on
 * the handler's thread.
 */
package com.lanlanex.app.center.videomgr;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorContainer extends RelativeLayout
{
    private final String tag = "MonitorContainer";

    private static final int DEFAULT_COLOR = 0;
    private static final int CLICK_COLOR = 0xFF000000;

    private static final int MSG_UPDATE_TIME = 1;

    private MonitorView monitorView;

    private ProgressBar videoProgressBar;

    private TextView waitingText;
    private ImageView recordingStatusImage;
    private TextView recordingStatusText;

    /**
     * Non-null only while the recording indicator is visible; the null checks keep at most one
     * timer running.
     */
    private Timer elapsedTimer = null;

    public static int getClickColor()
    {
        return CLICK_COLOR;
    }

    public static int getDefaultColor()
    {
        return DEFAULT_COLOR;
    }


    public MonitorContainer(Context context)
    {
        this(context, null);
    }

    public MonitorContainer(Context context, AttributeSet attrs)
    {
       super(context, attrs);
       initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root and attachToRoot true makes the layout's views children of
        // this container, so the findViewById calls below resolve.
        inflater.inflate(R.layout.monitor_container_old, this, true);

        monitorView = (MonitorView) findViewById(R.id.monitor);

        videoProgressBar = (ProgressBar) findViewById(R.id.progressBar_video);
        waitingText = (TextView) findViewById(R.id.waiting_text);

        recordingStatusImage = (ImageView) findViewById(R.id.recording_status_img);
        recordingStatusText = (TextView) findViewById(R.id.recording_status_txt);

        monitorView.setShowProgressListener(new MonitorView.ShowProgressListener() {

            // Showing sets the recording indicator to 20 by 20 and starts the clock with no
            // initial delay and a 1000 ms period; hiding shrinks it to 0 by 0 and cancels the
            // timer, so the next show starts a fresh task.
            @Override
            public void setInputEnabled(boolean enabled) {
                if (enabled) {
                    android.view.ViewGroup.LayoutParams lp = recordingStatusImage.getLayoutParams();
                    lp.width = 20;
                    lp.height = 20;
                    recordingStatusImage.setLayoutParams(lp);

                    recordingStatusImage.setVisibility(View.VISIBLE);
                    recordingStatusText.setVisibility(View.VISIBLE);

                    if(elapsedTimer==null){
                        elapsedTimer = new Timer();
                        elapsedTimer.scheduleAtFixedRate(new ElapsedTimeTask(),0,1000);
                    }
                } else {
                    android.view.ViewGroup.LayoutParams lp = recordingStatusImage.getLayoutParams();
                    lp.width = 0;
                    lp.height = 0;
                    recordingStatusImage.setLayoutParams(lp);
                    recordingStatusImage.setVisibility(View.INVISIBLE);
                    recordingStatusText.setVisibility(View.INVISIBLE);

                    if(elapsedTimer!=null){
                        elapsedTimer.cancel();
                        elapsedTimer = null;
                    }
                }
            }

            // Reports whether the recording indicator is shown, not the progress bar.
            @Override
            public boolean isLoading() {
                if(recordingStatusImage.getVisibility() == View.VISIBLE || recordingStatusText.getVisibility() == View.VISIBLE){
                    return true;
                }
                return false;
            }


            // A null message still makes the text view visible, only with empty text.
            @Override
            public void showMessage(boolean show, String msg) {
                if (show) {
                    waitingText.setVisibility(View.VISIBLE);
                    if(msg!=null) {
                        waitingText.setTextColor(Color.WHITE);
                        waitingText.setTextSize(16);
                        waitingText.setText(msg);
                    }else{
                        waitingText.setText("");
                    }
                } else {
                    waitingText.setText("");
                    waitingText.setVisibility(View.GONE);
                }
            }

            // The bar is sized 80 by 80 when shown and 0 by 0 when hidden, so its size always
            // follows its visibility.
            @Override
            public void setLoading(boolean loading) {
                if (loading) {
                    android.view.ViewGroup.LayoutParams lp = videoProgressBar.getLayoutParams();
                    lp.width = 80;
                    lp.height = 80;
                    videoProgressBar.setLayoutParams(lp);
                    videoProgressBar.setVisibility(View.VISIBLE);
                } else {
                    android.view.ViewGroup.LayoutParams lp = videoProgressBar.getLayoutParams();
                    lp.width = 0;
                    lp.height = 0;
                    videoProgressBar.setLayoutParams(lp);
                    videoProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isShowing() {
                return (videoProgressBar.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                adjustMonitorViewSize(width, height);
            }

        });
    }

    public MonitorView getMonitorView() {
        return this.monitorView;
    }

    /**
     * Fits the MonitorView inside the container's layout-param size while keeping the video's
     * aspect ratio, filling the width when the scaled height fits and the height otherwise; any
     * zero size leaves the view unchanged. Example: a 640x480 container with 1280x720 video gives
     * newHeight 360, so 640x360; with 240x320 video newHeight is 853, too tall, so the width
     * becomes 480 * 240 / 320 = 360 and the view is 360x480.
     */
    public void adjustMonitorViewSize(int videoWidth, int videoHeight) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        int containerWidth = lp.width;
        int containerHeight = lp.height;
        if (containerWidth == 0 || containerHeight == 0 || videoWidth == 0 || videoHeight == 0) return;
        int newHeight = containerWidth*videoHeight/videoWidth;
        int newWidth = containerHeight*videoWidth/videoHeight;
        int viewWidth = containerWidth;
        int viewHeight = containerHeight;
        if (newHeight <= containerHeight) {
            viewHeight = newHeight;
        } else {
            viewWidth = newWidth;
        }

        if (monitorView != null) {
            LayoutParams monitorLp = (LayoutParams) monitorView.getLayoutParams();
            monitorLp.width = viewWidth;
            monitorLp.height = viewHeight;
            monitorView.setLayoutParams(monitorLp);
        }
    }

    public void setMonitorViewMargin(int margin){
        if(monitorView != null)
        {
            LayoutParams monitorLp = (LayoutParams) monitorView.getLayoutParams();
            monitorLp.setMargins(margin, margin, margin, margin);
        }
    }


    /**
     * Applies the visibility to both the MonitorView and this container, calling setVisibility
     * only where the value differs.
     */
    public void setVisible(int visibility) {
        if (monitorView.getVisibility() != visibility) {
            monitorView.setVisibility(visibility);
        }
        if (visibility != this.getVisibility()) {
            this.setVisibility(visibility);
        }
    }


    /**
     * Runs on the Timer's thread, so it only computes the text and leaves the view update to
     * uiHandler.
     */
    class ElapsedTimeTask extends TimerTask{
        private long hours=0;
        private long minutes=0;
        private long seconds = 0;

        @Override
        public void run() {
            if(recordingStatusText!=null){
                // Without player data nothing is posted and the displayed time stays as it was.
                MonitorSlot player = monitorView.getPlayerData();
                if(player==null){
                    return;
                }
                long recordingStartDate = player.recordStartTime;
                long tem = System.currentTimeMillis() - recordingStartDate;
                // counted in whole hours
                hours = tem/(1000*60*60);
                // Example: 3,725,000 ms elapsed gives hours 1, minutes 2 and seconds 5, which the
                // Date formats as 01:02:05.
                minutes = (tem - hours*1000*60*60)/(1000*60);
                seconds = (tem - hours*1000*60*60 - minutes*1000*60)/1000;
                Date date = new Date();
                date.setHours((int)hours);
                date.setMinutes((int)minutes);
                date.setSeconds((int)seconds);
                SimpleDateFormat myFmt2 = new SimpleDateFormat("HH:mm:ss");
                String dateString = myFmt2.format(date);
                Message msg = uiHandler.obtainMessage(MSG_UPDATE_TIME,dateString);
                uiHandler.sendMessage(msg);
                String message = "dateString = "+dateString+" recordingStartDate = "+recordingStartDate+" tem = "+tem;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it delivers messages on the looper of the
     * thread that constructs this view, which is where the TextView is updated.
     */
    public Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the elapsed-time message is handled; its obj is the formatted string the timer
            // task supplied.
            if(msg.what == MSG_UPDATE_TIME)
            {
                String dateString = (String)msg.obj;
                recordingStatusText.setText(dateString);
            }
            super.handleMessage(msg);
        }
    };
}
