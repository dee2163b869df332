/*
 * Requests of the growth file editor: saving a record (new when the id is empty), deleting one
 * of its stored photos, and uploading the newly picked photos. Photos already stored have an empty
 * LocalMedia in the grid; only picked ones (with a local path) are uploaded, and with none picked
 * the upload reports an empty list at once. Results go to GrowthFileView.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.presenter

import app.config2.AuthUploadHelper
import app.config2.UploadCallback
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_growthfile_teacher.api.GrowthFileApi
import com.prinetra.kindergarten.component_growthfile_teacher.view.GrowthFileView
import com.prinetra.library.picselector.adapter.ImageGridAdapter
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GrowthFilePresenter : BasePresenter<GrowthFileView>() {

    fun submitGrowthFile(activity: RxAppCompatActivity, id: String, yid: String, hid: String, height: String, weight: String,
                         sign: String, notes: String, imgs: String) {
        RxHttpUtils.createApi(GrowthFileApi::class.java)
                .saveGrowthFile(id, yid, hid, height, weight, sign, notes, imgs)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity) {
                    override fun onSuccess(result: String?) {
                        view.onAddSuccess()
                    }

                    override fun onError(code: Int, message: String) {
                        view.onError(message)
                    }
                })
    }

    fun deleteGrowthFile(activity: RxAppCompatActivity, img: String, id: String, position: Int) {
        RxHttpUtils.createApi(GrowthFileApi::class.java)
                .deleteImage(img, id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(object : ProgressDataObserver<String>(activity) {
                    override fun onSuccess(result: String?) {
                        view.onDelSuccess(position)
                    }

                    override fun onError(code: Int, message: String) {
                        view.onError(message)
                    }
                })
    }

    fun uploadImages(activity: RxAppCompatActivity, items: List<ImageGridAdapter.MediaItem>) {
        val picked = items.map { it.media }.filter { !it.path.isNullOrEmpty() }
        if (picked.isEmpty()) {
            view.onUploadSuccess(emptyList())
            return
        }
        AuthUploadHelper.uploadMediaBatch(activity, picked, "growth", object : UploadCallback {
            override fun onUploadSuccess(results: List<UploadResultBean>) {
                view.onUploadSuccess(results)
            }

            override fun onError(msg: String) {
                view.onError(msg)
            }
        })
    }
}
