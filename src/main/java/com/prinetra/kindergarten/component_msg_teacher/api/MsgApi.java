/*
 * Retrofit service with one GET for system messages. The reply arrives as an RxJava Observable of
 * BaseData wrapping a SysMsgBean list, which SysMsgPresenter subscribes to.
 */
package com.prinetra.kindergarten.component_msg_teacher.api;

import com.prinetra.kindergarten.component_msg_teacher.bean.SysMsgBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.http.GET;

public interface MsgApi {

    // 查看系统消息
    @GET("/ydxtl/teacher_dtnews/getsystem")
    @NotNull
    Observable<BaseData<List<SysMsgBean>>> getSystemMessages();
}
