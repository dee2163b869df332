/*
 * Shows an animated splash screen for two seconds, then swaps in the login layout, fills the
 * fields with test defaults and waits for taps. A login tap reads the input into shared fields,
 * checks connectivity, and passes the name, password, server address and port to
 * DeviceClient.connect while a progress dialog is shown. The DeviceClient callback created in
 * onCreate opens CM_MainActivity, dismisses the dialog and finishes this activity on success; on
 * a failure it dismisses the dialog and shows the message of the result code. The
 * settings button toggles a panel for server address and port, and its values are read into the
 * same shared fields.
 */
package com.lanlanex.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlanex.R;
import com.lanlanex.app.logutil.CM_SplashView;
import com.lanlanex.app.logutil.ViewAnimator;
import com.lanlanex.app.util.SystemUtils;
import com.lanlanex.app.util.ToastDialogs;
import com.lanlanex.devicelist.DeviceClient;

/**
 * 启动主界面
 * 
 */
@SuppressLint("NewApi")
public class CM_LoginActivity extends CM_BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate; onPause and onDestroy call it unconditionally, so they rely on onCreate
	 * having run.
	 */
	private DeviceClient loginManager;
	private static final String TAG = "-->CM_LoginActivity<--";
	private View splashView; // 启动的view
	private View mainView; // 主界面
	private Handler handler;

	private EditText userNameInput; // 用户名输入框
	private EditText passwordInput; // 用户密码输入框
	private EditText serverIpInput; // 服务器地址
	
	private EditText serverPortInput; // 服务器端口

	/**
	 * Name and password are filled by validateInput, and address and port by initViews,
	 * toggleNetSettings and onLoginButton, which reads them from the fields and sends all four.
	 */
	private String password, userName, serverIp, serverPort;// 登录输入

	private View netSettingsView, settingsDialogView; // 服务器设置界面对象
	private AlertDialog.Builder dialogBuilder; // 服务器设置对话框

	/**
	 * netSettingsVisible is the toggle state flipped by the settings button; loggingIn is set on a
	 * login tap and cleared on success or back.
	 */
	private boolean netSettingsVisible = false, loginValid = false, loggingIn = false;

	private ProgressDialog progressDialog;
	private ViewAnimator viewAnimator;

	/**
	 * Builds a new dialog on every call but does not show it; onLoginButton shows it and onSuccess
	 * dismisses it.
	 */
	private void showLoginProgress() {
		progressDialog = new ProgressDialog(CM_LoginActivity.this);
		progressDialog.setTitle("登录");
		progressDialog.setMessage("正在登录...");
	}

	// 检测输入信息
	private boolean validateInput() {
		// Copies both fields into the shared strings so that onLoginButton sends exactly what was
		// validated here.
		userName = userNameInput.getText().toString();
		password = passwordInput.getText().toString();

		// These two names are accepted without any check on the password.
		if (userName.equals("demo") || userName.equals("admin")) {
			loginValid = true;
		} else {
			if (userName.equals("") || password.equals("")) {
				if (userName != null) {
					if (userName.equals(null) || userName.equals("") || password.equals(null) || password.equals("")) {// 账号和密码不为空则合法
						loginValid = false;
						String tempU = (!userName.equals(null) && !userName.equals("")) ? userName : "";
						String tempP = (!password.equals(null) && !password.equals("")) ? password : "";
						String info = tempU.length() > tempP.length() ? "请输入登录密码" : "请输入用户名";
						showToast(info);
					} else
						loginValid = true;
				} else {
					loginValid = true;
				}
			} else if (!userName.equals("") || !password.equals("")) {
				loginValid = true;
			}
		}
		return loginValid;
	}

	private void initViews() {
		// Runs only from the delayed runnable, right after setContentView(mainView), because these
		// ids are looked up in the current content view.
		this.findViewById(R.id.login).setOnClickListener(this);
		this.findViewById(R.id.setting).setOnClickListener(this);

		View userLoginView = this.findViewById(R.id.user_login);
		userNameInput = (EditText) userLoginView.findViewById(R.id.userName);
		passwordInput = (EditText) userLoginView.findViewById(R.id.user_passWord);

		netSettingsView = this.findViewById(R.id.net_set);
		serverIpInput = (EditText) netSettingsView.findViewById(R.id.server_ip);
		serverPortInput = (EditText) netSettingsView.findViewById(R.id.server_port);

		//测试
		userNameInput.setText("demo");
		passwordInput.setText("");
		serverIpInput.setText("203.0.113.10");
		serverPortInput.setText("6666");
	
		// Captures the default address and port so a login without opening the settings panel
		// still has values to send.
		serverIp = serverIpInput.getText().toString();
		serverPort = serverPortInput.getText().toString();

	}

	// This is for the toast message
	private void showToast(String info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	// This is for setting up the ip address and port number
	private void showServerSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CM_LoginActivity.this).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				serverIp = serverIpInput.getText().toString();
				serverPort = serverPortInput.getText().toString();
				if (!serverIp.equals(null) && !serverIp.equals("") && !serverPort.equals(null) && !serverPort.equals("")) {
					netSettingsVisible = true;
				} else {
					String tempIP = (!serverIp.equals(null) && !serverIp.equals("")) ? serverIp : "";
					String tempPort = (!serverPort.equals(null) && !serverPort.equals("")) ? serverPort : "";
					String info = tempIP.length() > tempPort.length() ? "请输入服务器端口" : "请输入服务器地址";
					showToast(info);
					netSettingsVisible = false;
					dialog.dismiss();
					settingsDialogView = null;
				}
			}
		});
		AlertDialog dialog = builder.setView(settingsDialogView).create();
		dialog.show();
	}

	// This is for toggling the ip address and port number input area
	private void toggleNetSettings(boolean show) {
		if (show) {
			netSettingsView.setVisibility(View.VISIBLE);
			serverIp = serverIpInput.getText().toString();
			serverPort = serverPortInput.getText().toString();
			if (!serverIp.equals(null) && !serverIp.equals("") && !serverPort.equals(null) && !serverPort.equals("")) {
				netSettingsVisible = true;
			} else {
				String tempIP = (!serverIp.equals(null) && !serverIp.equals("")) ? serverIp : "";
				String tempPort = (!serverPort.equals(null) && !serverPort.equals("")) ? serverPort : "";
				String info = tempIP.length() > tempPort.length() ? "请输入服务器端口" : "请输入服务器地址";
				showToast(info);
				netSettingsVisible = false;
				settingsDialogView = null;
			}
		} else {
			netSettingsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login: {
			// Only valid input starts a login; onLoginButton then uses the userName and password
			// just read by validateInput.
			if (validateInput() == true) {
				loggingIn = true;
				onLoginButton(v);
			}
		}
			break;

		case R.id.setting: {
			// The flag is flipped first and the new value decides whether the panel is shown or
			// hidden.
			toggleNetSettings(netSettingsVisible = !netSettingsVisible);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// The splash tree is set as the content view at once; the main layout is inflated only
		// after the 2000 ms delay.
		viewAnimator = new ViewAnimator(this);
		splashView = new CM_SplashView(this).getSplashView();
		viewAnimator.playAnimation(splashView, R.anim.anim);
		setContentView(splashView);

		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Swaps layouts and then wires the views; initViews must come after setContentView
				// or its findViewById calls find nothing.
				mainView = LayoutInflater.from(CM_LoginActivity.this).inflate(R.layout.activity_main, null);
				viewAnimator.playAnimation(splashView, R.anim.right_out);
				viewAnimator.playAnimation(mainView, R.anim.right_in);
				setContentView(mainView);
				initViews();
				// recyle the resouces
				viewAnimator = null;
				splashView = null;
				mainView = null;
			}
		}, 2000);

		// The callback is the only place that leaves this screen after a login. It opens the
		// device list, closes the progress dialog if one is showing, and finishes this activity.
		loginManager = new DeviceClient(this.getApplicationContext(), new DeviceClient.ResultCallback() {

			@Override
			public void onSuccess() {
				Intent intent = new Intent(CM_LoginActivity.this, CM_MainActivity.class);
				loggingIn = false;
				startActivity(intent);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				handler = null;
				System.out.println(handler == null);
				finish();
			}

			@Override
			public void onFailure(int code) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				ToastDialogs.showErrorCodeDialog(CM_LoginActivity.this, code);
			}
		});

		loginManager.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); 
		loginManager.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		loginManager.unregister();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loggingIn = false;
			handler = null;
			// Calls onDestroy by hand so that loginManager.release runs before System.exit ends
			// the process.
			this.onDestroy();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onLoginButton(View view) {
		// Connects only when the network is not disabled and is connected; otherwise it offers to
		// open the system network settings.
		if (!SystemUtils.isAirplaneModeOn(this) && SystemUtils.isNetworkAvailable(this)) {
			showLoginProgress();
			progressDialog.show();
			// Reads the address and port from the input fields so that edits made in the
			// settings panel are sent.
			serverIp = serverIpInput.getText().toString();
			serverPort = serverPortInput.getText().toString();
			loginManager.connect(userName, password, serverIp, serverPort);
		} else {
			new AlertDialog.Builder(this).setTitle("无网络连接").setMessage("是否进行网络设置").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SystemUtils.openSettings(CM_LoginActivity.this);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		}
	}
}
