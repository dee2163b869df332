/*
 * Declares the teacher-side HTTP endpoints as a Retrofit interface, with each annotated method
 * mapping to one path. Query arguments are URL-encoded into the address, and Field arguments are
 * form-encoded into the POST body. Almost every call yields an Observable wrapping a BaseData envelope
 * around the endpoint's bean. The streaming download is the exception and yields the raw
 * ResponseBody. Paths starting with a slash resolve from the host root, while the two update paths
 * without one resolve under the base URL's own path.
 */
package app.config2;

import com.prinetra.gardener.common_work_teacher.bean.AliFileTokenBean;
import com.prinetra.gardener.common_work_teacher.bean.AttendanceTime;
import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.gardener.common_work_teacher.bean.CodeBean;
import com.prinetra.gardener.common_work_teacher.bean.H5TokenBean;
import com.prinetra.gardener.common_work_teacher.bean.HomeConfigBean;
import com.prinetra.gardener.common_work_teacher.bean.Info;
import com.prinetra.gardener.common_work_teacher.bean.LoginBean;
import com.prinetra.gardener.common_work_teacher.bean.MessageSetBean;
import com.prinetra.gardener.common_work_teacher.bean.MsgBean;
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean;
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean;
import com.prinetra.gardener.common_work_teacher.bean.StuType;
import com.prinetra.gardener.common_work_teacher.bean.StudentBean;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.gardener.common_work_teacher.bean.TeacherBean;
import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean;
import com.prinetra.kindergarten.common_work.bean.EncryptionKey;
import com.prinetra.kindergarten.common_work.bean.Op;
import com.prinetra.kindergarten.common_work.bean.SpKcStyle;
import com.prinetra.kindergarten.common_work.bean.UpdateBean;
import com.pridavio.common_http.bean.BaseData;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 教师端专有接口
 */
public interface TeacherApiService {

    /**
     * Retrofit URL-encodes the yid value and appends it, so passing 12 produces ?yid=12 on this
     * path.
     */
    @GET("/ydxtl/teacher_kcsp/getkcspstyle")
    @NotNull
    Observable<BaseData<SpKcStyle>> getKcspStyle(@NotNull @Query("yid") String yid);

    // 教师相关
    @NotNull
    @GET("/ydxtl/teacher_wode/info")
    Observable<BaseData<ProfileBean>> getProfile();

    /**
     * getClassList and getSchoolClasses both return a ClassBean list for a yid but call separate
     * endpoints, teacher_qiandao and teacher_teachermanage.
     */
    @NotNull
    @GET("/ydxtl/teacher_qiandao/getbanji")
    Observable<BaseData<List<ClassBean>>> getClassList(
            @NotNull @Query("yid") String yid);

    @GET("/ydxtl/teacher_kaoqin/getrule")
    @NotNull
    Observable<BaseData<List<AttendanceTime>>> getAttendanceRules(
            @NotNull @Query("day") String day);

    @GET("/ydxtl/teacher_quanxian/logout")
    @NotNull
    Observable<BaseData<String>> logout();

    /**
     * Form-encoded POST: each Field becomes a name=value pair in the body. Retrofit rejects a
     * FormUrlEncoded method that has no Field parameter when it parses the method.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/isreg")
    @NotNull
    Observable<BaseData<String>> checkRegistered(@NotNull @Field("phone") String phone);

    /**
     * The int is converted to text, so passing 1 requests ?app=1.
     */
    @GET("/ydxtl/teacher_app/getconfig")
    @NotNull
    Observable<BaseData<SplashConfigBean>> getSplashConfig(@Query("app") int isFs);

    @NotNull
    @GET("/ydxtl/teacher_tongxunlunew/getkemu")
    Observable<BaseData<ArrayList<String>>> getSubjects();

    /**
     * Queries are appended in parameter order, giving ?yid=…&key=…. Because the key is encoded,
     * spaces or non-ASCII search text can be passed unescaped.
     */
    @GET("/ydxtl/teacher_bangong/fsr")
    @NotNull
    Observable<BaseData<ArrayList<Info>>> searchInfo(@NotNull @Query("yid") String yid,
                                             @NotNull @Query("key") String key);

