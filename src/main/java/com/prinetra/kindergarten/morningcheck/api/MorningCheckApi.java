/*
 * Declares the Retrofit endpoints under /ydxtl/teacher_morningcheck for morning health checks.
 * They cover lists of unchecked and checked children, saving a check, tag lookup, thermometer
 * registration, record search and daily statistics. Every method returns a b0 that wraps BaseData.
 * Callers get an implementation from RxHttpUtils.createApi, as SaveCheckPresenter does.
 */
package com.prinetra.kindergarten.morningcheck.api;

import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckListBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableBean;
import com.prinetra.kindergarten.morningcheck.bean.MCheckTagBean;
import com.pridavio.common_http.bean.BaseData;

import d.a.b0;

import g.e.b.e_2;

import java.util.List;

import retrofit2.s.c_2;
import retrofit2.s.f_2;
import retrofit2.s.o;
import retrofit2.s.t;

public interface MorningCheckApi {
    /**
     * Unlike getCheckedList, this takes no page number, so it is the only list call here with no
     * paging argument.
     */
    @f_2("/ydxtl/teacher_morningcheck/notchecked")
    @e_2
    b0<BaseData<InfoWithCountBean<MCheckListBean>>> getNotCheckedList(@t("yid") @e_2 String yid, @t("ybid") @e_2 String ybid, @t("today") @e_2 String today);
    /**
     * Submits one check result. All eight values go out as strings under the names in the
     * annotations, with tags and health each packed into a single string by the caller.
     */
    @retrofit2.s.e_2
    @o("/ydxtl/teacher_morningcheck/setdata_new")
    @e_2
    b0<BaseData<String>> saveCheck(@c_2("id") @e_2 String id, @c_2("yid") @e_2 String yid, @c_2("ybid") @e_2 String ybid, @c_2("hid") @e_2 String hid, @c_2("tp") @e_2 String tp,
                           @c_2("notes") @e_2 String notes, @c_2("tags") @e_2 String tags, @c_2("health") @e_2 String health);


    @f_2("/ydxtl/teacher_morningcheck/tags")
    @e_2
    b0<BaseData<List<MCheckTagBean>>> getTags(@t("yid") @e_2 String yid);


    /**
     * Paged version of getNotCheckedList. Because page is a primitive int, it is always sent and
     * cannot be left out.
     */
    @f_2("/ydxtl/teacher_morningcheck/done_new")
    @e_2
    b0<BaseData<InfoWithCountBean<MCheckListBean>>> getCheckedList(@t("yid") @e_2 String yid, @t("ybid") @e_2 String ybid, @t("today") @e_2 String today, @t("page") int page);



    /**
     * Registers a thermometer by its name and MAC address, together with the connection time as a
     * string.
     */
    @retrofit2.s.e_2
    @o("/ydxtl/teacher_morningcheck/addgun")
    @e_2
    b0<BaseData<String>> addGun(@c_2("yid") @e_2 String yid, @c_2("gun_name") @e_2 String gun_name, @c_2("gun_mac") @e_2 String gun_mac, @c_2("connect_time") @e_2 String connect_time);
    /**
     * Takes the most filters of any call here. bjidstr and hidstr each carry their selection as
     * one string, and page is always sent.
     */
    @f_2("/ydxtl/teacher_morningcheck/show_new")
    @e_2
    b0<BaseData<InfoWithCountBean<MCheckListBean>>> getCheckRecords(@t("yid") @e_2 String yid, @t("kw") @e_2 String kw, @t("bdate") @e_2 String bdate, @t("edate") @e_2 String edate,
                                                      @t("usedate") @e_2 String usedate, @t("timetype") @e_2 String timetype, @t("type") @e_2 String type, @t("bjidstr") @e_2 String bjidstr, @t("hidstr") @e_2 String hidstr, @t("page") int page);

    @f_2("/ydxtl/teacher_morningcheck/tongji")
    @e_2
    b0<BaseData<MCheckTableBean>> getStatistics(@t("yid") @e_2 String yid, @t("today") @e_2 String today);

}
