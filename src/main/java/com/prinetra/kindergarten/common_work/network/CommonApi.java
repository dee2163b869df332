/*
 * Retrofit declaration of three GET endpoints, each returning an RxJava Observable of the shared
 * BaseData wrapper. The two moduleset calls take the same pair of query parameters and differ only
 * in path and item type.
 */
package com.prinetra.kindergarten.common_work.network;

import com.prinetra.kindergarten.common_work.bean.AccountLimitBean;
import com.prinetra.kindergarten.common_work.bean.CommonIpBean;
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommonApi {

    /**
     * Retrofit leaves a query parameter out of the URL when its argument is null, so either
     * argument may be omitted.
     */
    @GET("/common/moduleset/moduleSet")
    @NotNull
    Observable<BaseData<Map<String, List<ModuleSetBean>>>> getModuleSets(@Query("sch_guid") @Nullable String schGuid, @Query("type") @Nullable String type);

    @GET("/common/moduleset/accountLimit")
    @NotNull
    Observable<BaseData<Map<String, List<AccountLimitBean>>>> getAccountLimits(@Query("sch_guid") @Nullable String schGuid, @Query("type") @Nullable String type);

    /**
     * Takes no parameters and yields a single CommonIpBean rather than a map.
     */
    @GET("/common/city/getclientip")
    @NotNull
    Observable<BaseData<CommonIpBean>> getClientIp();
}
