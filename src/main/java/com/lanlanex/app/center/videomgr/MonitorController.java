/*
 * Manages four video panes, each a MonitorSlot that ties a channel to a view and moves through
 * IDLE, INIT, CONNECTING, MONITORING and PAUSE. addDevice places a channel in a slot as INIT. The
 * video manager opens the stream when views are bound or resumed. The close methods, device-state
 * callbacks and response callbacks close and reset slots. Most operations act on the slot at
 * selectedIndex, and callbacks find their slot by the channel's global id, while one selected
 * channel at a time may also have audio listening.
 */
package com.lanlanex.app.center.videomgr;

import android.os.Handler;
import android.os.Message;

import com.lanlanex.appcenter.CenterManager;
import app.device.Channel;
import app.device.Device;
import app.device.Group;
import audio.AudioListener;
import audio.AudioManager2;
import device.protocol.DeviceListener;
import device.protocol.DeviceManager;
import device.protocol.PtzProtocol.PtzCommand;
import client.session.ErrorCode;
import client.session.SessionConfig.DeviceState;
import client.session.SessionConfig.UiId;
import app.video.VideoEvent;
import app.video.VideoFrame;
import app.video.VideoListener;
import app.video.VideoManager;
import app.net.channel.IChannel;
import app.net.transport.Status;

import java.util.HashMap;

public class MonitorController implements VideoListener, DeviceListener
{

    /**
     * Fixed pane count; slots is sized by it and bindViews lays the panes out as a 2 by 2 grid.
     */
    private static final int MAX_VIDEO_PANE_NUM = 4;
    private static final int MSG_CONNECT = 0x15;
    private static final String TAG = "CMPlayerController";
    private static final int MSG_RESERVED_20 = 0x14;
    private CenterManager session;
    /**
     * Channel whose audio is being listened to, set by prepareChannel and cleared by
     * releasePending; null when none, and only one channel can hold it at a time.
     */
    public Channel pendingDevice;
    private MonitorSlot[] slots;
    private Handler handler;
    private VideoManager player;
    private DeviceManager registry;
    private AudioManager2 deviceManager;
    /**
     * UI id passed to startListen for pendingDevice, kept so stopListen receives the same value.
     */
    private UiId pendingMode;
    /**
     * Index into slots used by every selected-pane operation; it is never range checked, so it
     * must stay within 0 to 3.
     */
    private int selectedIndex;

    public MonitorController(CenterManager session)
    {
        this.selectedIndex = 0;
        this.pendingDevice = null;
        this.pendingMode = null;
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // the controller must be created on a thread that has one; delayed reconnects then run on
        // that thread.
        this.handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Same value as MSG_CONNECT, posted by restartWithQuality: reopens the slot's
                    // stream with its current channel and mode, registers for device events again
                    // and marks the slot CONNECTING.
                    case MSG_CONNECT:
                        MonitorSlot slot = (MonitorSlot) msg.obj;
                        if (slot.device == null)
                        {
                            break;
                        }
                        player.openVideo(slot.device, slot.mode, MonitorController.this);
                        registry.addListener(MonitorController.this);
                        slot.state = MonitorSlot.SlotState.CONNECTING;
                        if (msg.arg1 > 0)
                        {
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        this.session = session;
        this.player = session.getConfig().getLiveHandler();
        this.registry = session.getConfig().getListener();
        this.deviceManager = session.getConfig().getStoreHandler();
        // Every slot exists from construction on, so later loops read slots[i] without null
        // checks.
        this.slots = new MonitorSlot[MAX_VIDEO_PANE_NUM];
        for (int i = 0; i < slots.length; i++)
        {
            this.slots[i] = new MonitorSlot();
        }
    }

    /**
     * Linear search using equals over the bound views; returns -1 when the view belongs to no
     * slot.
     */
    private int indexOfView(MonitorView view)
    {
        /**从给定容器元素中查找目标的界面元素所在的索引位置*/
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            if (slot.view != null && view.equals(slot.view))
            {
                return i;
            }
        }
        return -1;
    }

    private void releaseAll()
    {
        /**将所有对象设置为空闲状态*/
        for (int i = MAX_VIDEO_PANE_NUM - 1; i >= 0; i--)
        {
            MonitorSlot slot = this.slots[i];
            resetSlot(slot);
        }
    }