    /**
     * Registration sits under /passport rather than /ydxtl. typeName is sent as the pt field and
     * code as smscode, the same field names used by sendSmsCode and the verify calls.
     */
    @FormUrlEncoded
    @POST("/passport/zhuce/do")
    @NotNull
    Observable<BaseData<String>> register(@NotNull @Field("pt") String typeName,
                                  @NotNull @Field("dev") String dev,
                                  @NotNull @Field("phone") String phone,
                                  @NotNull @Field("pwd") String pwd,
                                  @NotNull @Field("smscode") String code);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/secondyzm")
    @NotNull
    Observable<BaseData<String>> sendSecondVerificationCode(@NotNull @Field("dev") String dev,
                                                    @NotNull @Field("phone") String phone);


    /**
     * 首页配置项 获取config接口集合
     */
    @NotNull
    @GET("/ydxtl/teacher_mokuai/getusermodule")
    Observable<BaseData<List<Op>>> getUserModules();

    /**
     * No leading slash, so Retrofit resolves this path under the base URL's path rather than from
     * the host root, unlike the slash-prefixed endpoints.
     */
    @NotNull
    @GET("common/ddbjs/update")
    Observable<BaseData<UpdateBean>> getDdbjsUpdate();

    /**
     * 消息中心
     * <p>
     * 新闻列表
     */
    @GET("/ydxtl/teacher_dtnews/dtlist")
    @NotNull
    Observable<BaseData<List<MsgBean>>> getNewsList(@Nullable @Query("yid") String yid);

    /**
     * Both fields are nullable, and Retrofit leaves a null Field out of the body, so passing null
     * for type sends only tid.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_dtnews/setread")
    @NotNull
    Observable<BaseData<Void>> markMessageRead(@Nullable @Field("type") String type,
                                       @Nullable @Field("tid") String tid);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/dxyzm")
    @NotNull
    Observable<BaseData<String>> sendSmsCode(@NotNull @Field("pt") String pt,
                                     @NotNull @Field("action") String action,
                                     @NotNull @Field("dev") String dev,
                                     @NotNull @Field("phone") String phone,
                                     @NotNull @Field("tpcode") String tpcode);

    /**
     * A relative path like getDdbjsUpdate, resolved under the base URL's path rather than the host
     * root.
     */
    @NotNull
    @GET("common/xtljs/update")
    Observable<BaseData<UpdateBean>> getAppUpdate();

    /**
     * kw is declared NotNull, so a search term string is always expected. getStudents and
     * getStudentsByIds use the same kw key.
     */
    @GET("/ydxtl/teacher_tongxunlunew/teacher")
    @NotNull
    Observable<BaseData<TeacherBean>> getTeacher(@NotNull @Query("yid") String yid,
                                         @NotNull @Query("kw") String kw);


    /**
     * The password travels as a form field alongside apptype and appver, and the result comes back
     * as a plain String payload inside BaseData.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/pwdtwoV2")
    @NotNull
    Observable<BaseData<String>> loginWithPassword(@NotNull @Field("phone") String phone,
                                           @NotNull @Field("pwd") String pwd,
                                           @NotNull @Field("apptype") String apptype,
                                           @NotNull @Field("appver") String appver);

    /**
     * A POST form counterpart of getStudents: the ids go in the body as idstr rather than in the
     * URL, and the result is a StudentInfo list instead of a single StudentBean.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_common/getstudents")
    @NotNull
    Observable<BaseData<List<StudentInfo>>> getStudentsByIds(@NotNull @Field("idstr") String idStr,
                                                     @NotNull @Field("ybid") String ybId,
                                                     @NotNull @Field("kw") String kw);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/secondcheck")
    @NotNull
    Observable<BaseData<Void>> verifySecondCode(@NotNull @Field("phone") String phone,
                                        @NotNull @Field("smscode") String smsCode);

    /**
     * Sits under /passport next to register, separate from checkRegistered, which posts the same
     * phone field to teacher_quanxian/isreg.
     */
    @FormUrlEncoded
    @POST("/passport/zhuce/notuser")
    @NotNull
    Observable<BaseData<String>> checkUserNotExists(@NotNull @Field("phone") String phone);

    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/pwdone")
    @NotNull
    Observable<BaseData<String>> verifyResetCode(@NotNull @Field("phone") String phone,
                                         @NotNull @Field("smscode") String code);

