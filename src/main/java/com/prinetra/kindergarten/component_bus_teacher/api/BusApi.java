/*
 * School bus requests: the school's buses page by page, and the passengers of one bus.
 */
package com.prinetra.kindergarten.component_bus_teacher.api;

import com.prinetra.kindergarten.component_bus_teacher.bean.BusBean;
import com.prinetra.kindergarten.component_bus_teacher.bean.PassengerBean;
import com.pridavio.common_http.bean.BaseData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BusApi {

    @GET("/ydxtl/teacher_xiaoche/getSchbusList")
    Observable<BaseData<List<BusBean>>> getSchoolBusList(@Query("page") int page);

    /** The passengers of a car whose name or class holds the keyword (empty = all). */
    @GET("/ydxtl/teacher_xiaoche/getCarDts")
    Observable<BaseData<List<PassengerBean>>> getCarPassengers(@Query("car") String carCode,
                                                               @Query("kw") String keyword);
}
