/*
 * Shows and edits one week's cookbook (mType 2) or class course schedule (any other mType) for a
 * teacher, as a text note plus a list of images. The week view, class selector and pull-to-refresh
 * all lead to loadData, and the presenter's result arrives in onSuccess, which refills the text
 * and the adapter with server Img items. Edit mode swaps display views for input views. Picked
 * local images join the list as LocalMedia items, and removed server images are queued by fid.
 * Saving uploads the new images first, then submits the text with the added and deleted ids. The
 * nested holder, listener and callback classes reach back into the activity through the factory to
 * read editMode and mType and to record deletions.
 */
package com.prinetra.kindergarten.component_teacher_cc.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.account.security.AccountSecurity
import app.account.security.PermissionController
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.DensityUtil
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomLinearLayoutManager
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import com.prinetra.kindergarten.common_work.bean.CourseBean
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.interfaces.BooleanCallBack
import com.prinetra.kindergarten.common_work.fragment.CourseFragment
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.week.WeekChooseView
import com.prinetra.kindergarten.component_teacher_cc.R
import com.prinetra.kindergarten.component_teacher_cc.bean.CcBean
import com.prinetra.kindergarten.component_teacher_cc.bean.Img
import com.prinetra.kindergarten.component_teacher_cc.dialog.ShowSaveDialog
import com.prinetra.kindergarten.component_teacher_cc.presenter.CcPresenter
import com.prinetra.kindergarten.component_teacher_cc.view.CcUploadView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_cookbook_and_course.*
import kotlinx.android.synthetic.main.item_img_with_del.view.*
import org.jetbrains.anko.startActivity

