/*
 * A reusable control panel for a video view, built in code rather than declared in XML. attachTo
 * empties a host group, inflates the panel layout into this view and adds the panel to that host.
 * Button clicks and touches are passed to a PannelCallback: frame rate, snapshot, record, listen,
 * layout switch and stream quality go through onClick, while direction, multiple and focus go
 * through press and release events in TouchHandler. The public setters change button backgrounds,
 * enabled state and the shown frame rate. None of them can be used until attachTo has created the
 * views.
 */
package com.lanlanex.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.R;

public class CM_PannelControl extends RelativeLayout implements View.OnClickListener
{

    private static final String TAG = "--->CM_PannelControl<---";
    /**
     * The host group passed to attachTo, which the panel fills and then places itself into.
     */
    private ViewGroup container;
    private Context context;

    /**
     * Every click and touch branch calls this directly, so setListener must run before the user
     * can touch the panel.
     */
    private PannelCallback listener;

    private ViewGroup frameLayout;
    private ViewGroup multipleLayout;
    private ViewGroup focusLayout;
    private ViewGroup centerLayout;
    private ViewGroup leftLayout;
    private ViewGroup monitorTypeLayout;

    // frame change
    private ImageButton PlusFramebtn, MinusFramebtn;
    /**
     * Shows the frame rate as a number followed by "F", for example "8F", and getFrameRate reads
     * it back from that text.
     */
    private TextView FrameText;

    // multiple change
    private ImageButton MinusMultipleBtn, PlusMultipleBtn;
    /**
     * Found by the same frame_txt id as FrameText, but looked up only inside multipleLayout.
     */
    private TextView MultipleText;
    private ImageButton pannel_1to4_Btn;

    // focus change
    private ImageButton MinusFocusBtn, PlusFocusBtn;
    private TextView FocusText;

    // left control
    private ImageButton catchBtn, recordingBtn, listenBtn;

    // center control
    private ImageButton upBtn, downBtn, leftBtn, rightBtn;

    /**
     * Stream quality choices 0, 1 and 2, used in that order by onClick and setMonitorDataFlag.
     */
    private RadioButton standRadio, betterRadio, highRadio;

    /**
     * Only calls the two-argument constructor; no child views exist until attachTo calls
     * initViews.
     */
    public CM_PannelControl(Context android)
    {
        this(android, null);
    }

