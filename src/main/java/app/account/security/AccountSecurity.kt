/*
 * Gathers the account-security flows shown after login: a server logout, the password-strength
 * gate that either shows a modify-password dialog or goes straight home, a penalty notice, copy
 * permissions for text views, service-number text formatting and session parameters added to web
 * URLs. Most entry points are companion functions that start an asynchronous TeacherSession or
 * RxHttp call and pass a private callback or dialog listener. That callback finishes the job later
 * on the main UI. Every dialog route ends by starting the login component, the personal
 * modify-password component or HomeLauncher.startHome, followed by activity.finishPost.
 */
package app.account.security

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.HomeLauncher
import app.config2.ApiErrorCode
import app.config2.TeacherApiService
import app.config2.TeacherSession
import app.ixmera.AppType
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.net.CookieUtils
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.base.BaseActivity
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.bean.TextFormat
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Holds no state of its own; each nested class keeps only the activity, bundle or views it was
 * built with.
 */
class AccountSecurity
{
	companion object
	{
		
		/**
		 * 注销并清除当前会话数据
		 */
		fun requestLogout(activity: BaseActivity)
		{
			// The observer shows a progress dialog that cannot be cancelled. It clears the session
			// and opens the login component on both success and error, so the local logout always
			// happens even when the server call fails.
			RxHttpUtils.createApi(TeacherApiService::class.java)
				.logout()
				.compose(Transformer.switchSchedulers(activity))
				.subscribe(LogoutRequestObserver(activity, activity, true, false))
		}
		
		/**
		 * After a login from the form or at start-up: the password check, then home.
		 */
		fun afterLogin(activity: BaseActivity) = checkPasswordSecurity(activity)
		
		fun onLoginSuccess(activity: BaseActivity) = checkPasswordSecurity(activity)
		
		/**
		 * Ends the session and opens the login screen (leaving a forced password change).
		 */
		fun toLogin(activity: BaseActivity)
		{
			TeacherSession.logout()
			ComponentRunner.execute(ExtraData("COMPONENT_LOGIN", null), activity, null)
		}
		
		/**
		 * 根据密码安全性检查结果，决定跳转场景
		 */
		fun checkPasswordSecurity(activity: BaseActivity, bundle: Bundle = Bundle())
		{
			// The branches are tested in order and only the first match runs. For example,
			// is_init_pwd "2" together with is_want_changepwd_alert "1" shows only the
			// weak-password dialog.
			when
			{
				TeacherSession.getCode() != null && TeacherSession.getCode()?.is_init_pwd == "1" ->
				{
					// This dialog has a single button, so an account with an initial password
					// cannot reach home until it goes through modify password.
					val confirmDialog = ConfirmDialog.Builder(activity)
						.setContent("为了您的账户安全，请前往修改初始密码", R.color.color_333333)
						.setTwoText("确认", R.color.colorPrimary, ModifyPwdReturnLoginListener(activity))
						.build()
					// The dialog cannot be dismissed except through its buttons, and every button
					// navigates. Without this, the user could close the dialog and be left on this
					// activity with nowhere to go.
					confirmDialog.setCanceledOnTouchOutside(false)
					confirmDialog.setCancelable(false)
					confirmDialog.show()
				}
				
				TeacherSession.getCode() != null && TeacherSession.getCode()?.is_init_pwd == "2" ->
				{
					// "Later" continues home with the caller's bundle, while "Modify" opens modify
					// password flagged to return home rather than to login.
					val confirmDialog = ConfirmDialog.Builder(activity)
						.setContent("当前密码强度过低，建议修改密码", R.color.color_333333)
						.setOneText("下次再说", R.color.color_999999, LaterReturnLoginListener(activity, bundle))
						.setTwoText("修改密码", R.color.colorPrimary, ModifyPwdReturnHomeListener(activity))
						.build()
					confirmDialog.setCanceledOnTouchOutside(false)
					confirmDialog.setCancelable(false)
					confirmDialog.show()
				}
				
				TeacherSession.getCode() != null && TeacherSession.getCode()?.is_want_changepwd_alert == "1" ->
				{
					val confirmDialog = ConfirmDialog.Builder(activity)
						.setContent("为了您的账户安全，请定期修改密码", R.color.color_333333)
						.setOneText("暂不修改", R.color.color_999999, LaterReturnHomeListener(activity, bundle))
						.setTwoText("修改密码", R.color.colorPrimary, ModifyPwdHomeListener(activity))
						.build()
					confirmDialog.setCanceledOnTouchOutside(false)
					confirmDialog.setCancelable(false)
					confirmDialog.show()
				}
				
				else ->
				{
					// 无异常，跳转首页
					HomeLauncher.startHome(activity, bundle)
					// The home screen is started before this activity finishes, so the task is
					// never left without a screen.
					activity.finishPost()
				}
			}
		}
		
		/**
		 * 展示用户处罚通知对话框
		 */
		fun showUserNotice(activity: BaseActivity, noticeContent: String)
		{
			// The first button opens the user agreement. The second button logs out, so
			// acknowledging the penalty always ends the session.
			val confirmDialog = ConfirmDialog.Builder(activity)
				.setTitleText("用户处罚通知")
				.setContent(noticeContent, R.color.color_333333)
				.setOneText("阅读用户协议", R.color.color_999999, ShowAgreementListener(activity), false)
				.setTwoText("我知道了", R.color.colorPrimary, LogoutConfirmListener(activity))
				.build()
			confirmDialog.setCanceledOnTouchOutside(false)
			confirmDialog.setCancelable(false)
			confirmDialog.show()
		}
		
		/**
		 * 根据模块设置决定这些文本是否可复制
		 */
		fun bindCopyableViews(
			activity: RxAppCompatActivity,
			type: ModuleSetBean.ModuleSetType,
			vararg views: TextView,
		)
		{
			// The views are configured only once the module sets arrive. On error the callback
			// does nothing, and the views keep whatever selectable state they already had.
			TeacherSession.getModuleSets(
				activity.supportFragmentManager,
				activity,
				CopyableFieldsCallback(type, views)
			)
		}
		
		/**
		 * 配置文本格式化：先隐藏文本，再用启动配置中的客服号码格式化并显示
		 */
		fun applyTextFormats(vararg formats: TextFormat)
		{
			// 初始隐藏
			if (formats.isNullOrEmpty()) return
			// The text views are hidden first so that raw format strings never flash on screen.
			// They become visible only after the splash config fills them with non-empty text, and
			// they stay hidden if the config call fails.
			formats.forEach { it.textView.visibility = View.GONE }
			
			// This assumes every TextFormat belongs to the same activity, and that the first
			// view's context is an RxAppCompatActivity; any other context throws
			// ClassCastException.
			var activity = formats[0].textView.context as RxAppCompatActivity
			TeacherSession.getSplashConfig(
				activity.supportFragmentManager,
				activity,
				SplashFormatCallback(formats)
			)
		}
		
		/**
		 * 拼接网页链接，附加用户信息参数如 sch_guid、teacher_guid 和 PHPSESSID
		 */
		fun appendSessionParams(rawUrl: String): String
		{
			// When AppType.isTypeTwo is set, "&theme=1" is added after the navigation-bar flag.
			val navigationBarHidden =
				if (AppType.isTypeTwo()) "&navigationBarHidden=1&theme=1" else "&navigationBarHidden=1"
			// The separator depends on whether the URL already has a query. A URL without "?"
			// becomes "…?sch_guid=…&teacher_guid=…&PHPSESSID=…&navigationBarHidden=1", and one
			// with "?" gets "&sch_guid=…" appended instead.
			return if (rawUrl.contains("?"))
			{
				"$rawUrl&sch_guid=${SPUtils.getInstance().getString("yid")}" +
				"&teacher_guid=${SPUtils.getInstance().getString("tid")}" +
				"&PHPSESSID=${CookieUtils.getPhpSessionId()}" +
				"$navigationBarHidden"
			}
			else
			{
				"$rawUrl?sch_guid=${SPUtils.getInstance().getString("yid")}" +
				"&teacher_guid=${SPUtils.getInstance().getString("tid")}" +
				"&PHPSESSID=${CookieUtils.getPhpSessionId()}" +
				"$navigationBarHidden"
			}
		}
	}
	
