/*
 * The personal tab's screens (jobs #31, #32, #34, #35, #38) against the backend stand-in: change
 * the password (refused input, a refused old password, then the change) and log out back to the
 * login screen, which the next start opens too; edit the nickname, a banned word in it shows the
 * content-violation tip; the about screen marks a newer version, which downloads whole; 积分商城
 * opens its page in the web screen; a picture picked in the avatar's picker is uploaded and becomes
 * the avatar.
 */
package com.prinetra.kindergarten.component_teacher_personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.config.AppConstants
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import com.blankj.utilcode.util.SPUtils
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.web.WebBrowserActivity
import com.prinetra.gardener.common_work_teacher.service.DownloadIntentService
import com.prinetra.gardener.component_login_teacher.activity.LoginActivity
import com.prinetra.gardener.component_login_teacher.activity.SplashActivity
import com.prinetra.kindergarten.ShellTestKit
import com.prinetra.kindergarten.ShellTestKit.await
import com.prinetra.kindergarten.component_home_teacher.activity.HomePageActivity
import com.prinetra.kindergarten.common_work.ui.activity.CommonCheckTipActivity
import com.prinetra.kindergarten.common_work.util.CommonUtil
import com.prinetra.kindergarten.component_teacher_personal.activity.MineAboutActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineChangePwdActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineNameActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineProfileActivity
import com.prinetra.kindergarten.component_teacher_personal.activity.MineSettingActivity
import com.prinetra.kindergarten.component_teacher_personal.fragment.MineFragment
import com.luck.picture.lib.thread.PictureThreadUtils
import com.prinetra.x5webview.utils.X5WebView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class PersonalCentreTest {
    companion object {
        /**
         * ShellTestKit.backend is started once for the class and shared by every test here. The
         * login state, password and profile changes it holds carry over from one test to the next.
         */
        @BeforeClass @JvmStatic fun start() = ShellTestKit.startBackend()
        @AfterClass @JvmStatic fun stop() = ShellTestKit.backend.stop()
    }

    /**
     * Each row id names a compound view that holds its own EditText with id et_content. The row id
     * therefore chooses which field gets the text.
     */
    private fun input(activity: Activity, row: Int, text: String) =
        activity.findViewById<View>(row)!!.findViewById<EditText>(R.id.et_content)!!.setText(text)

    /** Text of the latest toast, also when it shows a view of its own (utilcode's ToastUtils). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { ShellTestKit.texts(it).firstOrNull() }

    /** The change-password rows mask what is typed into them. */
    @Test
    fun passwordRowsMaskTheirText() {
        CommonUtil.setPrivacyAgreed(true)
        ShellTestKit.login()
        // setup() moves the activity through create, start, postCreate, resume and visible, so its
        // views are attached and can be clicked.
        val pwd = Robolectric.buildActivity(MineChangePwdActivity::class.java).setup().get()
        for (row in intArrayOf(R.id.ht_original, R.id.ht_new, R.id.ht_confirm)) {
            val field = pwd.findViewById<View>(row)!!.findViewById<EditText>(R.id.et_content)!!
            // The message includes the row id, so a failure names the row whose text was left
            // unmasked.
            assertTrue("row $row shows its text", field.transformationMethod is PasswordTransformationMethod)
        }
    }

    @Test
    fun changePasswordThenLogOutToLogin() {
        CommonUtil.setPrivacyAgreed(true)
        // Sets the session phone to the same account the login below uses.
        TeacherSession.phone = "13800000003"
        ShellTestKit.login("13800000003", "Teach789")
        val pwd = Robolectric.buildActivity(MineChangePwdActivity::class.java).setup().get()
        input(pwd, R.id.ht_original, "Teach789")
        input(pwd, R.id.ht_new, "abc")
        input(pwd, R.id.ht_confirm, "abc")
        pwd.findViewById<View>(R.id.tv_confirm)!!.performClick()
        // "abc" has 3 characters, outside the 6 to 20 range named in the expected toast.
        await { toast() == "新登录密码必须为6~20位" }

        // All three fields are filled with valid lengths, so only the wrong original password is
        // left for the server to refuse.
        input(pwd, R.id.ht_original, "Wrong789")
        input(pwd, R.id.ht_new, "Fresh789")
        input(pwd, R.id.ht_confirm, "Fresh789")
        pwd.findViewById<View>(R.id.tv_confirm)!!.performClick()
        // the server's refusal is shown in a dialog
        ShellTestKit.awaitDialog("原密码错误")

        // Only the original field is corrected. The new and confirm fields still hold "Fresh789"
        // from the previous attempt.
        input(pwd, R.id.ht_original, "Teach789")
        pwd.findViewById<View>(R.id.tv_confirm)!!.performClick()
        await { toast() == "修改密码成功" }
        // After the change, the new password is read back from SPUtils under the key "pwd".
        assertEquals("Fresh789", SPUtils.getInstance().getString("pwd"))
        // Logging in with the new password shows that the server now accepts it. Later tests in
        // the class also run against this changed password.
        ShellTestKit.login("13800000003", "Fresh789")

        val setting = Robolectric.buildActivity(MineSettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.tv_logout)!!.performClick()
        val app = RuntimeEnvironment.getApplication()
        // peekNextStartedActivity checks the next started activity without taking it off the
        // queue.
        await { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        await { setting.isFinishing }
        // Takes the LoginActivity intent off the queue, so the peek below sees only what the
        // splash screen starts.
        shadowOf(app).nextStartedActivity
        // starting again: the start's steps wait on the main looper's clock
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        await {
            // Each poll moves the main looper's clock forward by 100 ms, so the splash screen's
            // delayed steps run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name
        }
    }

    @Test
    fun nicknameEdit() {
        ShellTestKit.login()
        val name = Robolectric.buildActivity(MineNameActivity::class.java).setup().get()
        val field = name.findViewById<View>(R.id.ht_name)!!.findViewById<EditText>(R.id.et_content)!!
        // Waits until the field has been filled with the current nickname before the test clears
        // it.
        await { field.text.isNotEmpty() }
        input(name, R.id.ht_name, "")
        name.findViewById<View>(R.id.tv_confirm)!!.performClick()
        await { toast() == "请输入你想修改的昵称" }
        input(name, R.id.ht_name, "李老师")
        name.findViewById<View>(R.id.tv_confirm)!!.performClick()
        await { name.isFinishing }
        // blockingFirst makes a fresh profile request and waits for it. The check is therefore
        // made against the nickname the server holds, not against what the screen shows.
        assertEquals("李老师", AuthUploadHelper.createAuthApi().profile.blockingFirst().data!!.nickname)
    }

    @Test
    fun bannedNicknameShowsTheViolationTip() {
        ShellTestKit.login()
        val name = Robolectric.buildActivity(MineNameActivity::class.java).setup().get()
        input(name, R.id.ht_name, "赌博老师")
        name.findViewById<View>(R.id.tv_confirm)!!.performClick()
        val app = RuntimeEnvironment.getApplication()
        // Peeks first so the intent stays queued. The nextStartedActivity call below takes it off
        // the queue and builds the tip screen from it.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val tip = Robolectric.buildActivity(CommonCheckTipActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val text = tip.findViewById<TextView>(R.id.tv_tip)!!
        assertEquals("您提交的内容包含违规词“赌博”，请修改后再提交", text.text.toString())
        // the message has the card's width, not a sliver of it
        assertTrue(text.width > 200 * text.resources.displayMetrics.density)
    }

    @Test
    fun aboutOffersANewerVersionThatDownloadsWhole() {
        ShellTestKit.login()
        // The newer version is offered before the about screen opens, so the screen's version
        // check sees it.
        ShellTestKit.backend.offerVersion(65)
        val app = RuntimeEnvironment.getApplication()
        // Write permission is granted ahead of time, because the download is written to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val about = Robolectric.buildActivity(MineAboutActivity::class.java).setup().get()
        val version = about.findViewById<View>(R.id.ht_version)!!
        // 65 is above the installed version code (64)
        await { version.findViewById<View>(R.id.iv_new)!!.visibility == View.VISIBLE }
        // Tapping the version row brings up the confirm dialog, and ShellTestKit.tap presses "确定"
        // in that dialog's decor view.
        version.performClick()
        ShellTestKit.awaitDialog("确定")
        ShellTestKit.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // The queued service intent is run by calling handleIntent directly on the test thread, so
        // the download is complete when this line returns.
        Robolectric.buildIntentService(DownloadIntentService::class.java, shadowOf(app).nextStartedService).create().handleIntent()
        // Once downloaded, the package is handed on as an activity intent whose data is the file's
        // path.
        val installer = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", installer.type)
        // 1 shl 20 is 1,048,576 bytes, the length expected for the whole package.
        assertEquals(1L shl 20, File(installer.data!!.path!!).length())
    }

    /** A file of the package's name left over, longer than the package: the package is fetched whole. */
    @Test
    fun staleDownloadLongerThanThePackageIsReplaced() {
        ShellTestKit.login()
        ShellTestKit.backend.offerVersion(66)
        val app = RuntimeEnvironment.getApplication()
        // The path joins the package directory, the download directory and the file name that the
        // service is given below.
        val stale = File(AppConstants.sdcardPackageDir + AppConstants.DOWNLOAD_DIR + "teacher_66.apk")
        stale.parentFile!!.mkdirs()
        // 3 shl 19 is 1,572,864 bytes, which is 524,288 more than the 1,048,576 expected for the
        // package.
        stale.writeBytes(ByteArray(3 shl 19))
        val url = ShellTestKit.backend.url() + "/htfile/file/teacher_66.apk"
        // The service is started with a hand-built intent that carries only the URL and file name
        // extras, without going through the about screen.
        Robolectric.buildIntentService(DownloadIntentService::class.java, Intent()
                .putExtra(AppConstants.DOWNLOAD_URL_KEY, url).putExtra(AppConstants.DOWNLOAD_FILE_KEY, "teacher_66.apk")).create().handleIntent()
        // A length of exactly 1,048,576 shows that none of the stale 1,572,864 bytes were kept or
        // added to.
        assertEquals(1L shl 20, File(shadowOf(app).nextStartedActivity.data!!.path!!).length())
    }

    @Test
    fun pointShopOpensItsPage() {
        ShellTestKit.login()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        // Tab index 3 is the tab whose visible MineFragment the next line waits for.
        home.setCurrentTab(3)
        await { home.supportFragmentManager.fragments.any { it is MineFragment && it.isVisible } }
        // first {} cannot fail here, because the await above has already seen a MineFragment.
        val mine = home.supportFragmentManager.fragments.first { it is MineFragment }
        mine.requireView().findViewById<View>(R.id.ht_store)!!.performClick()
        await { shadowOf(home).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(WebBrowserActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The X5WebView's view is cast to WebView so that Robolectric's shadow can report the URL
        // it last loaded.
        val web = page.findViewById<X5WebView>(R.id.mWebView)!!.view as WebView
        // Only the prefix up to "PHPSESSID=" is checked; the session value after it is not. The
        // actual URL is used as the failure message.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl
            .startsWith(ShellTestKit.backend.url() + "/ydxtl/teacher_jifen/pointshop?sch_guid=sch1&teacher_guid=t1&PHPSESSID="))
    }

    @Test
    fun avatarPickedIsUploaded() {
        ShellTestKit.login()
        val app = RuntimeEnvironment.getApplication()
        // the device holds one picture (the media store stand-in) and the user allows reading it
        val photo = File(app.cacheDir, "head.png")
        // Writes a 64 by 64 ARGB_8888 bitmap as a PNG at quality 100 into the app's cache
        // directory.
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The system property carries the picture's path and is set before the picker opens.
        System.setProperty("media.pictures", photo.path)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val profile = Robolectric.buildActivity(MineProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.ht_head)!!.performClick()
        // The click started an activity for a result. pick keeps its intent and request code so
        // the result can be handed back further down.
        val pick = shadowOf(profile).nextStartedActivityForResult
        // the picker's own screen, as the manifest declares it: tick the picture, then 完成
        val screen = app.packageManager.getActivityInfo(pick.intent.component!!, 0).name
        val picker = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity::class.java), pick.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(com.luck.picture.lib.R.id.picture_recycler)!!
        // Adapter position 1 is the cell whose check box is ticked below. Its view holder exists
        // only once the grid has been laid out.
        await { grid.findViewHolderForAdapterPosition(1) != null }
        // the laid-out grid asks for a next page, and a page load that ends cancels every task of the
        // picker's IO pool, the compression after 完成 too: tap once the picker has loaded, as a user does
        val io = PictureThreadUtils.getIoPool() as ThreadPoolExecutor
        // An active count of 0 and an empty queue mean no page load is running or waiting in the
        // picker's IO pool.
        await { io.activeCount == 0 && io.queue.isEmpty() }
        // Runs any main-thread work those loads posted before the tap, so it cannot land after the
        // tap.
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.luck.picture.lib.R.id.btnCheck)!!.performClick()
        picker.findViewById<View>(com.luck.picture.lib.R.id.picture_tv_ok)!!.performClick()
        await { picker.isFinishing }
        // Hands the picker's result code and data to the profile screen as the answer to its
        // request, as the system does once the picker finishes.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val api = AuthUploadHelper.createAuthApi()
        // The upload runs on its own, so this polls until head_url is no longer empty. Each poll
        // makes a new blocking profile request.
        await { api.profile.blockingFirst().data!!.head_url.isNotEmpty() }
        val head = api.profile.blockingFirst().data!!.head_url
        assertTrue(head, head.startsWith(ShellTestKit.backend.url() + "/htfile/file/"))
    }
}
