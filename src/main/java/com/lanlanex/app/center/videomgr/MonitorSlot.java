/*
 * Mutable record of one pane: its view, bound channel, UI id mode, lifecycle state and recording
 * start time. New slots start IDLE with CM_CLIENT_UI_ID.
 */
package com.lanlanex.app.center.videomgr;

import app.device.Channel;
import client.session.SessionConfig.UiId;

public class MonitorSlot
{
    public MonitorView view;
    public Channel device;
    public UiId mode;
    public SlotState state;
    /**
     * Milliseconds set by startRecording, 0 when not recording.
     */
    public long recordStartTime;

    public enum SlotState
    {
        IDLE, INIT, CONNECTING, MONITORING, PAUSE
    }

    public MonitorSlot()
    {
        this.view = null;
        this.device = null;
        this.mode = UiId.CM_CLIENT_UI_ID;
        this.state = SlotState.IDLE;
        this.recordStartTime = 0;
    }
}