    /**
     * A channel that sits in no slot is ignored; streams are not closed here.
     */
    private void releaseDevice(Channel device)
    {
        /**将指定通道对象所在的位置设置为空闲状态*/
        MonitorSlot slot = findSlotByDevice(device.getGlobalId());
        if (slot != null)
        {
            resetSlot(slot);
        }
    }

    /**
     * Closes the open stream, stores the new quality code on the channel, then posts MSG_CONNECT
     * 500 ms later so the handler reopens it. The slot keeps its state during the delay. IDLE
     * slots and slots without a channel are left alone.
     */
    private void restartWithQuality(MonitorSlot slot, int qualityCode)
    {
        /**重启视频流数据*/
        if (slot.state != MonitorSlot.SlotState.IDLE)
        {
            Channel channel = slot.device;
            if (channel == null)
            {
                return;
            }
            // The recording flag is read before closing and travels in arg1 of the reconnect
            // message.
            int ready = this.player.isReady(channel.getGlobalId()) ? 1 : 0;
            if (this.isActive(channel.getGlobalId()))
            {
                this.player.closeVideo(slot.device, slot.mode, this);
            }
            slot.device.setQualityCode(qualityCode);
            Message msg = this.handler.obtainMessage(MSG_CONNECT, slot);
            msg.arg1 = ready;
            this.handler.sendMessageDelayed(msg, 500L);
        }
    }

    /**
     * Detaches the channel and sets IDLE but keeps the view and mode; zeroing the video size is
     * its only effect on the view. It does not close the stream, so callers close first.
     */
    private void resetSlot(MonitorSlot slot)
    {
        /**将给定对象设置为空闲状态*/
        slot.device = null;
        slot.state = MonitorSlot.SlotState.IDLE;
        MonitorView view = slot.view;
        if (view != null)
        {
            view.setVideo_width(0);
            view.setVideo_height(0);
        }
    }

    /**
     * A null channel gives false; otherwise true when any slot holds a channel with the same
     * global id, whatever its state.
     */
    private boolean hasSlotFor(Channel device)
    {
        /**当前是否存在目标视频通道，是否对应到某个展示界面上*/
        if (device == null)
        {
            return false;
        }
        MonitorSlot slot = this.findSlotByDevice(device.getGlobalId());
        return slot != null ? true : false;
    }

    public MonitorSlot.SlotState getSlotState()
    {
        return this.slots[this.selectedIndex].state;
    }