class CookbookAndCourseActivity : TeacherMvpActivity<CcUploadView, CcPresenter>(), CcUploadView {
    /**
     * editMode decides which views are shown and whether item delete buttons appear; isChanged is
     * set only when a server image is deleted and is cleared by every onSuccess.
     */
    private var editMode = false
    private var isChanged = false
    /**
     * Set to 0 or 2 in the save dialog callback and sent with the submit.
     */
    var mSaveType = 0
    /**
     * Id and text of the loaded record; mContent is compared with the edit box in checkAndSave to
     * detect text edits.
     */
    var mId = ""
    var mContent = ""
    var currentClassGuid = ""
    /**
     * Set from the week view in initViews and on every week pick; loadData and submitChanges read
     * them, so they must be assigned before either runs.
     */
    lateinit var mBDate: String
    lateinit var mEDate: String
    /**
     * 2 means cookbook and any other value means course; setToolbar overwrites this default with
     * the intent's WorkConstants.TYPE extra.
     */
    private var mType = 2
    /**
     * addImages and addImageIds are rebuilt on each save, while deleteImageIds keeps fids of
     * removed server images until onSaveSuccess or the next onSuccess clears them.
     */
    var addImages = arrayListOf<LocalMedia>()
    var addImageIds = arrayListOf<String>()
    var deleteImageIds = arrayListOf<String>()
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_cookbook_and_course
    }

    lateinit var mAdapter: CommonAdapter
    override fun initData() {
        TeacherSession.clearModuleSetCache()
        // tv_content is bound under the Cook module type for cookbooks and under Course otherwise.
        if (mType == 2)
            AccountSecurity.bindCopyableViews(this, ModuleSetBean.ModuleSetType.Cook, tv_content)
        else AccountSecurity.bindCopyableViews(this, ModuleSetBean.ModuleSetType.Course, tv_content)

    }

    override fun initListener() {
        // Refresh and week change both go through exitEditMode, which leaves edit mode without
        // saving and always reloads.
        layout_refresh.setOnRefreshListener { exitEditMode() }
        week_view.setCustomWeekSelectListener(object : WeekChooseView.CustomWeekSelectListener {
            override fun onClick(bDate: String, eDate: String) {
                mBDate = bDate
                mEDate = eDate
                exitEditMode()
            }
        })
        // Choosing a class only stores its guid and reloads; edit mode is left unchanged.
        classSelectView.callBack = object : ClassSelectView.ClassSelectListener {
            override fun onClassSelected(bean: ClassBean) {
                currentClassGuid = bean.class_guid
                loadData()
            }

        }
        // The callback is registered first, so any selection made while classes reload can reach
        // onClassSelected.
        classSelectView.reloadClasses()
        tv_add.setOnClickListener {
           if(!editMode && hasSavePermission()) enterEditMode()
        }
        iv_add_img.setOnClickListener {
           openPicker()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Cookbooks hide the class picker because submitChanges sends no class guid for them.
        if (mType == 2) {
            layout_refresh.updateEmpty(R.drawable.null_cookbook, "暂无食谱哦~")
            layout_class.visibility = View.GONE
            et_content.hint = "请输入食谱说明..."
        } else {
            layout_refresh.updateEmpty(R.drawable.null_course, "暂无课程表")
            layout_class.visibility = View.VISIBLE
            et_content.hint = "请输入课程说明..."
        }
        // Opens the settings screen for the same type and closes this one.
        toolbar.addRightText("设置") {
            startActivity<CourseAndCookbookSetActivity>(WorkConstants.TYPE to mType)
            finishPost()
        }
        // Each type has its own permission check; if it fails, the tap does nothing.
        toolbar.addRightText(R.string.common_edit) {
            if (mType == 2) {
                if (PermissionController.qxWeekFoodSave()) {
                    enterEditMode()
                }
            } else {
                if (PermissionController.qxWeekClassSetClass()) {
                    enterEditMode()
                }
            }
        }
        // The initial range is the week view's current week until the user picks another.
        mBDate = week_view.bTime
        mEDate = week_view.eTime
        mAdapter = CommonAdapter()
        mAdapter.setResId(R.layout.item_img_with_del)
        // Every row is bound by an ImageItemHolder made through ImageHolderFactory, which carries
        // this activity.
        mAdapter.setPresenter(ImageHolderFactory(this))
        rv_data.layoutManager = CustomLinearLayoutManager(this, false)
        val divider = DensityUtil.dp2px(this, 10f)
        rv_data.addItemDecoration(com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration(0, 0, 0, divider, com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable(ContextCompat.getColor(this, R.color.white))))
        rv_data.adapter = mAdapter
    }



    /**
     * Holds the activity so every holder it creates can read editMode and mType and add to
     * deleteImageIds.
     */
    class ImageHolderFactory(val activity: CookbookAndCourseActivity) : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ImageItemHolder(this)
        }
    }

    class ImageItemHolder(val factory: ImageHolderFactory) : CommonAdapter.CommonAdapterHolder() {
        override fun handle(commonAdapterBeans: MutableList<GroupItem>, bean: GroupItem, position: Int) {
            super.handle(commonAdapterBeans, bean, position)
            // Server images load from full_url; local picks load from one of three LocalMedia
            // paths, chosen by the isCut() and isCompressed() flags.
            when (val entity = bean.value) {
                is Img -> ImageLoader.loadImage(view.iv_image, entity.full_url)
                is LocalMedia ->

                    ImageLoader.loadImage(view.iv_image,
                            if (entity.isCut()
                                    && !entity.isCompressed()) entity.getCutPath() else
                                if (!entity.isCompressed() && (!entity.isCut() || !entity.isCompressed())) entity.getPath()
                                else entity.getCompressPath())
            }
            // Both listeners capture position at bind time; after a delete, notifyItemRangeChanged
            // rebinds the later rows so their captured positions shift down.
            view.iv_image.setOnClickListener(ImagePreviewClickListener(this, position, commonAdapterBeans))
            // Delete buttons show only in edit mode, which is why enterEditMode and exitEditMode
            // call notifyDataSetChanged.
            view.iv_delete.visibility = if (factory.activity.editMode) View.VISIBLE else View.GONE
            view.iv_delete.setOnClickListener(ImageDeleteClickListener(this, commonAdapterBeans, position))
        }
    }

    class ImagePreviewClickListener(val holder: ImageItemHolder, val position: Int, val list: MutableList<GroupItem>) : View.OnClickListener {
        override fun onClick(v: View) {
            // The row's context is cast to RxAppCompatActivity because getModuleSets needs its
            // fragment manager.
            val activity = v.context as RxAppCompatActivity
            // The preview opens only after the module sets arrive, through CanSaveCallback.
            TeacherSession.getModuleSets(activity.supportFragmentManager, activity, CanSaveCallback(this))
        }
    }

    class CanSaveCallback(val listener: ImagePreviewClickListener) : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
        override fun data(data: Map<String, List<ModuleSetBean>>) {
            // mType 1 checks the Course module and any other value checks Cook, and the canSave
            // result decides whether the preview offers saving.
            val canSave = if (listener.holder.factory.activity.mType == 1) {
                ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Course)
            } else {
                ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Cook)

            }
            // The tapped position and the whole converted list are passed, so the index refers to
            // the same item.
            PictureSelector.create(listener.holder.factory.activity).themeStyle(R.style.picture_theme_style).isNotPreviewDownload(!canSave)
                    .openExternalPreview(listener.position, listener.holder.factory.activity.toMediaList(listener.list))
        }

        /**
         * On failure the tap has no visible effect.
         */
        override fun error(error: ApiErrorCode) {
        }
    }

    /**
     * Builds one LocalMedia per list item, in list order: a server Img gets its full_url in all
     * three setters, and a local pick has its getPath(), getCompressPath() and getCutPath() values copied across.
     */
    fun toMediaList(list: MutableList<GroupItem>): List<LocalMedia> {
        val result = ArrayList<LocalMedia>()
        list.forEach { bean ->
            val media = LocalMedia()
            when (val entity = bean.value) {
                is Img -> {
                    media.setPath(entity.full_url)
                    media.setCompressPath(entity.full_url)
                    media.setCutPath(entity.full_url)
                }
                is LocalMedia -> {
                    media.setPath(entity.getPath())
                    media.setCompressPath(entity.getCompressPath())
                    media.setCutPath(entity.getCutPath())
                }

            }
            // An item of any other type still adds an empty LocalMedia, so result indices always
            // match adapter positions.
            result.add(media)
        }
        return result
    }

    class ImageDeleteClickListener(val holder: ImageItemHolder, val list: MutableList<GroupItem>, val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Only server Img entries are recorded and mark isChanged; a removed LocalMedia was
            // never uploaded, so it simply leaves the list.
            when (val entity = list[position].value) {
                is Img -> {
                    holder.factory.activity.isChanged = true
                    holder.factory.activity.deleteImageIds.add(entity.fid)
                }
            }
            // Example: deleting position 1 of 4 leaves 3 items, then rows from 1 onward, a count
            // of 3, are rebound with fresh positions.
            list.removeAt(position)
            holder.adapter.notifyItemRemoved(position)
            holder.adapter.notifyItemRangeChanged(position, list.size)
        }
    }

    override fun initPresenter(): CcPresenter {
        return CcPresenter()
    }

    private fun hasSavePermission(): Boolean =
            if (mType == 2) PermissionController.qxWeekFoodSave() else PermissionController.qxWeekClassSetClass()

    private fun enterEditMode() {
        // The guard keeps repeated calls from adding a second Save button.
        if (!editMode) {
            editMode = true
            tv_add.visibility = View.GONE
            iv_add_img.visibility = View.VISIBLE
            rv_data.visibility = View.VISIBLE
            layout_empty.visibility = View.GONE
            et_content.visibility = View.VISIBLE
            tv_content.visibility = View.GONE
            mAdapter.notifyDataSetChanged()
            // The Edit text, tagged by its string, is replaced with Save, which runs checkAndSave.
            toolbar.removeRightViewByTag(getString(R.string.common_edit))
            toolbar.addRightText(R.string.save) {
                checkAndSave()
            }
        }
    }

    private fun exitEditMode() {
        // Unsaved text and image changes are dropped here, because loadData below refills both
        // from the server.
        if (editMode) {
            editMode = false
            iv_add_img.visibility = View.GONE
            et_content.visibility = View.GONE
            tv_content.visibility = View.VISIBLE
            mAdapter.notifyDataSetChanged()
            toolbar.removeRightViewByTag(getString(R.string.save))
            toolbar.addRightText(R.string.common_edit) { if (hasSavePermission()) enterEditMode() }
        }
        // Runs outside the guard, so refresh, a week pick and a finished save reload even when not
        // editing.
        loadData()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // The type is read from the intent here and picks the title.
        mType = intent.getIntExtra(WorkConstants.TYPE, mType)
        return builder.setTitle(if (mType == 2) "食谱" else "每周课程")
    }

    private fun checkAndSave() {
        KeyboardUtils.hideSoftInput(this)
        // The dialog appears if a server image was deleted, any image is listed, or the text
        // differs from mContent; otherwise there is nothing to save and edit mode just ends.
        if (isChanged || mAdapter.itemCount > 0 || mContent != et_content.text.toString()) {
            XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(ShowSaveDialog(this, object : BooleanCallBack {
                        override fun onCallBack(b: Boolean) {
                            // A true answer saves with type 0 and a false one with type 2.
                            mSaveType = if (b) 0 else 2
                            addImages.clear()
                            addImageIds.clear()
                            // Only LocalMedia entries are new picks needing upload; Img entries
                            // are already on the server.
                            mAdapter.commonAdapterBeans.forEach {
                                when (val value = it.value) {
                                    is LocalMedia -> {
                                        addImages.add(value)
                                    }
                                }
                            }
                            // When there are uploads, submitChanges runs later from
                            // onUploadSuccess, after the returned fids are added.
                            if (addImages.size > 0) present.uploadImages(mActivity, addImages) else submitChanges()
                        }

                    })).show()
            return
        }
        exitEditMode()
    }

    //加载数据
    private fun loadData() {
        // The user id comes from the SPUtils key "yid"; cookbooks send the empty class guid, since
        // class selection is hidden for them.
        val userId = SPUtils.getInstance().getString("yid")
        present.saveCc(this, mType, userId, currentClassGuid, mBDate, mEDate)

    }

    private fun submitChanges() {
        // Added and deleted fids are each sent as one string joined by joinWithComma.
        val imageIds = AuthUploadHelper.joinWithComma(addImageIds)
        val delIds = AuthUploadHelper.joinWithComma(deleteImageIds)
        // Cookbooks are submitted with saveFood and no class; courses with updateFood and
        // currentClassGuid.
        if (mType == 2) {
            val userId = SPUtils.getInstance().getString("yid")
            present.saveFood(this, userId, mBDate, mEDate, mSaveType, et_content.text.toString(), mId, imageIds, delIds)
        } else {
            val userId = SPUtils.getInstance().getString("yid")
            present.updateFood(this, userId, currentClassGuid, mBDate, mEDate, mSaveType, et_content.text.toString(), mId, imageIds, delIds)
        }

    }

    override fun onError(errorMsg: String) {
        // Empty messages produce no toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            toast(errorMsg)
        }
    }

    override fun onSuccess(ccBean: CcBean) {
        isChanged = false
        deleteImageIds.clear()
        // Every record is shown as text and images, except a course record whose type is "2",
        // which is drawn as a course table.
        if (!(mType == 1 && ccBean.type == "2")) {
            mId = ccBean.id
            mContent = ccBean.content
            et_content.setText(mContent)
            tv_content.text = mContent
            // The list is replaced with the server images, so unsaved local picks are discarded.
            mAdapter.commonAdapterBeans.clear()
            mAdapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(ccBean.imgs))
            mAdapter.notifyDataSetChanged()
            // The empty state applies only when there are no images and the content also passes
            // the ObjectUtils.isEmpty check.
            layout_refresh.finishSuccess(rv_data, layout_empty, mAdapter.itemCount == 0 && ObjectUtils.isEmpty(ccBean.content), false, false)
            et_content.visibility = View.GONE
            tv_content.visibility = if (ObjectUtils.isEmpty(ccBean.content)) View.GONE else View.VISIBLE
            tv_add.visibility = if (mAdapter.itemCount == 0 && ObjectUtils.isEmpty(ccBean.content)) View.VISIBLE else View.GONE
            // A table week removed Edit (below); any other record offers it again outside edit mode.
            if (!editMode) {
                toolbar.removeRightViewByTag(getString(R.string.common_edit))
                toolbar.addRightText(R.string.common_edit) { if (hasSavePermission()) enterEditMode() }
            }
        } else {
            try {
                // Here content holds a JSON array of CourseBean; a parse or fragment failure is
                // printed, and the hiding steps below still run.
                val beans = Gson().fromJson<ArrayList<CourseBean>>(ccBean.content, object : TypeToken<ArrayList<CourseBean>>() {}.type)
                val fragment = com.tornetec.besttimer.pluginwidget.utils.FragmentUtil.findFragment(supportFragmentManager, R.id.fl_content, CourseFragment::class.java.toString())
                // An existing CourseFragment is given the new list directly; otherwise the list is
                // packed into a Bundle under WorkConstants.DATA and handed over with the
                // fl_content container.
                if (fragment is CourseFragment) {
                    fragment.showCourses(beans)
                } else {
                    val data = Bundle()
                    data.putSerializable(WorkConstants.DATA, beans)
                    com.tornetec.besttimer.pluginwidget.utils.FragmentUtil.showFragment(supportFragmentManager, R.id.fl_content, CourseFragment::class.java, data, CourseFragment::class.java.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The table replaces the edit controls, text and image list, so all of them are
            // removed or hidden.
            toolbar.removeRightViewByTag(getString(R.string.common_edit))
            tv_add.visibility = View.GONE
            et_content.visibility = View.GONE
            tv_content.visibility = View.GONE
            rv_data.visibility = View.GONE

        }
    }

    override fun onUploadSuccess(data: List<UploadResultBean>) {
        // The fids are added in response order, and submitChanges then joins them.
        data.forEach { addImageIds.add(it.fid) }
        submitChanges()
    }

    override fun onSaveSuccess() {
        // Queued deletions are cleared after a successful save, so a failed save keeps them
        // for the next attempt.
        deleteImageIds.clear()
        exitEditMode()
    }

    private fun addMedia(select: MutableList<LocalMedia>) {
        // New picks are appended after the existing items as LocalMedia entries.
        mAdapter.commonAdapterBeans.addAll(GroupItem.buildListDefault(select))
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 is the same value the picker builder receives in openPicker; a null data, as when
        // picking is cancelled, adds nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            data?.let {
                val selectList = PictureSelector.obtainMultipleResult(data)
                addMedia(selectList)
            }
        }
    }

    private fun openPicker() {
        // The limit is 9 minus the images already listed; with 3 listed, 6 is passed, and with 9
        // listed, 0.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .theme(R.style.picture_theme_style)
                .maxSelectNum(9 - mAdapter.itemCount)// 最大图片选择数量 int
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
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
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }
}