	/**
	 * 网络请求用于处理登出时的状态清理
	 */
	private class LogoutRequestObserver(
		private val activity: BaseActivity,
		context: Context,
		show: Boolean,
		cancelable: Boolean,
	) : ProgressDataObserver<String>(context, show, cancelable)
	{
		override fun onSuccess(data: String?)
		{
			TeacherSession.logout()
			ComponentRunner.execute(ExtraData("COMPONENT_LOGIN", null), activity, null)
		}
		
		override fun onError(code: Int, msg: String)
		{
			TeacherSession.logout()
			ComponentRunner.execute(ExtraData("COMPONENT_LOGIN", null), activity, null)
		}
		
		/**
		 * Errors are not shown as a toast, since the outcome is the same either way.
		 */
		override val isHideToast = true
	}
	
	/**
	 * Splash 配置回调：格式化界面文本
	 */
	private class SplashFormatCallback(private val formats: Array<out TextFormat>) :
		TeacherSession.TeacherApi.Callback<SplashConfigBean>
	{
		override fun data(data: SplashConfigBean)
		{
			// A format containing "%s" gets the service number substituted into it; for example,
			// "Call %s" with number 400 becomes "Call 400". Other formats are shown unchanged.
			formats.forEach { textFormat ->
				if (textFormat.format.contains("%s"))
				{
					textFormat.textView.text =
						String.format(textFormat.format, data.service_number)
				}
				else
				{
					textFormat.textView.text = textFormat.format
				}
				// A format that produces empty text leaves its view hidden.
				if (!TextUtils.isEmpty(textFormat.textView.text))
				{
					textFormat.textView.visibility = View.VISIBLE
				}
			}
		}
		
		/**
		 * On failure the views stay hidden, as set by applyTextFormats.
		 */
		override fun error(code: ApiErrorCode)
		{
		}
	}
	
