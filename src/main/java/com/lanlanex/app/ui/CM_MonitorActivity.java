/*
 * Runs a single monitoring screen that builds a fixed 2×2 grid of MonitorView cells and hands them
 * to a shared MonitorController, which owns the streams, the selection and the slot state.
 * onCreate inflates the layout, gets the controller, creates an AppCenter wired to messageHandler,
 * then builds the grid and the control panel. Each onResume rebinds the grid, shows or hides the
 * panel by orientation and, after the next layout pass, sizes the selected cell to 4:3. Session
 * results arrive as messages that resume streams, close the screen or route to login. Panel and
 * cell callbacks forward to the controller.
 */
package com.lanlanex.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.AudioListener;
import client.session.ErrorCode;
import device.protocol.PtzProtocol.PtzCommand;
import app.device.Channel;

import com.lanlanex.R;
import com.lanlanex.app.center.videomgr.MonitorContainer;
import com.lanlanex.app.center.videomgr.MonitorController;
import com.lanlanex.app.center.videomgr.MonitorSlot;
import com.lanlanex.app.center.videomgr.MonitorView;
import com.lanlanex.app.manager.VideoManagerHolder;
import com.lanlanex.app.util.ImageFileUtils;
import com.lanlanex.appcenter.AppCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 视频监控Activity, 管理监控相关的UI */
@SuppressLint("UseSparseArrays")
public class CM_MonitorActivity extends CM_BaseActivity implements
		View.OnClickListener, AudioListener {

	/** 关闭视频按钮 */
	private Button backButton;
	private Button extraButton;
	/** 底边按钮栏 */
	private ViewGroup navigationBar;

	/**
	 * Receives the two row layouts from createMonitorViews; its measured width and height drive
	 * the 4:3 sizing in layoutMonitor.
	 */
	private LinearLayout monitorFrame;
	/** 全屏标志, 为 true 时不重新布局 */
	private boolean fullScreen = false;
	/** 监控布局 */
	private HashMap<Integer, HashMap<Integer, MonitorView>> monitorViews;

	/** 视频监控管理对象 */
	private MonitorController monitorManager;
	/** 布局的背景图层 */
	private LinearLayout monitorBackground;
	public String tag = "CM_MonitorActivity";
	/** 用于登录操作 */
	private AppCenter sessionManager;
	/**
	 * One listener instance is shared by all four grid cells.
	 */
	private MonitorClickListener monitorClickListener = new MonitorClickListener();
	private TextView titleView;
	private CM_PannelControl pannelControl;
	/**
	 * Forwards PTZ, focus, zoom, frame-rate and speed events from the panel to monitorManager.
	 */
	private PannelCallback pannelListener=new PannelListener();
	/**
	 * Host that CM_PannelControl attaches into; hidden together with navigationBar in landscape.
	 */
	private ViewGroup panelView;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // must have it at the beginning

		// 初始化界面样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must come after requestWindowFeature, because Android rejects window feature requests
		// once content has been set.
		setContentView(R.layout.monitor_frame_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		monitorManager = VideoManagerHolder.getInstance(this)
				.getVideoManager();
		// Session results come back through messageHandler; this object is released in onDestroy.
		sessionManager = new AppCenter(this, messageHandler);

		initViews();

		// Paired with unregisterHandler in onDestroy and in goToLoginView.
		AppCenter.registerHandler();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();

		messageHandler.removeCallbacksAndMessages(null);
		AppCenter.unregisterHandler();

		sessionManager.release();
	}

	/**
	 * Codes this activity posts to its own messageHandler, kept apart from the session codes
	 * handled there.
	 */
	protected static final int MSG_FINISH = 2;
	protected static final int MSG_LOGIN = 3;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes every stream and finishes instead of taking the default back behaviour.
			exitMonitor(null);
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	/** 界面消息处理 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) 
			{
			case 1086:
				// arg1 为 0 时延迟关闭界面, 否则取消关闭
				if (msg.arg1 == 0) {
					// Each zero value queues another MSG_FINISH, while a single non-zero value
					// removes all pending ones.
					this.sendEmptyMessageDelayed(MSG_FINISH, 5000);
				} else {
					this.removeMessages(MSG_FINISH);
				}
				break;
			// Codes 1802, 1803 and 1804 all route to login no matter what arg1 holds.
			case 1802:
				goToLoginView();
				break;
			case 1803:
				int errorCode = msg.arg1;
				goToLoginView();
				break;
			case 1804:
				goToLoginView();
				break;
			case 1801: 
			{
				// 操作失败时退到登陆界面
				if (ErrorCode.fromCode(msg.arg1) == ErrorCode.CM_DCE_OPERATE_SUCCESS) {
					// The session reported success, so the paused streams are resumed through the
					// controller.
					startAllMonitor();
				} else {
					goToLoginView();
				}
				break;
			}
			// Posted by goToLoginView one second after the streams are closed.
			case MSG_LOGIN:
				Intent loginme = new Intent(CM_MonitorActivity.this,
						CM_LoginActivity.class);
				startActivity(loginme);
				break;
			case MSG_FINISH:
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 切换横竖屏显示
	 */
	private void toggleOrientation() {
		// Any requested orientation other than portrait, including unspecified, maps to portrait,
		// so from an unspecified start the first toggle gives portrait, not landscape.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** 根据视频列数和行数动态生成视频监控View */
	private void createMonitorViews() {
		// Keys are 1-based, row then column, giving cells (1,1) to (2,2); each view's tag holds
		// its container, which layoutMonitor and highlightSelected cast back.
		monitorViews = new HashMap<Integer, HashMap<Integer, MonitorView>>();

		for (int r = 1; r <= 2; r++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setLayoutParams(params);
			rowLayout.setBackgroundColor(MonitorContainer.getDefaultColor());
			HashMap<Integer, MonitorView> rowViews = new HashMap<Integer, MonitorView>();
			for (int c = 1; c <= 2; c++) {

				MonitorContainer container = new MonitorContainer(this);
				// Cells start hidden; layoutMonitor makes only the selected one visible.
				container.setVisible(View.INVISIBLE);
				MonitorView view = container.getMonitorView();
				view.setTag(container);
				view.setOnClickMonitorListener(monitorClickListener);
				rowViews.put(c, view);
				// Zero size until layoutMonitor assigns the selected cell its real width and
				// height.
				rowLayout.addView(container, new LinearLayout.LayoutParams(0, 0));

			}
			monitorViews.put(r, rowViews);
			this.monitorFrame.addView(rowLayout);
		}

	}

	/**
	 * The panel must exist before updatePermissions runs, since that method returns early while
	 * pannelControl is null.
	 */
	private void initPannel() {
		pannelControl = new CM_PannelControl(this);
		pannelControl.setListener(pannelListener);
		pannelControl.attachTo(panelView);
		updatePermissions();
	}
	/**
	 * 初始化界面View
	 */
	private void initViews() {

		// Looked up before initPannel, which attaches the panel into this view.
		panelView=(ViewGroup) findViewById(R.id.pannel);
		

		navigationBar = (ViewGroup) findViewById(R.id.navigation_bar);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);


		// 将监控布局放到横向延申的LinearLayout
		monitorFrame = (LinearLayout) findViewById(R.id.monitor_frame);
		monitorFrame.setBackgroundColor(MonitorContainer.getDefaultColor());
		monitorBackground = (LinearLayout) findViewById(R.id.monitor_background);
		titleView=(TextView) findViewById(R.id.textTitle);
		createMonitorViews();
		initPannel();
	}

	/** 退出视频监控点击事件 */
	private void exitMonitor(View view) {
		// Streams are closed before finishing so none outlive the screen.
		monitorManager.closeAll();

		finish();
	}

	/** 重置当前MonitorView的设备 */
	private void resetMonitor(View view) {
		// 清空当前view
		monitorManager.closeSelected();
		updateTitle();
	}

	private void startAllMonitor() {
		monitorManager.resumeAll();
	}

	/**
	 * Called when the newly selected slot is idle: pauses every stream, then closes the screen.
	 */
	public void pauseAllMonitor() {
		monitorManager.pauseAll();
		finish();
	}

	/**
	 * 设置播放图层的边距
	 * 
	 * @param size
	 */
	private void setLayoutMargin(int size) {

		// The casts require monitorBackground to sit in a RelativeLayout and monitorFrame in a
		// LinearLayout, otherwise a ClassCastException is thrown; the background gets side margins
		// only, the frame all four.
		if (monitorBackground == null) {
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) monitorBackground
				.getLayoutParams();
		params.setMargins(size, 0, size, 0);
		if (monitorFrame == null) {
			return;
		}
		LinearLayout.LayoutParams RowParams = (LinearLayout.LayoutParams) monitorFrame.getLayoutParams();
		RowParams.setMargins(size, size, size, size);

	}

	/**
	 * 适应MonitorView的大小和位置
	 * */
	private void layoutMonitor(boolean full_screen) {
		// The flag is stored before the early returns, so it reflects the last request even when
		// nothing is laid out.
		fullScreen = full_screen;
		int wPixels = monitorFrame.getWidth();
		int hPixels = monitorFrame.getHeight();
		// Before the first measure pass the frame is 0×0 and nothing changes, which is why
		// onResume calls this from a global layout listener.
		if (wPixels == 0 || hPixels == 0) {
			return;
		}
		// Full-screen mode leaves the grid and cell sizes exactly as they are.
		if (fullScreen) {

			return;
		}

		setLayoutMargin(0);
		Pair<Integer, Integer> ratio = new Pair<Integer, Integer>(4, 3);

		int wP = wPixels, hP = hPixels;
		SurfaceView selectedView = monitorManager.getSelectedView();
		// 按宽度算出来的高度
		int w = wPixels * ratio.second / ratio.first;
		// 按高度算出来的宽度
		int h = hPixels * ratio.first / ratio.second;
		// w is a height and h a width. Portrait 1080×1920: w=810≤1920, so size 1080×810, left 0,
		// top 555. Landscape 1920×1080: w=1440>1080, so wP=1440, size 1440×1080, left 240, top 0.
		// Integer division truncates.
		if (w <= hPixels) {
			// 如果按宽度算出来的高度不超过容器的高度,以此高度设置容器高度
			hP = w;
		} else {
			// 否则以按高度算出来的宽度设置容器宽度
			wP = h;
		}
		int left = (wPixels - wP) / 2;
		int top = (hPixels - hP) / 2;
		int right = 0;
		int bottom = 0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				wP, hP);

		params.setMargins(left, top, right, bottom);
		// 隐藏未选中的播放容器
		LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(
				0, 0);
		// Every cell that is not the selected view collapses to 0×0 and GONE, so only one cell
		// takes space.
		Iterator<Map.Entry<Integer, HashMap<Integer, MonitorView>>> viewsIt = monitorViews
				.entrySet().iterator();
		while (viewsIt.hasNext()) {
			Map.Entry<Integer, HashMap<Integer, MonitorView>> colEntry = viewsIt
					.next();
			HashMap<Integer, MonitorView> hashMap = colEntry.getValue();
			Iterator<Map.Entry<Integer, MonitorView>> rowsIt = hashMap
					.entrySet().iterator();
			while (rowsIt.hasNext()) {
				Map.Entry<Integer, MonitorView> rowEntry = rowsIt.next();
				// Compared by reference against the controller's selected view.
				if (selectedView != rowEntry.getValue()) {
					MonitorView value = rowEntry.getValue();
					MonitorContainer container = (MonitorContainer) value
							.getTag();

					container.setLayoutParams(paramsC);
					container.setVisible(View.GONE);
				}
			}
		}
		// 重置播放容器的大小和位置
		if (selectedView != null) {
			MonitorContainer container = (MonitorContainer) selectedView
					.getTag();
			container.setLayoutParams(params);
			container.setVisible(View.VISIBLE);
			container.setMonitorViewMargin(0);
			// After the reset flag is set, the view is sized to the same 4:3 box given to its
			// container.
			container.getMonitorView().setResetFlag(true);
			container.adjustMonitorViewSize(params.width, params.height);
		}

		// Only the first row's margins are cleared.
		if (monitorFrame.getChildCount() > 0) {
			View childAt = monitorFrame.getChildAt(0);
			LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) childAt
					.getLayoutParams();
			rowParams.setMargins(0, 0, 0, 0);
		}
	}

	/** 高亮当前选中的监控View */
	private void highlightSelected(View vv) {
		// Must run before selectView, because getSelectedView still returns the previous cell,
		// whose container is reset to the default colour; clicking the selected cell again leaves
		// it in the click colour.
		MonitorContainer container = (MonitorContainer) vv.getTag();
		View view = monitorManager.getSelectedView();
		if (container != null) {
			if (view == null) {
				container.setBackgroundColor(MonitorContainer.getClickColor());
			} else {
				View tag = (View) view.getTag();
				tag.setBackgroundColor(MonitorContainer.getDefaultColor());
				container.setBackgroundColor(MonitorContainer.getClickColor());
			}
		}
	}

	/**
	 * Reads the PTZ, record and catch permissions from the current user on every call and pushes
	 * each to the panel.
	 */
	private void updatePermissions() {
		if (pannelControl == null)
			return;

		// ptz 权限
		boolean ptzPerm = AppCenter.getCenterManager().getCurrentUser()
				.getPermissions().hasPtzPermission();
		pannelControl.setPTZPerm(ptzPerm);

		boolean recordBtnPerm = AppCenter.getCenterManager().getCurrentUser()
				.getPermissions().hasRecordPermission();
		pannelControl.setRecordBtnPerm(recordBtnPerm);

		boolean catchBtnPerm = AppCenter.getCenterManager().getCurrentUser()
				.getPermissions().hasCatchPermission();
		pannelControl.setCatchBtnPerm(catchBtnPerm);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; other views are ignored.
		if (v == backButton) {
			exitMonitor(v);
		}
	}

	/**
	 * Does not finish the activity; it stops session callbacks, closes streams only when one is
	 * active, and opens login one second later through MSG_LOGIN.
	 */
	public void goToLoginView() {
		Exception e = new RuntimeException();
		AppCenter.unregisterHandler();
		if (monitorManager.hasActiveDevice()) {
			monitorManager.closeAll();
		}

		messageHandler.sendEmptyMessageDelayed(MSG_LOGIN, 1000);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {

		// Rebinds the grid on every resume so the controller drives these cell instances.
		monitorManager.bindViews(monitorViews);

		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// 横屏时隐藏面板和底部导航
			panelView.setVisibility(View.GONE);
			navigationBar.setVisibility(View.GONE);
			// The one-shot listener removes itself, so layoutMonitor runs once per resume after
			// the frame has real dimensions.
			monitorFrame.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						@SuppressWarnings("deprecation")
						public void onGlobalLayout() {
							monitorFrame.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							layoutMonitor(false);
						}
					});
		} else {
			panelView.setVisibility(View.VISIBLE);
			navigationBar.setVisibility(View.VISIBLE);
			monitorFrame.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						@SuppressWarnings("deprecation")
						public void onGlobalLayout() {
							monitorFrame.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							String string = "in layout monitor count = "
									+ monitorManager.countActive()
									+ " current Status = "
									+ monitorManager.getSlotState();
							// 只有一路且不处于空闲状态时按单画面布局
							if (monitorManager.countActive() <= 1
									&& monitorManager.getSlotState() != MonitorSlot.SlotState.IDLE) {
								layoutMonitor(false);
							} else {
								layoutMonitor(true);
							}
						}
					});
		}

		// Restores the highlight on the controller's selected cell after returning to the screen.
		MonitorSlot slot = monitorManager.getSelectedSlot();
		if (slot != null) {
			MonitorView selectedView = slot.view;
			if (selectedView != null)
				highlightSelected(selectedView);
		}

		updateTitle();
		super.onResume();

	}

	/** 刷新标题栏信息 */
	private void updateTitle() {
		// The title changes only when a slot with a device is selected; otherwise the previous
		// text stays.
		String txt = "";
		MonitorSlot slot = this.monitorManager.getSelectedSlot();
		if (slot != null && slot.device != null) {
			Channel device = slot.device;
			txt = device.toString();
			titleView.setText(txt);
		}
		txt = "current listen status = " + monitorManager.isPendingConnected()
				+ "video status = " + monitorManager.isSelectedRecording();
		monitorManager.isSelectedRecording();
		monitorManager.isPendingConnected();
	}

	/**
	 * Translates cell events into highlighting, selection, orientation toggling and title
	 * refreshes.
	 */
	class MonitorClickListener implements
			MonitorView.OnClickMonitorListener {

		/** 视图单击时高亮 */
		@Override
		public void onMonitorClick(View v) {
			highlightSelected(v);
		}

		/** 切换横竖屏 */
		@Override
		public void onToggleOrientation(View v) {
			toggleOrientation();
		}

		/** 刷新标题 */
		@Override
		public void onMonitorUpdated() {
			updateTitle();
		}

		@Override
		public void onMonitorReset(View v) {
		}

		/** 更换视频源 */
		@Override
		public void onDeviceChanged(Channel device) {
			Channel selectedDev = monitorManager.getSelectedDevice();
			if (selectedDev == null)
				return;

			if (device != null && device.getGlobalId() != selectedDev.getGlobalId()) {
			}
		}

		/** 
		 * 视图更换, 高亮并选中该视图
		 * 空闲状态时暂停所有监控
		 */
		@Override
		public void onMonitorSelected(View v) {

			highlightSelected(v);
			// An idle slot after selection pauses every stream and closes the screen.
			monitorManager.selectView((MonitorView) v);

			if (monitorManager.getSlotState() == MonitorSlot.SlotState.IDLE) {
				CM_MonitorActivity.this.pauseAllMonitor();
			}

			updateTitle();
		}
	}

	/**
	 * Every direction, zoom and focus command has a matching _STOP callback, and each is sent
	 * through applyStreamSetting to the controller.
	 */
	class PannelListener implements PannelCallback {

		@Override
		public void onFocusAdd() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_FOCUSADD);
		}

		@Override
		public void onFrameRateUp() {
			// Takes the panel's value, increments it, applies it as the stream type and writes it
			// back, so 2 becomes 3; no bounds are applied here.
			int currentFrame = pannelControl.getFrameRate();
			monitorManager.setStreamType(++currentFrame);
			String s = "currentFrame=" + currentFrame;
			pannelControl.setFrameRate(currentFrame);

		}

		@Override
		public void onFocusSub() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_FOCUSSUB);
		}

		@Override
		public void onFrameRateDown() {
			// Same as onFrameRateUp but decrementing, so 0 is passed on as -1.
			int currentFrame = pannelControl.getFrameRate();
			monitorManager.setStreamType(--currentFrame);
			String s = "currentFrame=" + currentFrame;
			pannelControl.setFrameRate(currentFrame);
		}

		@Override
		public void onUp() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_UP);

		}

		@Override
		public void onDown() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_DOWN);

		}

		@Override
		public void onLeft() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_LEFT);

		}

		@Override
		public void onRight() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_RIGHT);

		}

		@Override
		public void onZoomAdd() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_ZOOMADD);

		}

		@Override
		public void onZoomSub() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_ZOOMSUB);

		}

		@Override
		public void onZoomAddStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_ZOOMADD_STOP);
		}

		@Override
		public void onZoomSubStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_ZOOMSUB_STOP);
		}

		@Override
		public void onFocusSubStop() {
			monitorManager
					.applyStreamSetting(PtzCommand.PTZ_CTL_FOCUSSUB_STOP);

		}

		@Override
		public void onDownStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_DOWN_STOP);

		}

		@Override
		public void onLeftStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_LEFT_STOP);

		}

		@Override
		public void onRightStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_RIGHT_STOP);

		}

		@Override
		public void onUpStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_UP_STOP);

		}

		@Override
		public void onFocusAddStop() {
			monitorManager.applyStreamSetting(PtzCommand.PTZ_CTL_FOCUSADD_STOP);

		}

		@Override
		public void onToggleClick(View v) {
			if (monitorManager.isPendingConnected()) {
				monitorManager.releasePending();
			} else {
				monitorManager.prepareChannel(CM_MonitorActivity.this);
			}
		}

		@Override
		public void onCatchClick(View v) {
			monitorManager.snapshot(ImageFileUtils.createExternalDir("snapshot") + System.currentTimeMillis() + ".jpg");
		}

		/**
		 * Only swaps the button's background drawable; the grid layout is not changed here.
		 */
		@Override
		public void onDivideScreen(View v) {
			((ImageButton)v).setBackgroundResource(R.drawable.divider_screen_btn);
			
		}

		@Override
		public void onRecordClick(View v) {
			if (monitorManager.isSelectedRecording()) {
				monitorManager.stopRecording();
			} else {
				monitorManager.startRecording(ImageFileUtils.createExternalDir("record"));
			}
		}

		@Override
		public void onSpeedChanged(int speed) {
			// The speed value goes to the controller unchanged.
			monitorManager.setPlaybackRate(speed);

		}

	}

	@Override
	protected void onPause() {

		// Streams are not paused here; that happens only through pauseAllMonitor, exitMonitor or
		// goToLoginView.
		super.onPause();
	}
}
