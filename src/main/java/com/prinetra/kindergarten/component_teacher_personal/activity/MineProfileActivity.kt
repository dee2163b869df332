/*
 * Shows the teacher's profile as a list of label rows, and lets the teacher change the avatar,
 * nickname, post and sex or open the QR screen. initViews sets up the fixed labels. initData loads
 * the profile through TeacherSession and makes two requests through AvatarPresenter. Edits go to
 * the presenter, and its onSuccess and onPhotoSuccess callbacks post a PersonalPlaceholder event.
 * onEvent answers that event by clearing the cached profile and reloading it, so the rows are
 * redrawn after each change. The position field is shared by the profile loader and the sex
 * dialog, which both read and write it.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.config2.UploadCallback
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.bean.QrBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.placeholder.PersonalPlaceholder
import com.prinetra.kindergarten.component_teacher_personal.presenter.AvatarPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.PhotoQrView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class MineProfileActivity : TeacherMvpActivity<PhotoQrView, AvatarPresenter>(), PhotoQrView {
    /**
     * 照片选择
     */
    private fun showImagePicker() {
        // 选择结果在 onActivityResult 中处理
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .theme(R.style.picture_theme_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(com.luck.picture.lib.config.PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .minimumCompressSize(200)
                .withAspectRatio(0, 0)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .forResult(com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Called once from initData, after loadProfile has started, so both presenter requests run
     * alongside the profile load.
     */
    private fun loadPresenterData() {
        present.refreshQrCode(this)
        present.loadQrCode(this)
    }

    private fun loadProfile() {
        TeacherSession.getProfile(
            supportFragmentManager,
            this,
            object : TeacherSession.TeacherApi.Callback<ProfileBean> {
                override fun data(data: ProfileBean) {
                    // Maps the sex code to the dialog index. "2" becomes 1 (女), and any other
                    // value, null included, becomes 0 (男). The same test picks the text shown in
                    // the sex row.
                    position = if ("2" == data.sex) 1 else 0
                    (findViewById<View>(R.id.ht_head) as HtCommonLabelItemView).applyRightIcon(data.head_url)
                    (findViewById<View>(R.id.ht_name) as HtCommonLabelItemView).applyContentText(data.nickname)
                    (findViewById<View>(R.id.ht_relation) as HtCommonLabelItemView).applyContentText(data.zhiwei)
                    (findViewById<View>(R.id.ht_sex) as HtCommonLabelItemView).applyContentText(if ("2" == data.sex) "女" else "男")
                }

                // Load failures are ignored, so the rows keep the blank content text that
                // initViews set.
                override fun error(error: ApiErrorCode) {}
            }
        )
    }

    override fun getCodeTime(data: QrBean) {
        // Stores the QR refresh interval under REFRESH_TIME. MineQRActivity reads it back in
        // initViews and multiplies it by 1000 to get its repeat delay in milliseconds.
        SPUtils.getInstance().put(WorkConstants.REFRESH_TIME, data.sec)
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_profile
    }

    override fun initData() {
        loadProfile()
        loadPresenterData()
    }

    override fun initListener() {
        (findViewById<View>(R.id.ht_head) as HtCommonLabelItemView).setOnClickListener {
            showImagePicker()
        }
        (findViewById<View>(R.id.ht_name) as HtCommonLabelItemView).setThrottledClick {
            startActivity<MineNameActivity>()
        }
        (findViewById<View>(R.id.ht_relation) as HtCommonLabelItemView).setThrottledClick {
            // Opens the same screen as the nickname row and differs only by passing TYPE = 1.
            startActivity<MineNameActivity>(
                    WorkConstants.TYPE to 1
            )
        }
        (findViewById<View>(R.id.ht_sex) as HtCommonLabelItemView).setThrottledClick {
            // The dialog preselects the current position. Choosing index i sends i + 1, so picking
            // 女 (index 1) sends 2, the code loadProfile treats as female.
            XPopup.Builder(mActivity)
                    .asCenterList(
                            "选择性别", arrayOf(
                            "男",
                            "女"
                    ), null, position, object : OnSelectListener {
                        override fun onSelect(i: Int, s: String) {
                            // position changes before the update request finishes, so reopening
                            // the dialog shows the new choice even if the update does not succeed.
                            position = i
                            present.updateGender(mActivity, i + 1)
                        }
                    }
                    ).show()
        }
        (findViewById<View>(R.id.ht_qr) as HtCommonLabelItemView).setThrottledClick {
            startActivity<MineQRActivity>()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.ht_head) as HtCommonLabelItemView).canInput(false).applyContentText("").applyIntroText("头像").showLine(true).showRight(
                true
        )
        (findViewById<View>(R.id.ht_name) as HtCommonLabelItemView).canInput(false).applyContentText("").applyIntroText("昵称").showLine(true).showRight(true)
        (findViewById<View>(R.id.ht_relation) as HtCommonLabelItemView).canInput(false).applyContentText("").applyIntroText("职务").showLine(true).showRight(
                true
        )
        (findViewById<View>(R.id.ht_sex) as HtCommonLabelItemView).canInput(false).applyContentText("").applyIntroText("性别").showLine(true).showRight(true)
        (findViewById<View>(R.id.ht_qr) as HtCommonLabelItemView).canInput(false).applyContentText("").applyIntroText("我的二维码").showLine(true).showRight(
                true
        ).applyRightIcon(R.drawable.mine_qr_code_small)
    }

    /**
     * Only the avatar picker's result is handled, and only when the picker returned RESULT_OK with
     * a non-null intent.
     */
    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(
            requestCode, resultCode, data
        )
        if (resultCode == RESULT_OK && data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST -> {
                    // Only the first selected item supplies the local path passed to updateHead;
                    // the whole selection list still goes to the uploader.
                    val media = selectList[0]
                    // 根据媒体状态选取本地路径
                    val headUrl = if (media.isCut && !media.isCompressed) media.cutPath
                    else if (!media.isCompressed && (!media.isCut || !media.isCompressed)) media.path
                    else media.compressPath

                    // Uploads under the "album" label. On success, the returned file ids are
                    // joined and sent to updateHead together with the local path.
                    AuthUploadHelper.uploadMedia(mActivity, selectList, "album", object : UploadCallback {
                        override fun onUploadSuccess(uploadDataList: List<UploadResultBean>) {
                            // An empty result list has no id to save, so the user is asked to
                            // retry and no update is sent.
                            if (uploadDataList.isEmpty()) {
                                toast("图片id为空，请重试")
                                return
                            }
                            // Builds a comma-separated id list. For example, fids 11 and 12 give
                            // ",11,12", and dropping the first character leaves "11,12".
                            var imgIds = ""
                            for (bean in uploadDataList) {
                                imgIds = "$imgIds,${bean.fid}"
                            }
                            if (imgIds.isNotEmpty()) {
                                imgIds = imgIds.substring(1)
                            }
                            present.uploadAvatar(mActivity, headUrl, imgIds)
                        }

                        // Upload errors are dropped, and the avatar row keeps its previous image.
                        override fun onError(errorMsg: String) {
                        }
                    })
                }
            }
        }
    }

    /**
     * Runs whenever a PersonalPlaceholder is posted, including by this screen's own onSuccess and
     * onPhotoSuccess.
     */
    @Subscribe
    fun onEvent(message: PersonalPlaceholder) {
        // Clears the cached profile before reloading, so loadProfile does not reuse the profile
        // held from before the edit.
        TeacherSession.clearProfileCache()
        loadProfile()
    }

    override fun onError(errMsg: String) {}
    /**
     * Both success paths post the same event instead of refreshing directly, so every subscriber
     * to PersonalPlaceholder reloads, this screen included.
     */
    override fun onPhotoSuccess(imgUrl: String) {
        EventBus.getDefault().post(PersonalPlaceholder())
    }

    override fun onSuccess() {
        EventBus.getDefault().post(PersonalPlaceholder())
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("个人资料")
    }

    /**
     * This is the only place the QR row is made visible, in response to the presenter.
     */
    override fun showCode() {
        val qrItem = findViewById<HtCommonLabelItemView>(R.id.ht_qr)
        qrItem.visibility = View.VISIBLE
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Index of the current sex in the dialog (0 男, 1 女). loadProfile writes it, and so does the
     * dialog's onSelect.
     */
    var position = 0
    override fun initPresenter(): AvatarPresenter {
        return AvatarPresenter()
    }
}