	/**
	 * 模块设置回调：控制文本是否可复制
	 */
	private class CopyableFieldsCallback(
		private val type: ModuleSetBean.ModuleSetType,
		private val views: Array<out TextView>,
	) : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>>
	{
		override fun data(data: Map<String, List<ModuleSetBean>>)
		{
			if (ModuleSetBean.canCopy(data, type))
			{
				views.forEach { textView ->
					val params = textView.layoutParams
					// The width is forced to WRAP_CONTENT so the selectable area matches the text.
					// The layout params are reassigned only when they change, which avoids a
					// needless relayout.
					if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT)
					{
						params.width = ViewGroup.LayoutParams.WRAP_CONTENT
						textView.layoutParams = params
					}
					textView.setTextIsSelectable(true)
					textView.isFocusable = true
					textView.isLongClickable = true
				}
			}
			else
			{
				// When copying is not allowed, the width is left as it is and only selection and
				// long-press are turned off.
				views.forEach { textView ->
					textView.setTextIsSelectable(false)
					textView.isFocusable = false
					textView.isLongClickable = false
				}
			}
		}
		
		override fun error(code: ApiErrorCode) = Unit
	}
	
	/**
	 * 弹窗：查看用户协议
	 */
	private class ShowAgreementListener(private val activity: BaseActivity) :
		OnConfirmDialogListener()
	{
		/**
		 * The agreement URL is read from the splash config only when the button is clicked. If
		 * that lookup fails, the click does nothing.
		 */
		override fun onClick() =
			TeacherSession.getSplashConfig(
				activity.supportFragmentManager,
				activity,
				object : TeacherSession.TeacherApi.Callback<SplashConfigBean>
				{
					override fun data(data: SplashConfigBean)
					{
						WebBrowserActivity.start(activity, data.agreement_url, "", true)
					}
					
					override fun error(code: ApiErrorCode)
					{
					}
				}
			)
	}
	
	/**
	 * 弹窗：确认登出按钮点击事件
	 */
	private class LogoutConfirmListener(private val activity: BaseActivity) :
		OnConfirmDialogListener()
	{
		override fun onClick()
		{
			TeacherSession.logout()
			ComponentRunner.execute(ExtraData("COMPONENT_LOGIN", null), activity, null)
		}
	}
	
	/**
	 * 修改密码后返回登录页
	 */
	private class ModifyPwdReturnLoginListener(private val activity: BaseActivity) :
		OnConfirmDialogListener()
	{
		override fun onClick()
		{
			val extraData = ExtraData(
				"COMPONENT_PERSONAL",
				"COMPONENT_PERSONAL_ACTION_MODIFYPWD"
			)
			// This flag tells the modify-password component to go back to login afterwards,
			// because an initial password must be replaced before any home access.
			extraData.bundle.putBoolean("RETURN_TOLOGIN", true)
			ComponentRunner.execute(extraData, activity, null)
			activity.finishPost()
		}
	}
	
	/**
	 * 下次再说，直接进入首页
	 */
	private class LaterReturnLoginListener(
		private val activity: BaseActivity,
		private val bundle: Bundle,
	) : OnConfirmDialogListener()
	{
		override fun onClick()
		{
			// The caller's bundle is passed through to the home screen, the same way as in the
			// no-warning path.
			HomeLauncher.startHome(activity, bundle)
			activity.finishPost()
		}
	}
	
	/**
	 * 修改密码后返回首页
	 */
	private class ModifyPwdReturnHomeListener(private val activity: BaseActivity) :
		OnConfirmDialogListener()
	{
		override fun onClick()
		{
			val extraData = ExtraData(
				"COMPONENT_PERSONAL",
				"COMPONENT_PERSONAL_ACTION_MODIFYPWD"
			)
			// Here the modify-password component is told to return to home, since a weak password
			// still lets the session continue.
			extraData.bundle.putBoolean("RETURN_TOHOME", true)
			ComponentRunner.execute(extraData, activity, null)
			activity.finishPost()
		}
	}
	
	/**
	 * 暂不修改，直接跳转首页
	 */
	private class LaterReturnHomeListener(
		private val activity: BaseActivity,
		private val bundle: Bundle,
	) : OnConfirmDialogListener()
	{
		override fun onClick()
		{
			// This is the same as choosing "Later" on the weak-password dialog: continue home with
			// the original bundle.
			HomeLauncher.startHome(activity, bundle)
			activity.finishPost()
		}
	}
	
	/**
	 * 弹窗：修改密码后返回首页
	 */
	private class ModifyPwdHomeListener(private val activity: BaseActivity) :
		OnConfirmDialogListener()
	{
		override fun onClick()
		{
			val extraData = ExtraData(
				"COMPONENT_PERSONAL",
				"COMPONENT_PERSONAL_ACTION_MODIFYPWD"
			)
			// Periodic-change reminders also return to home after the password is modified.
			extraData.bundle.putBoolean("RETURN_TOHOME", true)
			ComponentRunner.execute(extraData, activity, null)
			activity.finishPost()
		}
	}
}
