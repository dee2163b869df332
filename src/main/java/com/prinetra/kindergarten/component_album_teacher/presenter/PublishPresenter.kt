/*
 * Sends a new album post to the server and reports the result to an AlbumPublishView; publish is
 * the only call and keeps no list or paging state.
 */
package com.prinetra.kindergarten.component_album_teacher.presenter

import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.component_album_teacher.api.AlbumApiProvider
import com.prinetra.kindergarten.component_album_teacher.view.AlbumPublishView
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PublishPresenter : BasePresenter<AlbumPublishView>() {

    var content = ""
    /**
     * Posts the album with the "yid" value from SPUtils, deriving the video flag from whether
     * mediaUrl is empty.
     */
    fun publish(activity: RxAppCompatActivity, title: String, mediaUrl: String, remark: String) {
        // 1 when a media url is attached, else 0
        val video = if (mediaUrl.isEmpty()) 0 else 1;
        AlbumApiProvider.defaultAlbumApi.publishAlbum(
            SPUtils.getInstance().getString("yid"),
            video,
            title,
            mediaUrl,
            remark
        )
            .compose(Transformer.switchSchedulers(activity))
            .subscribe(object : ProgressDataObserver<String>(activity, true, false) {
                // Unlike the album list presenter, the server's error message is handed straight
                // to the view.
                override fun onError(code: Int, message: String) {
                    view.onPublishError(message)
                }

                override fun onSuccess(data: String?) {
                    view.onPublishSuccess()
                }

            })
    }
}