    /**
     * Keys are a 1-based row, then a column: slot 0 gets (1,1), 1 gets (1,2), 2 gets (2,1), 3 gets
     * (2,2). Rows 1 and 2 and columns 1 and 2 must all be present. A missing key yields null, and
     * the next get or draw call would then throw.
     */
    public void bindViews(HashMap<Integer, HashMap<Integer, MonitorView>> views)
    {
        /**获取界面元素集合，并初始化对应数据连接状态*/
        if (views == null)
        {
            return;
        }
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            slot.view = views.get(1 + (i / 2)).get(1 + (i % 2));
            if (slot.device != null && slot.mode != null)
            {
                switch (slot.state)
                {
                    // pauseAll left a MONITORING stream open and only dropped its view, so
                    // rebinding returns the slot to MONITORING without reopening.
                    case PAUSE:
                        slot.state = MonitorSlot.SlotState.MONITORING;
                        break;
                    // A slot added by addDevice, or a connect interrupted by pauseAll, opens now
                    // that it has a view.
                    case INIT:
                        this.player.openVideo(slot.device, slot.mode, this);
                        this.registry.addListener(this);
                        slot.state = MonitorSlot.SlotState.CONNECTING;
                        slot.view.showWaitingCenter();
                        break;
                }
                slot.view.drawState(slot.state);
                // isReady, the same flag isSelectedRecording reports, decides whether the view
                // accepts input.
                if (this.player.isReady(slot.device.getGlobalId()))
                {
                    slot.view.setInputEnabled(true);
                }
                else
                {
                    slot.view.setInputEnabled(false);
                }
            }
        }
    }

    /**
     * Returns the first slot in array order whose channel has this global id, or null; the slot's
     * state is not checked.
     */
    public MonitorSlot findSlotByDevice(long deviceId)
    {
        /**查找一个显示界面对象，该对象绑定指定通道*/
        for (MonitorSlot slot : slots)
        {
            if (slot.device != null && slot.device.getGlobalId() == deviceId)
            {
                return slot;
            }
        }
        return null;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public MonitorView getSelectedView()
    {
        return this.slots[this.selectedIndex].view;
    }

    /**
     * Needs a bound view as well as a channel; the tag comes from the video manager for the
     * channel's global id.
     */
    public String getSelectedDeviceName()
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.view != null)
        {
            return this.player.getVideoTag(slot.device.getGlobalId());
        }
        return null;
    }

    public MonitorSlot getSlotByView(MonitorView view)
    {
        int index = this.indexOfView(view);
        if (index >= 0 && index < MAX_VIDEO_PANE_NUM)
        {
            return this.slots[index];
        }
        return null;
    }

    /**
     * True only while a pending channel exists and the audio manager still reports it listening.
     */
    public boolean isPendingConnected()
    {
        return this.pendingDevice != null ? deviceManager.isListening(this.pendingDevice) : false;
    }

    public boolean hasActiveDevice()
    {
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            if (slot.device != null && isActive(slot.device.getGlobalId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Any state but IDLE counts, including INIT, so a channel placed by addDevice but not yet
     * opened is already active.
     */
    public boolean isActive(long deviceId)
    {
        MonitorSlot slot = this.findSlotByDevice(deviceId);
        return slot != null && slot.state != MonitorSlot.SlotState.IDLE ? true : false;
    }

    /**
     * Reports the video manager's isReady for an active channel; slots without a channel or view,
     * and inactive ones, give false.
     */
    public boolean isSelectedRecording()
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.view != null)
        {
            if (!isActive(slot.device.getGlobalId()))
            {
                return false;
            }
            else
            {
                return this.player.isReady(slot.device.getGlobalId());
            }
        }
        return false;
    }

    /**
     * Compares enum ordinals, so slots in CONNECTING, MONITORING or PAUSE count, while IDLE and
     * INIT slots do not. The slot must also have a channel.
     */
    public int countActive()
    {
        int count = 0;
        for (MonitorSlot slot : this.slots)
        {
            if (slot.state.ordinal() >= MonitorSlot.SlotState.CONNECTING.ordinal() && slot.device != null)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * CONNECTING streams close and fall back to INIT so bindViews reopens them. MONITORING streams
     * stay open, become PAUSE and lose their view, so onData stops rendering them. INIT and PAUSE
     * slots are unchanged.
     */
    public void pauseAll()
    {
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            if (slot.device != null && slot.mode != null)
            {
                switch (slot.state)
                {
                    case CONNECTING:
                        this.player.closeVideo(slot.device, slot.mode, this);
                        slot.state = MonitorSlot.SlotState.INIT;
                        break;
                    case MONITORING:
                        slot.state = MonitorSlot.SlotState.PAUSE;
                        slot.view = null;
                        break;
                }
            }
        }
    }

    /**
     * Reopens every slot that still has a channel, mode and view, whatever its state. Paused slots
     * lost their views in pauseAll and are skipped until bindViews runs.
     */
    public void resumeAll()
    {
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            if (slot.device != null && slot.mode != null && slot.view != null)
            {
                this.player.openVideo(slot.device, slot.mode, this);
                this.registry.addListener(this);
                slot.state = MonitorSlot.SlotState.CONNECTING;
                slot.view.drawState(slot.state);
                slot.view.showWaitingCenter();
            }
        }
    }

    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    /**
     * The view must be one bound by bindViews; otherwise indexOfView gives -1 and that value is
     * stored as the selection.
     */
    public void selectView(MonitorView view)
    {
        this.setSelectedIndex(this.indexOfView(view));
    }

    /**
     * Acts only on an active selected slot with a view. It passes the path to setStatus for the
     * channel, stores the start time in milliseconds and enables the view's input.
     */
    public void startRecording(String recorderPath)
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.view != null && this.isActive(slot.device.getGlobalId()))
        {
            this.player.setStatus(slot.device.getGlobalId(), recorderPath);
            slot.recordStartTime = System.currentTimeMillis();
            slot.view.setInputEnabled(true);
        }
    }

    public void releasePending()
    {
        /**停止当前监听并清除待处理对象*/
        if (this.pendingDevice != null)
        {
            this.deviceManager.stopListen(this.pendingDevice, this.pendingMode);
        }
        // The fields are cleared even when nothing was pending, so repeated calls do no harm.
        this.pendingMode = null;
        this.pendingDevice = null;
    }

    /**
     * Unlike startRecording this does not require an active slot; any selected slot with a channel
     * and view has its status, start time and input cleared.
     */
    public void stopRecording()
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.view != null)
        {
            this.player.resetStatus(slot.device.getGlobalId());
            slot.recordStartTime = 0;
            slot.view.setInputEnabled(false);
        }
    }

    @Override
    public synchronized void onData(long deviceId, VideoFrame frame)
    {
        /**将数据交给对应的界面渲染*/
        MonitorSlot slot = this.findSlotByDevice(deviceId);
        // Frames for channels in no slot, or in a slot whose view pauseAll dropped, are not
        // rendered.
        if (slot != null && slot.view != null)
        {
            slot.view.renderFrame(slot, frame);
        }
    }

    @Override
    public synchronized void onDeviceChanged(Device parent, String message)
    {
    }

    @Override
    public synchronized void onChannelChanged(Channel channel, String message)
    {

    }

    @Override
    public synchronized void onDeviceListResult(int eventCode)
    {

    }

    @Override
    public synchronized void onEvent(long deviceId, VideoEvent event)
    {
        MonitorSlot slot = findSlotByDevice(deviceId);
        // Connection events are shown only when the owning slot has a view.
        if (slot != null && slot.view != null)
        {
            slot.view.showConnectionError(event);
        }
        else
        {
            new RuntimeException();
        }
    }

    @Override
    public synchronized void onResponse(int response, long deviceId, Channel device, UiId uid, IChannel channel2)
    {
        MonitorSlot slot = findSlotByDevice(deviceId);
        if (slot != null)
        {
            // On success the slot's stream settings are sent with sendInfo; any other code resets
            // the slot. resetSlot keeps the view, so the raw response code is shown either way.
            ErrorCode errorCode = ErrorCode.fromCode(response);
            if (errorCode == ErrorCode.CM_DCE_OPERATE_SUCCESS)
            {
                this.player.sendInfo(slot.device, slot.mode);
            }
            else
            {
                resetSlot(slot);
            }
            if (slot.view != null)
            {
                slot.view.showChannelError(response);
            }
        }
    }

    @Override
    public synchronized void onGroupResult(int errorCode, Group group)
    {
    }

    @Override
    public synchronized void onDeviceResult(int errorCode, Device device)
    {
    }

    @Override
    public synchronized void onDeviceStateChanged(Device device, DeviceState state)
    {
        // Slots match by their channel's parent device. Any state other than DEV_NORMAL closes and
        // resets the slot, and the view is told the state in every case.
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            if (slot.device != null && slot.mode != null && slot.device.getParent().isSameAs(device))
            {
                if (state != DeviceState.DEV_NORMAL)
                {
                    this.player.closeVideo(slot.device, slot.mode, this);
                    resetSlot(slot);
                }
                if (slot.view != null)
                {
                    slot.view.showDeviceStatus(state);
                }
            }
        }
    }

    @Override
    public synchronized void onError(int errorCode, long deviceId, UiId mode)
    {
        MonitorSlot slot = findSlotByDevice(deviceId);
        if (slot != null && slot.view != null)
        {
            // The view receives the UI id from the callback, not the slot's own mode.
            slot.view.onStreamStopped(errorCode, mode);
        }
        else
        {
            new RuntimeException();
        }
    }

    /**
     * Starts audio only for an active selected slot with a view, and only when no channel is
     * pending; otherwise it returns false. After a failed start pendingDevice and pendingMode stay
     * set, so releasePending must run before another channel can be prepared.
     */
    public boolean prepareChannel(AudioListener listener)
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.view != null && this.isActive(slot.device.getGlobalId()))
        {
            if (this.pendingDevice == null)
            {
                this.pendingDevice = slot.device;
                this.pendingMode = slot.mode;
                // 在选中通道上启动音频
                final Status status = deviceManager.startListen(this.pendingDevice, this.pendingMode, listener);
                if (Status.HR_SUCCESS == status)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the value with setFrameRate on the selected channel and sends it with sendInfo
     * without reconnecting; IDLE slots are ignored.
     */
    public void setStreamType(int frameRate)
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.state != MonitorSlot.SlotState.IDLE)
        {
            slot.device.setFrameRate(frameRate);
            this.player.sendInfo(slot.device, slot.mode);
        }
    }

    public void setPlaybackRate(int qualityCode)
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.state != MonitorSlot.SlotState.IDLE)
        {
            // A shifted value above zero means stream type 0, else 1. qualityCode 1 gives 1 >> 1 =
            // 0, so type 1. Codes 2 and 3 give 1, so type 0. Zero and negative codes give type 1.
            short newStreamType = (short) ((qualityCode >> 1) > 0 ? 0 : 1);
            // A change of stream type needs a reconnect through restartWithQuality; otherwise the
            // code is updated in place and sent with sendInfo.
            if (slot.device.getStreamType() != newStreamType)
            {
                restartWithQuality(slot, qualityCode);
            }
            else
            {
                slot.device.setQualityCode(qualityCode);
                this.player.sendInfo(slot.device, slot.mode);
            }
        }
    }

    /**
     * Rejects a channel whose global id is already in a slot. It prefers the selected slot if that
     * is IDLE and empty, then the first such slot in array order, and returns false when none is
     * free. The slot only reaches INIT here; bindViews opens the stream later.
     */
    public boolean addDevice(Channel device)
    {
        if (findSlotByDevice(device.getGlobalId()) == null)
        {
            MonitorSlot slot = this.slots[this.selectedIndex];
            if (slot.state == MonitorSlot.SlotState.IDLE && slot.device == null)
            {
                slot.device = device;
                slot.state = MonitorSlot.SlotState.INIT;
                return true;
            }
            for (MonitorSlot monitorSlot : this.slots)
            {
                if (monitorSlot.state == MonitorSlot.SlotState.IDLE && monitorSlot.device == null)
                {
                    monitorSlot.device = device;
                    monitorSlot.state = MonitorSlot.SlotState.INIT;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean snapshot(String path)
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        // The image comes from the view, so a selected slot needs a bound view as well as a
        // channel.
        if (slot != null && slot.device != null && slot.view != null)
        {
            return slot.view.saveSnapshot(path);
        }
        return false;
    }

    /**
     * Slots with a channel and mode go through closeDevice; the rest are only reset. The selection
     * then returns to slot 0.
     */
    public void closeAll()
    {
        for (int i = 0; i < MAX_VIDEO_PANE_NUM; i++)
        {
            MonitorSlot slot = this.slots[i];
            if (slot.device != null && slot.mode != null)
            {
                this.closeDevice(slot.device.getGlobalId());
            }
            else
            {
                this.resetSlot(slot);
            }
        }
        this.selectedIndex = 0;
    }

    public void closeSelected()
    {
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.state != MonitorSlot.SlotState.IDLE)
        {
            this.closeDevice(slot.device.getGlobalId());
        }
    }

    public void closeDevice(long deviceId)
    {
        // A slot must hold this id, since the result is read without a null check.
        MonitorSlot slot = findSlotByDevice(deviceId);
        if (slot.device != null && slot.mode != null)
        {
            /**是否当前监听对象，通过通道ID确认*/
            if (pendingDevice != null && pendingDevice.getGlobalId() == deviceId)
            {
                this.releasePending();
            }
            // isReady marks recording here, so recording stops and the view's input is disabled
            // before the stream closes.
            if (this.player.isReady(deviceId))
            {
                this.player.resetStatus(deviceId);
                if (slot.view != null)
                {
                    slot.view.setInputEnabled(false);
                }
            }
            // This check must come before resetSlot, which clears the channel and state it depends
            // on.
            if (this.isActive(slot.device.getGlobalId()))
            {
                this.player.closeVideo(slot.device, slot.mode, this);
            }
        }
        // The reset runs even without a mode. resetView then clears the view, which stays bound to
        // the slot.
        resetSlot(slot);
        if (slot.view != null)
        {
            slot.view.resetView();
        }
    }

    /**
     * Closes at most count non-idle slots with a channel, in array order: count 2 with slots 0, 2
     * and 3 busy closes 0 and 2. A zero or negative count closes none.
     */
    public void closeCount(long count)
    {
        for (MonitorSlot slot : this.slots)
        {
            if (count <= 0L)
            {
                return;
            }
            if (slot.state != MonitorSlot.SlotState.IDLE)
            {
                if (slot.device != null)
                {
                    this.closeDevice(slot.device.getGlobalId());
                    count--;
                }
            }
        }
    }

    public void applyStreamSetting(PtzCommand command)
    {
        // The command is sent as PtzCommand.toCode through the device manager, only for a non-idle
        // selected channel.
        MonitorSlot slot = this.slots[this.selectedIndex];
        if (slot != null && slot.device != null && slot.state != MonitorSlot.SlotState.IDLE)
        {
            this.registry.sendDeviceControl(slot.device, PtzCommand.toCode(command), 0);
        }
    }

    public Channel getSelectedDevice()
    {
        return this.slots[this.selectedIndex].device;
    }

    public MonitorSlot getSelectedSlot()
    {
        return this.slots[this.selectedIndex];
    }
}