    public CM_PannelControl(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Builds every child reference and wires the listeners. It runs once per attachTo call, and
     * every setter needs the fields it fills.
     */
    private void initViews()
    {
        // Because attachToRoot is true, the layout's children are added to this panel and the
        // returned view is this panel itself.
        View v = LayoutInflater.from(context).inflate(R.layout.pannel_control,
                this, true);

        frameLayout = (ViewGroup) v.findViewById(R.id.layout_frame);
        // Multiple and focus sit inside layout_right, so that group is found first and the search
        // is narrowed to it.
        multipleLayout = (ViewGroup) v.findViewById(R.id.layout_right)
                .findViewById(R.id.layout_multiple);
        focusLayout = (ViewGroup) v.findViewById(R.id.layout_right)
                .findViewById(R.id.layout_focus);
        centerLayout = (ViewGroup) v.findViewById(R.id.layout_center);
        leftLayout = (ViewGroup) v.findViewById(R.id.layout_left);
        monitorTypeLayout = (ViewGroup) v.findViewById(R.id.monitor_type);

        PlusFramebtn = (ImageButton) frameLayout.findViewById(R.id.plus_btn);
        MinusFramebtn = (ImageButton) frameLayout.findViewById(R.id.minus_btn);
        FrameText = (TextView) frameLayout.findViewById(R.id.frame_txt);

        PlusFramebtn.setOnClickListener(this);
        MinusFramebtn.setOnClickListener(this);

        MinusMultipleBtn = (ImageButton) multipleLayout
                .findViewById(R.id.minus_multiple_btn);
        PlusMultipleBtn = (ImageButton) multipleLayout
                .findViewById(R.id.plus_multiple_btn);
        // The id frame_txt is used again in the frame, multiple and focus groups, so each lookup
        // is scoped to its own group to get the right text.
        MultipleText = (TextView) multipleLayout.findViewById(R.id.frame_txt);
        pannel_1to4_Btn = (ImageButton) v.findViewById(R.id.layout_right)
                .findViewById(R.id.pannel_1to4_btn);

        // PTZ layout
        PlusMultipleBtn.setOnClickListener(this);
        MinusMultipleBtn.setOnClickListener(this);
        pannel_1to4_Btn.setOnClickListener(this);

        MinusFocusBtn = (ImageButton) focusLayout
                .findViewById(R.id.minus_focus_btn);
        PlusFocusBtn = (ImageButton) focusLayout
                .findViewById(R.id.plus_focus_btn);
        FocusText = (TextView) focusLayout.findViewById(R.id.frame_txt);

        PlusFocusBtn.setOnClickListener(this);
        MinusFocusBtn.setOnClickListener(this);

        catchBtn = (ImageButton) leftLayout.findViewById(R.id.catch_btn);
        recordingBtn = (ImageButton) leftLayout.findViewById(R.id.recording_btn);
        listenBtn = (ImageButton) leftLayout.findViewById(R.id.listen_btn);

        upBtn = (ImageButton) centerLayout.findViewById(R.id.up_btn);
        downBtn = (ImageButton) centerLayout.findViewById(R.id.down_btn);
        leftBtn = (ImageButton) centerLayout.findViewById(R.id.left_btn);
        rightBtn = (ImageButton) centerLayout.findViewById(R.id.right_btn);

        // controller button
        catchBtn.setOnClickListener(this);
        recordingBtn.setOnClickListener(this);
        listenBtn.setOnClickListener(this);

        // monitor type layout button
        standRadio = (RadioButton) monitorTypeLayout
                .findViewById(R.id.radio_stand);
        betterRadio = (RadioButton) monitorTypeLayout
                .findViewById(R.id.radio_better);
        highRadio = (RadioButton) monitorTypeLayout
                .findViewById(R.id.radio_high);

        standRadio.setOnClickListener(this);
        betterRadio.setOnClickListener(this);
        highRadio.setOnClickListener(this);

        // One handler serves all eight buttons and tells them apart by view id.
        TouchHandler tch = new TouchHandler();

        upBtn.setOnTouchListener(tch);
        downBtn.setOnTouchListener(tch);
        leftBtn.setOnTouchListener(tch);
        rightBtn.setOnTouchListener(tch);
        // Multiple and focus buttons also have the click listener, but onClick has no branch for
        // their ids, so their only effect comes from these press and release events.
        MinusMultipleBtn.setOnTouchListener(tch);
        PlusMultipleBtn.setOnTouchListener(tch);
        MinusFocusBtn.setOnTouchListener(tch);
        PlusFocusBtn.setOnTouchListener(tch);

    }

    /**
     * Swaps the focus group between its normal and disabled backgrounds and enables or disables
     * both focus buttons together.
     */
    private void setFocusChangeEnable(boolean enable)
    {
        if (enable)
        {
            focusLayout.setBackgroundResource(R.drawable.mp_background);
        }
        else
        {
            focusLayout.setBackgroundResource(R.drawable.mp_background_disabled);
        }

        PlusFocusBtn.setEnabled(enable);
        MinusFocusBtn.setEnabled(enable);
    }

    /**
     * Same pattern as the focus version, applied to the frame group and its plus and minus
     * buttons.
     */
    private void setFreamChangeEnable(boolean enable)
    {
        if (enable)
        {
            frameLayout.setBackgroundResource(R.drawable.mp_background);
        }
        else
        {
            frameLayout.setBackgroundResource(R.drawable.mp_background_disabled);
        }

        PlusFramebtn.setEnabled(enable);
        MinusFramebtn.setEnabled(enable);
    }

    /**
     * Same pattern, applied to the multiple group and its buttons.
     */
    private void setMultipleChangeEnable(boolean enable)
    {
        if (enable)
        {
            multipleLayout.setBackgroundResource(R.drawable.mp_background);
        }
        else
        {
            multipleLayout
                    .setBackgroundResource(R.drawable.mp_background_disabled);
        }

        MinusMultipleBtn.setEnabled(enable);
        PlusMultipleBtn.setEnabled(enable);
    }

    /**
     * The order matters: the host is cleared first, the views are inflated and wired, and the
     * panel is then added as the host's only child.
     */
    public void attachTo(ViewGroup group)
    {
        container = group;
        container.removeAllViews();
        initViews();
        container.addView(this);
    }

    /**
     * Splits the label at "F" and parses the first part, so "8F" gives 8. The label must already
     * hold a number before the "F".
     */
    public int getFrameRate()
    {
        return Integer.parseInt(FrameText.getText().toString().split("F")[0]);
    }

    public PannelCallback getListener()
    {
        return listener;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id. Frame and radio ids pass no view to the listener, while snapshot,
        // record, listen and layout pass the clicked button.
        int id = v.getId();
        if (id == R.id.plus_btn)
        {
            listener.onFrameRateUp();
        }
        else if (id == R.id.minus_btn)
        {
            listener.onFrameRateDown();
        }
        else if (id == R.id.catch_btn)
        {
            listener.onCatchClick(v);
        }
        else if (id == R.id.recording_btn)
        {
            listener.onRecordClick(v);
        }
        else if (id == R.id.listen_btn)
        {
            listener.onToggleClick(v);
        }
        else if (id == R.id.pannel_1to4_btn)
        {
            listener.onDivideScreen(v);
        }
        else if (id == R.id.radio_stand)
        {
            // The button is checked here before the listener gets the quality index, so the UI
            // state is set even if the listener fails.
            standRadio.setChecked(true);
            listener.onSpeedChanged(0);
        }
        else if (id == R.id.radio_better)
        {
            betterRadio.setChecked(true);
            listener.onSpeedChanged(1);
        }
        else if (id == R.id.radio_high)
        {
            highRadio.setChecked(true);
            listener.onSpeedChanged(2);
        }
    }

    public void setCatchBtnBackgroud(int resID)
    {
        catchBtn.setBackgroundResource(resID);
    }

    public void setCatchBtnPerm(boolean bl)
    {
        catchBtn.setEnabled(bl);
    }

    /**
     * Accepts values from 1 to 12 only; any other value returns early and leaves the label and
     * buttons unchanged.
     */
    public void setFrameRate(int frameRate)
    {
        String msg = "currentFrame=" + frameRate;

        if (frameRate > 12 || frameRate < 1)
            return;
        FrameText.setText(frameRate + "F");
        // The ends of the range disable one button: 1 disables minus and 12 disables plus. For
        // example, 12 shows "12F" and disables plus. Values from 2 to 11 enable both buttons.
        if (frameRate <= 1)
        {
            MinusFramebtn.setEnabled(false);
            PlusFramebtn.setEnabled(true);
        }
        else if (frameRate >= 12)
        {
            PlusFramebtn.setEnabled(false);
            MinusFramebtn.setEnabled(true);
        }
        else
        {
            MinusFramebtn.setEnabled(true);
            PlusFramebtn.setEnabled(true);
        }
    }

    public void setListenBtnBackgroud(int resid)
    {
        listenBtn.setBackgroundResource(resid);
    }

    public void setListenBtnPerm(boolean bl)
    {
        listenBtn.setEnabled(bl);
    }

    public void setListener(PannelCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the checked radio button without calling the listener. Flag 0 selects standard, 1
     * better and 2 high; any other flag changes nothing.
     */
    public void setMonitorDataFlag(int flag)
    {
        switch (flag)
        {
        case 0:
            standRadio.setChecked(true);
            break;
        case 1:
            betterRadio.setChecked(true);
            break;
        case 2:
            highRadio.setChecked(true);

            break;

        }
    }

    /**
     * Turns the direction, multiple and focus buttons on or off together. It leaves the frame
     * buttons and all group backgrounds unchanged.
     */
    public void setPTZPerm(boolean bl)
    {
        centerLayout.setEnabled(bl);
        upBtn.setEnabled(bl);
        downBtn.setEnabled(bl);
        leftBtn.setEnabled(bl);
        rightBtn.setEnabled(bl);

        MinusMultipleBtn.setEnabled(bl);
        PlusMultipleBtn.setEnabled(bl);

        PlusFocusBtn.setEnabled(bl);
        MinusFocusBtn.setEnabled(bl);
    }

    public void setRecordBtnBackgroud(int resid)
    {
        recordingBtn.setBackgroundResource(resid);
    }

    public void setRecordBtnPerm(boolean bl)
    {
        recordingBtn.setEnabled(bl);
    }

    /**
     * Reports each button press on ACTION_DOWN and each release on ACTION_UP or ACTION_CANCEL. For
     * direction buttons it also changes the center background to a pressed image and back again.
     */
    class TouchHandler implements OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int id = v.getId();
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                // Each direction has its own pressed background, so the center pad shows which
                // arrow is held.
                if (id == R.id.up_btn)
                {
                    centerLayout.setBackgroundResource(R.drawable.ptz_up_pressed_background);
                    listener.onUp();
                }
                else if (id == R.id.down_btn)
                {
                    centerLayout.setBackgroundResource(R.drawable.ptz_down_pressed_background);
                    listener.onDown();
                }
                else if (id == R.id.left_btn)
                {
                    centerLayout.setBackgroundResource(R.drawable.ptz_left_pressed_background);
                    listener.onLeft();
                }
                else if (id == R.id.right_btn)
                {
                    centerLayout
                            .setBackgroundResource(R.drawable.ptz_right_pressed_background);
                    listener.onRight();
                }
                else if (id == R.id.minus_multiple_btn)
                {
                    listener.onZoomSub();
                }
                else if (id == R.id.plus_multiple_btn)
                {
                    listener.onZoomAdd();
                }
                else if (id == R.id.plus_focus_btn)
                {
                    listener.onFocusAdd();
                }
                else if (id == R.id.minus_focus_btn)
                {
                    listener.onFocusSub();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release restores the shared control background whatever the direction. The case
                // has no break and continues into ACTION_MOVE, which only breaks.
                if (id == R.id.up_btn)
                {
                    centerLayout.setBackgroundResource(R.drawable.pannel_control_background);
                    listener.onUpStop();
                }
                else if (id == R.id.down_btn)
                {
                    centerLayout.setBackgroundResource(R.drawable.pannel_control_background);
                    listener.onDownStop();
                }
                else if (id == R.id.left_btn)
                {
                    centerLayout.setBackgroundResource(R.drawable.pannel_control_background);
                    listener.onLeftStop();
                }
                else if (id == R.id.right_btn)
                {
                    centerLayout
                            .setBackgroundResource(R.drawable.pannel_control_background);
                    listener.onRightStop();
                }
                else if (id == R.id.minus_multiple_btn)
                {
                    listener.onZoomSubStop();
                }
                else if (id == R.id.plus_multiple_btn)
                {
                    listener.onZoomAddStop();
                }
                else if (id == R.id.plus_focus_btn)
                {
                    listener.onFocusAddStop();
                }
                else if (id == R.id.minus_focus_btn)
                {
                    listener.onFocusSubStop();
                }

            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs, including its pressed state and click.
            return false;
        }

    }

}
