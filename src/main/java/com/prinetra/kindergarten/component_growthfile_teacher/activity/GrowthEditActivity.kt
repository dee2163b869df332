/*
 * Lets a teacher create or edit a child's growth record: child, height, weight, one tag, notes and
 * up to three photos. setToolbar reads an optional serialized GrowthFileBean from the intent to
 * enter edit mode, initViews builds the form and both grids, and initData fills the tag list and,
 * when editing, prefills fields and stored photos. initViews and initData read isEditMode and
 * mGrowth, which only setToolbar assigns, so they depend on it running first. Pressing send
 * validates the form, then either submits directly or first uploads pending images through the
 * presenter, whose callbacks return here and end in submitGrowth with mStr holding the
 * comma-joined image ids.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import app.ui.condition.ConditionBundles
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.app.common_util.widget.recyclerview.CustomGridLayoutManager
import com.prinetra.app.common_util.widget.recyclerview.GridSpacingItemDecoration
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.dialog.DialogGrowthSignPopup
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_growthfile_teacher.R
import com.prinetra.kindergarten.component_growthfile_teacher.bean.GrowthFileBean
import com.prinetra.kindergarten.component_growthfile_teacher.bean.GrowthFileSignBean
import com.prinetra.kindergarten.component_growthfile_teacher.bean.Pic
import com.prinetra.kindergarten.component_growthfile_teacher.view.GrowthFileView
import com.prinetra.kindergarten.component_growthfile_teacher.presenter.GrowthFilePresenter
import com.prinetra.library.picselector.adapter.ImageGridAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.prinetra.library.picselector.GlideEngine
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.growthfile_activity_growth_file_eidt.*
import kotlinx.android.synthetic.main.growthfile_item_img.view.*
import kotlinx.android.synthetic.main.growthfile_item_sign.view.*

class GrowthEditActivity : TeacherMvpActivity<GrowthFileView, GrowthFilePresenter>(), GrowthFileView {

    // Assigned only in setToolbar when the intent carries DATA; reading it outside edit mode
    // throws, since a lateinit property is still uninitialized then.
    lateinit var mGrowth: GrowthFileBean
    // Comma-joined image ids sent with the record; rebuilt right before every submit, so it is
    // always set by the time submitGrowth reads it.
    lateinit var mStr: String
    // Position in the tag list of the highlighted tag; each sign row compares its own position
    // against it when bound.
    var selectItem = 0
    // Becomes true only in setToolbar; it locks the child picker, triggers prefill and makes
    // submitGrowth use the record's own id and hid.
    var isEditMode = false
    private lateinit var mPicAdapter: ImageGridAdapter
    private lateinit var dialogGrowthSignPopup: DialogGrowthSignPopup
    // Pictures already stored with the record; their ids are joined into mStr when no new images
    // need uploading, and onDelSuccess removes from it by grid position.
    var mPicList = arrayListOf<Pic>()
    // Empty child until the picker returns; its hid is what a new record is submitted with.
    var mChild = StudentInfo("", "", "", "", "", "", "", "", "", "")
    var classBeans = arrayListOf<ClassBean>()
    var studentInfos = arrayListOf<StudentInfo>()
    // Keeps the picker's class and student lists so the next picker launch receives them again,
    // and treats the first returned student as the chosen child.
    var conditionCallback: IComponentCallback = object : IComponentCallback {
        override fun onResult(component: CC, result: CCResult?) {
            classBeans = result!!.getDataItem(WorkConstants.CONDITION_CLASS)
            studentInfos = result.getDataItem(WorkConstants.CONDITION_STUDENT)
            mChild = studentInfos[0]
            ht_child_name.applyContentText(mChild.name)
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.growthfile_activity_growth_file_eidt
    }

    override fun initData() {
        // 标签
        val beans = mutableListOf(
                GrowthFileSignBean("成长里程碑", ""),
                GrowthFileSignBean("教育心得", ""),
                GrowthFileSignBean("难忘瞬间", ""),
                GrowthFileSignBean("学习经历", ""),
                GrowthFileSignBean("自定义", ""))
        // The cast relies on setupSignRecycler, run from initViews, having already attached a
        // CommonAdapter to rv_sign.
        val signAdapter = rv_sign.adapter as CommonAdapter
        signAdapter.setCommonAdapterBeans(GroupItem.buildListDefault(beans))
        //如果是编辑
        if (isEditMode) {
            ht_child_height.applyContentText(mGrowth.height)
            ht_child_weight.applyContentText(mGrowth.weight)
            tv_select_sign.text = mGrowth.tags
            et_notes.setText(mGrowth.kidescribe)
            //找出标签位置
            var b = false
            val size = beans.size
            for (i in 0 until size) {
                if (mGrowth.tags == beans[i].sign) {
                    selectItem = i
                    b = true
                }
            }
            //不是预设就默认最后选项
            if (!b) selectItem = beans.size - 1
            if (!mGrowth.pic.isEmpty()){
                //生成图片adapter
                var adapter = createPicAdapter(RecyclerView(this))
                adapter.setCommonAdapterBeans(GroupItem.buildListDefault(mGrowth.pic))
                adapter.notifyDataSetChanged()
                // Each stored picture is wrapped with a fresh LocalMedia plus its url and id, so
                // it shows in the same grid as newly picked photos and the delete handler can tell
                // the two kinds apart.
                val mediaItems = arrayListOf<ImageGridAdapter.MediaItem>()
                for (pic in mGrowth.pic) {
                    mediaItems.add(ImageGridAdapter.MediaItem(LocalMedia(), pic.img, pic.id))
                }
                mPicList.clear()
                mPicList.addAll(mGrowth.pic)
                mPicAdapter.mediaList = mediaItems
                mPicAdapter.setDeleteVisible(true)
                mPicAdapter.notifyDataSetChanged()
                // Entries whose LocalMedia returns a value from getPath() or getCompressPath() are removed locally at
                // once; the rest are deleted on the server first and only leave the grid in
                // onDelSuccess.
                mPicAdapter.setDeleteListener(ImageGridAdapter.OnDeleteClickListener { position ->
                    val pic = mPicAdapter.mediaList[position]
                    val media = pic.media
                    if (media.getPath() != null || media.getCompressPath() != null) {
                        mPicAdapter.removeAt(position)
                    } else {
                        // The position is passed through so onDelSuccess can remove the same index
                        // from mPicList and the grid.
                        present.deleteGrowthFile(mActivity, pic.path, pic.compressPath, position)
                    }
                })
            }
        }
        // Rebinds the tag rows after selectItem may have changed, so the highlight matches the
        // stored tag.
        signAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        ht_child_name.setThrottledClick {//孩子
            // The child of an existing record cannot be changed.
            if (isEditMode) return@setThrottledClick
            // The current class and student lists go into the picker bundle, and its result comes
            // back through conditionCallback.
            ComponentRunner.execute(ConditionBundles.StudentConditionBundle(classBeans, studentInfos, false, true, false), this@GrowthEditActivity, conditionCallback)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // In edit mode the name comes from the first stu_info entry; otherwise the field shows a
        // prompt, and the arrow is hidden when editing.
        ht_child_name.canInput(false).showRight(!isEditMode).applyIntroText("宝贝").applyContentText(if (isEditMode && !mGrowth.stu_info.isNullOrEmpty()) mGrowth.stu_info[0].name else "请选择宝贝")
        // Numeric keyboard with a decimal point, so values such as 102.5 can be entered; weight
        // below uses the same setting.
        ht_child_height.canInput(true).applyContentText("").applyHintText("请填写身高").applyIntroText("身高/cm").showRight(false).setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        ht_child_weight.canInput(true).applyContentText("").applyHintText("请填写体重").applyIntroText("体重/kg").showRight(false).setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // Created once here and reused each time the custom tag row is tapped.
        dialogGrowthSignPopup = DialogGrowthSignPopup(this)
        dialogGrowthSignPopup.textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Empty text is ignored, so clearing the popup's field keeps the last tag shown
            // instead of blanking it.
            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(editable.toString()))
                    tv_select_sign.text = editable.toString()
            }
        }
        setupSignRecycler()
        setupPicRecycler()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        //判断是否编辑模式
        val serializableExtra = intent.getSerializableExtra("DATA")
        if (serializableExtra != null) {
            isEditMode = true
            mGrowth = serializableExtra as GrowthFileBean
        }
        // Checks run in order child, height, weight, notes; the first empty one shows a dialog and
        // stops the send.
        return builder.setTitle(if (isEditMode) "编辑档案" else "添加档案").addRightText("发送") {
            if (ht_child_name.contentText.isNullOrEmpty() || (!isEditMode && mChild.hid.isNullOrEmpty())) {
                showDialog("请选择宝贝", "知道了")
                return@addRightText
            }
            if (ht_child_height.contentText.isNullOrEmpty()) {
                showDialog("请填写身高", "知道了")
                return@addRightText
            }
            if (ht_child_weight.contentText.isNullOrEmpty()) {
                showDialog("请填写体重", "知道了")
                return@addRightText
            }
            if (et_notes.text.isNullOrEmpty()) {
                showDialog("请填写描述内容", "知道了")
                return@addRightText
            }
            //没有待上传图片时直接提交，否则先上传图片
            if (mPicAdapter.mediaList.isEmpty()) {
                // Joins stored ids with a leading comma and strips it: ids 5 and 9 give ",5,9"
                // then "5,9"; with no pictures mStr stays "".
                mStr = ""
                if (!mPicList.isEmpty()) for (pic in mPicList) mStr += ",${pic.id}"
                if (mStr.isNotEmpty()) mStr = mStr.substring(1)
                //提交
                submitGrowth()
            } else {
                // Every grid entry is handed to the upload; onUploadSuccess then builds mStr from
                // the returned fids and submits.
                present.uploadImages(mActivity, mPicAdapter.mediaList)
            }
        }
    }

    override fun initPresenter(): GrowthFilePresenter {
        return GrowthFilePresenter()
    }

    private fun setupPicRecycler() {
        // Three columns match maxCount, so the full photo set fits in one row.
        rv_add_pic.layoutManager = CustomGridLayoutManager(this, 3, false)
        rv_add_pic.addItemDecoration(GridSpacingItemDecoration.Builder(this)
                .setSpanCount(3)
                .setVerticalSpacing(0)
                .setHorizontalSpacing(22)
                .build())
        mPicAdapter = ImageGridAdapter(picClickListener)
        // Caps the grid at three; the picker is opened with 3 minus the current count, so with two
        // photos only one more can be chosen.
        mPicAdapter.setMaxCount(3)
        rv_add_pic.adapter = mPicAdapter
    }


    // As a property it is initialized when the activity is constructed, so it is ready when
    // setupPicRecycler passes it to the adapter.
    private val picClickListener:ImageGridAdapter.OnAddClickListener = object : ImageGridAdapter.OnAddClickListener {
        override fun onAddClick() {
            //打开图片选择，最多选到剩余数量，结果在onActivityResult中以188返回
            PictureSelector.create(this@GrowthEditActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.getInstance())
                    .theme(R.style.picture_theme_style)
                    .maxSelectNum(3 - mPicAdapter.mediaList.size)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(false)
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
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    // Builds the two-column tag grid; its adapter is the one initData later casts and fills.
    private fun setupSignRecycler() {
        val adapter = CommonAdapter()
        adapter.setResId(R.layout.growthfile_item_sign)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    public override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        val bean = item.value as GrowthFileSignBean
                        view.tv_sign.text = bean.sign
                        // Text and check mark share the selected state, so the highlighted row
                        // shows both.
                        view.tv_sign.isSelected = position == selectItem
                        view.iv_check.isSelected = position == selectItem
                        view.setOnClickListener {
                            //最后一个弹窗自定义
                            if (position == adapter.itemCount - 1) {
                                // Tapping the last row opens the custom tag popup anchored to that
                                // row; its watcher then replaces the tag text as the user types.
                                XPopup.Builder(this@GrowthEditActivity)
                                        .offsetY(-100)
                                        .hasShadowBg(false)
                                        .atView(view)
                                        .asCustom(dialogGrowthSignPopup)
                                        .show()
                                // Shows the popup's default content right away, before any typing
                                // fires the watcher.
                                tv_select_sign.text = dialogGrowthSignPopup.mDefaultContent
                            } else {
                                tv_select_sign.text = bean.sign
                            }
                            // Rebinding every row after updating selectItem clears the old
                            // highlight and sets the new one.
                            selectItem = position
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        rv_sign.layoutManager = CustomGridLayoutManager(this, 2, false)
        rv_sign.addItemDecoration(GridSpacingItemDecoration.Builder(this)
                .setSpanCount(2)
                .setVerticalSpacing(24)
                .setHorizontalSpacing(62)
                .build())
        rv_sign.adapter = adapter
    }

    // Builds a three-column read-only grid of stored Pic items; tapping one opens a preview.
    private fun createPicAdapter(recyclerView: RecyclerView): CommonAdapter {
        val adapter = CommonAdapter()
        recyclerView.layoutManager = CustomGridLayoutManager(this, 3, false)
        recyclerView.addItemDecoration(GridSpacingItemDecoration.Builder(this)
                .setSpanCount(3)
                .setVerticalSpacing(22)
                .setHorizontalSpacing(22)
                .build())
        adapter.setResId(R.layout.growthfile_item_img)
        adapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    public override fun handle(list: List<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(list, item, position)
                        val pic = item.value as Pic
                        ImageLoader.loadImage(view.iv_img, pic.img)
                        view.iv_img.setOnClickListener {
                            val mediaList = arrayListOf<LocalMedia>()
                            // Every item goes into the preview list, not just the tapped one, so
                            // the preview opens at the tapped position and can move across all
                            // pictures.
                            for (picBean in list) {
                                val pic1 = picBean.value as Pic
                                val localMedia = LocalMedia()
                                localMedia.setPath(pic1.img)
                                mediaList.add(localMedia)
                            }
                            PictureSelector.create(mActivity).themeStyle(R.style.picture_theme_style).openExternalPreview(position, mediaList)
                        }
                    }
                }
            }
        })
        return adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, leaving the grid unchanged.
        if (resultCode == Activity.RESULT_OK && null != data) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only request code 188, the one the add click uses, adds media to the grid.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                mPicAdapter.addMedia(selectList)
                mPicAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun submitGrowth() {
        // A new record sends an empty id; the hid comes from the record when editing and from the
        // picked child otherwise.
        val growthId = if (isEditMode) mGrowth.id else ""
        // yid is read from the default SharedPreferences through SPUtils.
        val yid = SPUtils.getInstance().getString("yid")
        val hid = if (isEditMode) mGrowth.hid else mChild.hid
        val height = ht_child_height.contentText.toString()
        val weight = ht_child_weight.contentText.toString()
        val sign = tv_select_sign.text.toString()
        val notes = et_notes.text.toString()
        present.submitGrowthFile(mActivity, growthId, yid, hid, height, weight, sign, notes, mStr)
    }

    // Reports RESULT_OK to the activity that started this one, then finishes.
    override fun onAddSuccess() {
        setResult(Activity.RESULT_OK)
        finishPost()
    }

    // Removing the same index from both lists keeps them aligned; for prefilled photos both were
    // built from mGrowth.pic in the same order.
    override fun onDelSuccess(pos: Int) {
        mPicList.removeAt(pos)
        mPicAdapter.removeAt(pos)
    }

    // Fids are joined the same way as stored ids: 12 and 15 give "12,15", which replaces any
    // earlier mStr.
    override fun onUploadSuccess(data: List<UploadResultBean>) {
        mStr = ""
        for (bean in data) mStr += ",${bean.fid}"
        if (mStr.isNotEmpty()) mStr = mStr.substring(1)
        //提交
        submitGrowth()
    }

    override fun onError(errorMsg: String) {

    }

}
