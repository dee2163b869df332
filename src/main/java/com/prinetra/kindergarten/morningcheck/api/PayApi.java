/*
 * Declares the Retrofit endpoints under /ydxtl/teacher_onlinepayment and reuses bean types from
 * component_teacher_pay. The unfinished and finished statistics calls share one signature. The
 * records and management lists share a paged set of filters. A single detail lookup is keyed by
 * cfr_guid.
 */
package com.prinetra.kindergarten.morningcheck.api;

import com.prinetra.kindergarten.component_teacher_pay.bean.PayDetail;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayMgr;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayRecord;
import com.prinetra.kindergarten.component_teacher_pay.bean.PayStatics;
import com.prinetra.kindergarten.component_teacher_pay.bean.PaySubject;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PayApi {
    /**
     * Takes exactly the same parameters as getFinishedPay; only the path differs, so swapping the
     * two calls returns the other set of payments.
     */
    @GET("/ydxtl/teacher_onlinepayment/unfinshpay")
    @NotNull
    Observable<BaseData<List<PayStatics>>> getUnfinishedPay(@Query("yid") @NotNull String yid, @Query("cf_guid") @NotNull String cf_guid, @Query("class_guid_str") @NotNull String class_guid_str);
    @GET("/ydxtl/teacher_onlinepayment/paysubjectlists")
    @NotNull
    Observable<BaseData<List<PaySubject>>> getPaySubjects(@Query("yid") @NotNull String yid);

    /**
     * The keyword filter is sent as keyword here but as kw in getPayManageList, so one parameter
     * map cannot serve both calls.
     */
    @GET("/ydxtl/teacher_onlinepayment/paymentrecords")
    @NotNull
    Observable<BaseData<List<PayRecord>>> getPaymentRecords(@Query("yid") @NotNull String yid, @Query("class_guid") @NotNull String class_guid, @Query("hids") @NotNull String hids, @Query("keyword") @NotNull String keyword,
                                    @Query("cf_guid") @NotNull String cf_guid, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate, @Query("date_type") @NotNull String date_type, @Query("usedate") @NotNull String usedate,
                                    @Query("page") int page);

    @GET("/ydxtl/teacher_onlinepayment/finshpay")
    @NotNull
    Observable<BaseData<List<PayStatics>>> getFinishedPay(@Query("yid") @NotNull String yid, @Query("cf_guid") @NotNull String cf_guid, @Query("class_guid_str") @NotNull String class_guid_str);
    /**
     * Keyed by cfr_guid, which is not the cf_guid that the list queries filter on.
     */
    @GET("/ydxtl/teacher_onlinepayment/paysubdetail")
    @NotNull
    Observable<BaseData<PayDetail>> getPayDetail(@Query("cfr_guid") @NotNull String cfr_guid);
    /**
     * Takes the same filters and page as getPaymentRecords apart from the kw name.
     */
    @GET("/ydxtl/teacher_onlinepayment/paymanagelists")
    @NotNull
    Observable<BaseData<List<PayMgr>>> getPayManageList(@Query("yid") @NotNull String yid, @Query("class_guid") @NotNull String class_guid, @Query("hids") @NotNull String hids, @Query("kw") @NotNull String kw,
                                 @Query("cf_guid") @NotNull String cf_guid, @Query("bdate") @NotNull String bdate, @Query("edate") @NotNull String edate, @Query("date_type") @NotNull String date_type, @Query("usedate") @NotNull String usedate,
                                 @Query("page") int page);
}
