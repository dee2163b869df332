/*
 * Shows error messages to the user either as a long-lasting custom toast or as an alert dialog.
 * Error codes are turned into text by looking them up with ErrorCode.nameOf in the
 * error_code_list string array. When that lookup yields null, the default_error_code string is
 * used with the raw code appended. Every toast goes through showToast, which builds a black-text
 * TextView with a background drawable and can set a position. Dialogs are shown only for an
 * Activity context that is not finishing.
 */
package com.lanlanex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlanex.R;

import client.session.ErrorCode;

public class ToastDialogs {

	/**
	 * 错误信息提示
	 * 
	 * @param msg
	 */
	public static void showErrorToast(Context context, String msg) {
		// NO_GRAVITY is not -1, so showToast always applies it through setGravity. The level is
		// ERROR's ordinal, which is 1.
		showToast(context, msg, Gravity.NO_GRAVITY,
				ToastLevel.ERROR.ordinal(), R.drawable.toast_background);
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void showAlertDialog(Context context, String title,
			String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title).setMessage(msg);
		// The only button closes the dialog with cancel(). No other action is attached to it.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		// Only an Activity that is not finishing shows the dialog. A null context, a finishing
		// Activity or any other context shows nothing.
		if (context != null) {
			if (context instanceof Activity
					&& !((Activity) context).isFinishing()) {
				builder.show();
			} else if (context instanceof Application) {

			}
		}
	}

	/**
	 * 错误信息提示
	 * 
	 * @param context
	 * @param errorCode
	 */
	public static void showErrorCodeToast(Context context, int errorCode) {
		// The context is dereferenced here, so it must not be null even though showAlertDialog
		// tolerates null.
		String errorString = ErrorCode.nameOf(
				context.getResources().getStringArray(R.array.error_code_list),
				ErrorCode.fromCode(errorCode));
		String errorMessage = " error string is " + errorString;
		if (null != errorString) {
			showErrorToast(context, errorString);
		} else {
			// For an unmapped code such as 42, the toast reads the default_error_code text
			// followed by "42".
			showErrorToast(
					context,
					context.getResources().getString(
							R.string.default_error_code)
							+ errorCode);
		}
	}

	/**
	 * 错误信息弹出框
	 * 
	 * @param context
	 * @param errorCode
	 */
	public static void showErrorCodeDialog(Context context, int errorCode) {

		String errorString = ErrorCode.nameOf(
				context.getResources().getStringArray(R.array.error_code_list),
				ErrorCode.fromCode(errorCode));
		String errorMessage = " error string is " + errorString;
		new RuntimeException();
		if (null != errorString) {
			showAlertDialog(
					context,
					context.getResources().getString(R.string.IDS_ERROR_PROMPT),
					errorString);
		} else {
			showAlertDialog(
					context,
					context.getResources().getString(R.string.IDS_ERROR_PROMPT),
					context.getResources().getString(
							R.string.default_error_code)
							+ errorCode);
		}
	}

	public enum ToastLevel {
		INFO, ERROR
	};

	/**
	 * @param context
	 * @param msg
	 *            提示文本
	 * @param gravity
	 *            Toast显示位置，-1 表示不设置
	 * @param level
	 *            0:INFO; 1:ERROR
	 */
	public static void showToast(Context context, String msg, int gravity,
			int level, int backgroudResId) {
		TextView view = new TextView(context);
		// 设置字体颜色
		view.setTextColor(Color.BLACK);
		// The level indexes ToastLevel.values(), where 0 is INFO and 1 is ERROR. Any other value
		// throws ArrayIndexOutOfBoundsException. INFO also centres the text inside the view.
		switch (ToastLevel.values()[level]) {
		case INFO:
			view.setGravity(Gravity.CENTER);
			view.setBackgroundResource(backgroudResId);
			break;
		case ERROR:
			view.setBackgroundResource(backgroudResId);
			break;
		default:
			break;
		}

		view.setText(msg);
		// makeText's own view is replaced by the custom TextView, so the text set on that view is
		// what appears.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setView(view);

		// 设置toast显示位置
		if (gravity != -1) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
}