    /**
     * The three query values are appended in order as ?yid=…&ybid=…&kw=…, each URL-encoded.
     */
    @GET("/ydxtl/teacher_tongxunlunew/getstudents")
    @NotNull
    Observable<BaseData<StudentBean>> getStudents(@NotNull @Query("yid") String yid,
                                          @NotNull @Query("ybid") String ybid,
                                          @NotNull @Query("kw") String kw);

    /**
     * 晨检相关
     * <p>
     * 根据一卡通号获取孩子信息
     */
    @GET("/ydxtl/teacher_morningcheck/getStuInfo")
    @NotNull
    Observable<BaseData<StudentInfo>> getStudentInfoByCard(@NotNull @Query("card_no") String cardNo);

    @NotNull
    @GET("/ydxtl/teacher_shouye/getAlifileToken")
    Observable<BaseData<AliFileTokenBean>> getAliFileToken();

    /**
     * 获取首页配置项
     */
    @GET("/ydxtl/teacher_shouye/getconfig")
    @NotNull
    Observable<BaseData<HomeConfigBean>> getConfig();

    @GET("/ydxtl/teacher_auth/getToken")
    @NotNull
    Observable<BaseData<H5TokenBean>> getH5Token();

    @NotNull
    @GET("/ydxtl/teacher_stumanage/getstutypelists")
    Observable<BaseData<StuType>> getStuTypes();

    /**
     * 加密后的 code 接口
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/getCodeEncV2")
    @NotNull
    Observable<BaseData<CodeBean>> getCodeEnc(@NotNull @Field("passdata") String passData);

    @GET("/ydxtl/teacher_quanxian/getvkdata")
    @NotNull
    Observable<BaseData<EncryptionKey>> getEncryptionKey();

    /**
     * 新增时是否显示短信选项
     */
    @NotNull
    @GET("/ydxtl/teacher_common/isshowsmsforadd")
    Observable<BaseData<MessageSetBean>> isSmsShownForAdd(@Nullable @Query("formtype") String formType);

    /**
     * 申请流程-上传file文件
     */
    @NotNull
    @Multipart
    @POST("/htfile/process/uploadcheck")
    Observable<BaseData<List<UploadResultBean>>> uploadCheck(@NotNull @PartMap Map<String, RequestBody> params);

    @GET("/ydxtl/teacher_teachermanage/getschclasslists")
    @NotNull
    Observable<BaseData<List<ClassBean>>> getSchoolClasses(@NotNull @Query("yid") String yid);

    /**
     * passData is posted as a single form field, as in getCodeEnc. Form encoding percent-escapes
     * characters such as + or = so the server receives them intact.
     */
    @FormUrlEncoded
    @POST("/ydxtl/teacher_quanxian/login_schoolenc")
    @NotNull
    Observable<BaseData<LoginBean>> loginSchool(@NotNull @Field("passdata") String passData);

    /**
     * Empty GET path: Retrofit then requires the Url parameter to supply the address, which may
     * point outside the base URL. Streaming leaves the body unbuffered, so the caller reads and
     * closes the ResponseBody. A Range value such as bytes=1024- asks for the file from that byte
     * offset, which lets a partial download resume; the response's code tells whether the server
     * answered with that part (206), the whole file (200) or not at all (416: offset past the end).
     */
    @GET
    @NotNull
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Header("Range") @NotNull String rangeHeader, @NotNull @Url String url);
}
