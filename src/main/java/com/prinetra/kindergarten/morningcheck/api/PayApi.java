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

import d.a.b0;

import g.e.b.e_2;

import java.util.List;

import retrofit2.s.f_2;
import retrofit2.s.t;

public interface PayApi {
    /**
     * Takes exactly the same parameters as getFinishedPay; only the path differs, so swapping the
     * two calls returns the other set of payments.
     */
    @f_2("/ydxtl/teacher_onlinepayment/unfinshpay")
    @e_2
    b0<BaseData<List<PayStatics>>> getUnfinishedPay(@t("yid") @e_2 String yid, @t("cf_guid") @e_2 String cf_guid, @t("class_guid_str") @e_2 String class_guid_str);
    @f_2("/ydxtl/teacher_onlinepayment/paysubjectlists")
    @e_2
    b0<BaseData<List<PaySubject>>> getPaySubjects(@t("yid") @e_2 String yid);

    /**
     * The keyword filter is sent as keyword here but as kw in getPayManageList, so one parameter
     * map cannot serve both calls.
     */
    @f_2("/ydxtl/teacher_onlinepayment/paymentrecords")
    @e_2
    b0<BaseData<List<PayRecord>>> getPaymentRecords(@t("yid") @e_2 String yid, @t("class_guid") @e_2 String class_guid, @t("hids") @e_2 String hids, @t("keyword") @e_2 String keyword,
                                    @t("cf_guid") @e_2 String cf_guid, @t("bdate") @e_2 String bdate, @t("edate") @e_2 String edate, @t("date_type") @e_2 String date_type, @t("usedate") @e_2 String usedate,
                                    @t("page") int page);

    @f_2("/ydxtl/teacher_onlinepayment/finshpay")
    @e_2
    b0<BaseData<List<PayStatics>>> getFinishedPay(@t("yid") @e_2 String yid, @t("cf_guid") @e_2 String cf_guid, @t("class_guid_str") @e_2 String class_guid_str);
    /**
     * Keyed by cfr_guid, which is not the cf_guid that the list queries filter on.
     */
    @f_2("/ydxtl/teacher_onlinepayment/paysubdetail")
    @e_2
    b0<BaseData<PayDetail>> getPayDetail(@t("cfr_guid") @e_2 String cfr_guid);
    /**
     * Takes the same filters and page as getPaymentRecords apart from the kw name.
     */
    @f_2("/ydxtl/teacher_onlinepayment/paymanagelists")
    @e_2
    b0<BaseData<List<PayMgr>>> getPayManageList(@t("yid") @e_2 String yid, @t("class_guid") @e_2 String class_guid, @t("hids") @e_2 String hids, @t("kw") @e_2 String kw,
                                 @t("cf_guid") @e_2 String cf_guid, @t("bdate") @e_2 String bdate, @t("edate") @e_2 String edate, @t("date_type") @e_2 String date_type, @t("usedate") @e_2 String usedate,
                                 @t("page") int page);
}
