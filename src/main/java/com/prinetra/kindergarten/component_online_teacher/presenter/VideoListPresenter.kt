/*
 * Fetches two lists from OnlineApi and hands each result to the attached VideoListView.
 * loadVideoList sends the stored "tid" with a video type, and loadHkCameras sends a device id.
 * Both compose the call with switchSchedulers bound to the passed activity, then subscribe a
 * ProgressDataObserver built on that same activity. On success the body goes to a list-specific
 * view callback, while any error in either call ends in onListFailure.
 */
package com.prinetra.kindergarten.component_online_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_online_teacher.api.OnlineApi
import com.prinetra.kindergarten.component_online_teacher.bean.HkCameraBean
import com.prinetra.kindergarten.component_online_teacher.bean.VideoListBean
import com.prinetra.kindergarten.component_online_teacher.contract.VideoListView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class VideoListPresenter : BasePresenter<VideoListView>() {
    fun loadVideoList(activity: RxAppCompatActivity,videoType:String){
        // The tid is read from SPUtils on every call, so each request uses whatever value is
        // stored at that moment.
        val tid = SPUtils.getInstance().getString("tid")
        RxHttpUtils.createApi(OnlineApi::class.java).getVideoList(tid,videoType).compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<VideoListBean?>(activity) {
            override fun onSuccess(bean: VideoListBean?) {
                if (bean == null) view.onListFailure() else view.onListSuccess(bean)
            }

            override fun onError(code: Int, message: String) {
                view.onListFailure()
            }
        })
    }

    fun loadHkCameras(activity: RxAppCompatActivity, devId:String){
        RxHttpUtils.createApi(OnlineApi::class.java).getOnlineCameras(devId).compose(Transformer.switchSchedulers(activity)).subscribe(object : ProgressDataObserver<List<HkCameraBean>?>(activity) {
            override fun onSuccess(bean: List<HkCameraBean>?) {
                if (bean == null) view.onListFailure() else view.onHkListSuccess(bean)
            }

            override fun onError(code: Int, message: String) {
                // Camera-list errors use the same onListFailure callback as the video list, so the
                // view gets no signal about which request failed.
                view.onListFailure()
            }
        })
    }
}
