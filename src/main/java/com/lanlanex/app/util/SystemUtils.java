/*
 * Device and UI helpers: opening the system settings, checking airplane mode and network state,
 * confirmation and error dialogs, short toasts, one shared progress dialog, and appending lines to
 * a log file on external storage. showErrorPrompt turns error codes into text the same way
 * ToastDialogs does and shows the result through showConfirmDialog with settings navigation turned
 * off. The progress dialog lives in a static field, so each show must be paired with a hide from
 * the same flow.
 */
package com.lanlanex.app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.lanlanex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import client.session.ErrorCode;

public class SystemUtils {
	/**
	 * This holds the one shared progress dialog. showProgress(true) sets it and a successful
	 * showProgress(false) clears it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * to open the settings of device
	 */
	public static void openSettings(Context context) {
		Intent intent;
		// API levels above 10 open ACTION_SETTINGS. Older levels target the WirelessSettings
		// component directly with a VIEW action.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent("/");
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		// No new-task flag is added, so callers should pass an Activity context.
		context.startActivity(intent);

	}

	/**
	 * weather system is airplanemode on
	 */
	public static boolean isAirplaneModeOn(Context context) {
		try {
			// A stored value of 1 means airplane mode is on. A missing setting is logged and
			// reported as off.
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON) == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * weather the network is available
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is false. Otherwise the result is that network's
		// isAvailable().
		if (cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	public static void showConfirmDialog(final Context context, String title, String msg,final boolean openSettingsOnConfirm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg);// 确定
		builder.setPositiveButton(context.getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm opens the settings only when openSettingsOnConfirm is true. The
						// dialog is dismissed either way.
						if (openSettingsOnConfirm) {
							openSettings(context);
						}
						dialog.dismiss();
					}
				});// 取消
		builder.setNegativeButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
						dialog.cancel();
					}
				});

		// 创建对话框
		AlertDialog ad = builder.create();
		// 显示对话框
		ad.show();
	}

	/**
	 * For an unmapped code such as 7, the message is the unknowError string followed by "7".
	 */
	public static void showErrorPrompt(Context context, int errorCode) {

		String errorString = ErrorCode.nameOf(
				context.getResources().getStringArray(R.array.error_code_list),
				ErrorCode.fromCode(errorCode));
		if (null != errorString) {
			showConfirmDialog(
					context,
					context.getResources().getString(R.string.IDS_ERROR_PROMPT),
					errorString,false);
		} else {
			showConfirmDialog(
					context,
					context.getResources().getString(R.string.IDS_ERROR_PROMPT),
					context.getResources().getString(
							R.string.unknowError)
							+ errorCode,false);
		}

	}
	
	public static final void showShortToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @param turnON
	 *            whether isshow true is open false is close
	 */
	public static final void showProgress(Context context, String msg,
			boolean turnON) {
		if (turnON) {
			// Every show creates a new dialog and overwrites the field without dismissing any
			// earlier one.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.show();
		} else if (!turnON && progressDialog != null
				&& progressDialog.isShowing()) {
			// The dialog is dismissed only while it is showing. If it is not showing, the
			// reference is kept.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * 写日志log
	 * 
	 * @param fileName
	 *            要写入的文件名
	 * @param info
	 *            日志内容
	 * @throws IOException
	 */
	public static void writeLog(String fileName, String info)
			throws IOException {
		// 获取跟目录
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/checkLog/";
		// The log directory is checkLog under the external storage root. mkdir creates only that
		// last level.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		// If the directory still does not exist, the method returns silently without writing.
		if (file.exists()) {
			file = new File(path + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// 追加内容
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				byte[] bytes = (info + "\n").getBytes();
				fos.write(bytes);
				fos.flush();
			} finally {
				fos.close();
			}
		}
	}
}
