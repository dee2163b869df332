/*
 * Holds the app's network configuration as shared mutable state: endpoint route constants, base
 * addresses for the API, media and web hosts, and page URLs built from two domains. Everything
 * sits in the companion object, so every caller reads and writes one copy of these values. Route
 * constants are relative and become full URLs only when joined to a domain, either by resolveUrl
 * or by the caller. The domain-based URLs are plain strings fixed when the companion first
 * initializes. After appDomain or currentDomain changes, initDefaults must run to rebuild the URLs
 * built from them.
 */
package app.config2

import com.prinetra.kindergarten.common_work.dialog.DialogModifyDomain

/**
 * The class declares no instance members, so all configuration is reached through the companion as
 * ApiConfig.name.
 */
open class ApiConfig {
    /**
     * Properties here initialize in declaration order on first access to the companion. That order
     * matters for the URLs near the end, which read currentDomain and appDomain as they stand at
     * that moment.
     */
    companion object {
        /**
         * The key strings are vars, and asMap reads them at call time. Reassigning one changes the
         * key that its base address is stored under in maps built afterwards.
         */
        var TESTKEY = "TEST_KEY"
        var FIRSTKEY = "FIRST_KEY"
        var OVERKEY = "OVER_KEY"
        var UPLOADKEY = "UPLOAD_KEY"
        /**
         * Unlike the other four keys, downKEY is never read by asMap, so no base address is listed
         * under it there.
         */
        var downKEY = "DOWNLOAD_KEY"


        /**
         * Each PATH_ constant is a server-relative route. Because they are const val, their values
         * are inlined where they are used, so changing one needs the using code to be recompiled.
         * Most start with a slash, which lets them join a base with no trailing slash, such as
         * appDomain, with exactly one slash at the seam.
         */
        const val PATH_tongxunluGetKemu = "/ydxtl/teacher_tongxunlunew/getkemu"

        const val PATH_kechengnewDelImg = "/ydxtl/teacher_kechengnew/delimg"

        const val PATH_bangongnewDetail = "/ydxtl/teacher_bangongnew/detail"

        const val PATH_kaoqinSetQd = "/ydxtl/teacher_kaoqin/setqd"

        const val PATH_pingyunewRecords = "/ydxtl/teacher_pingyunew/records"

        const val PATH_absenceGetList = "/ydxtl/teacher_absence/getlist"

        const val PATH_bangongnewDelTu = "/ydxtl/teacher_bangongnew/deltu"

        const val PATH_kaoqinCancelQd = "/ydxtl/teacher_kaoqin/cancelqd"

        const val PATH_pingyunewGetFz = "/ydxtl/teacher_pingyunew/getfz"

        const val PATH_absenceApprove = "/ydxtl/teacher_absence/approve"

        const val PATH_bangongFsr = "/ydxtl/teacher_bangong/fsr"

        /**
         * The /htfile/process routes lie outside the /ydxtl tree that most routes use. They
         * therefore do not start with PATH_TEACHER and resolve against whatever base the caller
         * joins them to.
         */
        const val PATH_fileProcessUpload = "/htfile/process/upload"

        const val PATH_pingyunewGetStudents = "/ydxtl/teacher_pingyunew/getstudents"

        const val PATH_absenceDel = "/ydxtl/teacher_absence/del"

        const val PATH_pingyuComment = "/ydxtl/teacher_pingyu/comment"

        const val PATH_fileProcessFormUpload = "/htfile/process/formupload"

        const val PATH_pingyunewSend = "/ydxtl/teacher_pingyunew/send"

        const val PATH_teacherLeaveList = "/ydxtl/teacher_teacherleave/seachtealeavelists"

        const val PATH_zhuxiaoGetNotice = "/ydxtl/teacher_zhuxiao/getnotice"

        const val PATH_fileProcessUploadCheck = "/htfile/process/uploadcheck"

        const val PATH_pingyunewDel = "/ydxtl/teacher_pingyunew/delpingyu"

        const val PATH_teacherLeaveApply = "/ydxtl/teacher_teacherleave/applyleave"

        const val PATH_zhuxiaoGetDelUrl = "/ydxtl/teacher_zhuxiao/getdelurl"

        const val PATH_patchCardSubmit = "/ydxtl/teacher_patchcard/submitcardinfo"

        const val PATH_stuManageGetList = "/ydxtl/teacher_stumanage/getstulists"

        const val PATH_teacherLeaveDel = "/ydxtl/teacher_teacherleave/delleaveinfo"

        const val PATH_zhuxiaoTpyzm = "/ydxtl/teacher_zhuxiao/tpyzm"

        const val PATH_patchCardList = "/ydxtl/teacher_patchcard/patchcardlists"

        const val PATH_stuManageDel = "/ydxtl/teacher_stumanage/delstu"

        const val PATH_xiaoyuanVideoList = "/ydxtl/teacher_xiaoyuan/getvideolist"

        const val PATH_zhuxiaoDxyzm = "/ydxtl/teacher_zhuxiao/dxyzm"

        const val PATH_patchCardPreview = "/ydxtl/teacher_patchcard/previewcard"

        const val PATH_stuManageEdit = "/ydxtl/teacher_stumanage/editStu"

        const val PATH_xiaoyuanDevOpenTime = "/ydxtl/teacher_xiaoyuan/getdevopentime"

        const val PATH_zhuxiaoDelAccount = "/ydxtl/teacher_zhuxiao/delaccount"

        const val PATH_growUpShowList = "/ydxtl/teacher_growupnew/showlistnew"

        const val PATH_stuManageAdd = "/ydxtl/teacher_stumanage/addstu"

        const val PATH_xiaoyuanSetDevTime = "/ydxtl/teacher_xiaoyuan/setdevtime_new"

        const val PATH_commonGetOpen = "/ydxtl/teacher_common/getopen"

        const val PATH_growUpEditHw = "/ydxtl/teacher_growupnew/gaihw_new"

        const val PATH_teacherManageList = "/ydxtl/teacher_teachermanage/gettealists"

        const val PATH_xiaoyuanShowPeople = "/ydxtl/teacher_xiaoyuan/showpeople"

        const val PATH_wodeInfo = "/ydxtl/teacher_wode/info"

        const val PATH_growUpDel = "/ydxtl/teacher_growupnew/del"

        const val PATH_teacherManageDel = "/ydxtl/teacher_teachermanage/delteainfo"

        const val PATH_xiaoyuanKan = "/ydxtl/teacher_xiaoyuan/kan"

        const val PATH_wodeGaiSex = "/ydxtl/teacher_wode/gaisex"

        const val PATH_growUpDelImg = "/ydxtl/teacher_growupnew/delimg"

        const val PATH_teacherManageEdit = "/ydxtl/teacher_teachermanage/editteainfo"

        /**
         * Starts with PATH_PARENT rather than PATH_TEACHER; only this and PATH_parentHkwsPreview
         * do so among these routes.
         */
        const val PATH_parentHkwsOnline = "/ydxtl/parent_hkws/getonline"

        const val PATH_wodeGaiZw = "/ydxtl/teacher_wode/gaizw"

        const val PATH_xiangceShow = "/ydxtl/teacher_xiangcenew/show"

        const val PATH_teacherManageAdd = "/ydxtl/teacher_teachermanage/addteainfo"

        const val PATH_parentHkwsPreview = "/ydxtl/parent_hkws/getpreviewurl"

        const val PATH_wodeGaiTx = "/ydxtl/teacher_wode/gaitx"

        const val PATH_xiangceXiaoxi = "/ydxtl/teacher_xiangcenew/xiaoxi"

        const val PATH_quanxianLogout = "/ydxtl/teacher_quanxian/logout"

        const val PATH_xiaoyuanTongxunlu = "/ydxtl/teacher_xiaoyuan/tongxunlu_2"

        const val PATH_wodeGaiNc = "/ydxtl/teacher_wode/gainc"

        const val PATH_xiangceDeleteAll = "/ydxtl/teacher_xiangcenew/deleteall"

        /**
         * The /passport routes are another group outside /ydxtl, so a PATH_TEACHER or PATH_PARENT
         * prefix check does not match them.
         */
        const val PATH_passportNotUser = "/passport/zhuce/notuser"

        const val PATH_tongzhiShow = "/ydxtl/teacher_tongzhinew/show"

        const val PATH_wodeGaiPwd = "/ydxtl/teacher_wode/gaiPwdV2"

        const val PATH_xiangceSetReadAll = "/ydxtl/teacher_xiangcenew/setreadall"

        const val PATH_quanxianDxyzm = "/ydxtl/teacher_quanxian/dxyzm"

        const val PATH_tongzhiDetail = "/ydxtl/teacher_tongzhinew/detail"

        /**
         * Has no leading slash, unlike most routes, and PATH_commonDdbjsUpdate below has none
         * either. They therefore join cleanly only to a base that ends in one, such as
         * mediaBaseUrl, apiBaseUrl or webBaseUrl.
         */
        const val PATH_commonXtljsUpdate = "common/xtljs/update"

        const val PATH_xiangceFabu = "/ydxtl/teacher_xiangcenew/fabu"

        const val PATH_commonSetRead = "/ydxtl/teacher_common/setread"

        const val PATH_commonDdbjsUpdate = "common/ddbjs/update"

        const val PATH_xiangceGetDetailNew = "/ydxtl/teacher_xiangcenew/getdetailnew"

        const val PATH_quanxianSecondYzm = "/ydxtl/teacher_quanxian/secondyzm"

        const val PATH_quanxianSecondCheck = "/ydxtl/teacher_quanxian/secondcheck"

        const val PATH_commonSetAllRead = "/ydxtl/teacher_common/setallread"

        const val PATH_babyEnshrine = "/ydxtl/teacher_babycourse/baby_enshrine"

        const val PATH_xiangceGetZans = "/ydxtl/teacher_xiangcenew/getzans"

        const val PATH_passportZhuceDo = "/passport/zhuce/do"

        const val PATH_tongzhiDel = "/ydxtl/teacher_tongzhinew/del"

        const val PATH_xiangceGetComments = "/ydxtl/teacher_xiangcenew/getdetailcomments"

        const val PATH_quanxianPwdTwo = "/ydxtl/teacher_quanxian/pwdtwoV2"

        const val PATH_tongzhiSetZt = "/ydxtl/teacher_tongzhi/setzt"

        const val PATH_wodeShowQrcode = "/ydxtl/teacher_wode/showQrcode"

        const val PATH_xiangceZan = "/ydxtl/teacher_xiangcenew/zan"

        const val PATH_quanxianPwdOne = "/ydxtl/teacher_quanxian/pwdone"

        const val PATH_tongzhiFabu = "/ydxtl/teacher_tongzhinew/fabu"

        const val PATH_serviceOpenStuCard = "/ydxtl/teacher_servicecentre/openstucard"

        const val PATH_xiangceDelZan = "/ydxtl/teacher_xiangcenew/delzan"

        const val PATH_quanxianTpyzm = "/ydxtl/teacher_quanxian/tpyzm"

        const val PATH_tongzhiEdit = "/ydxtl/teacher_tongzhinew/bianji"

        const val PATH_serviceStuCardRecord = "/ydxtl/teacher_servicecentre/stucardrecord"

        const val PATH_xiangcePl = "/ydxtl/teacher_xiangcenew/pl"

        const val PATH_appGetConfig = "/ydxtl/teacher_app/getconfig"

        const val PATH_tongzhiGetEditDts = "/ydxtl/teacher_tongzhinew/geteditdts"

        const val PATH_serviceHnxhkFee = "/ydxtl/teacher_servicecentre/hnxhkfee"

        const val PATH_xiangcePlReply = "/ydxtl/teacher_xiangcenew/plreply"

        const val PATH_quanxianIsReg = "/ydxtl/teacher_quanxian/isreg"

        const val PATH_tongzhiDelTu = "/ydxtl/teacher_tongzhinew/deltu"

        const val PATH_serviceOnlinePackageRecord = "/ydxtl/teacher_servicecentre/onlinepackagerecord"

        const val PATH_xiangceGetVidStatus = "/ydxtl/teacher_xiangcenew/getvidstatus"

        const val PATH_commonGetStudents = "/ydxtl/teacher_common/getstudents"

        const val PATH_tongzhiGetReadStu = "/ydxtl/teacher_tongzhinew/getreadstu"

        const val PATH_serviceOnlinePay = "/ydxtl/teacher_servicecentre/onlinepay"

        const val PATH_xiangceDelXc = "/ydxtl/teacher_xiangcenew/delxc"

        const val PATH_shouyeGetConfig = "/ydxtl/teacher_shouye/getconfig"

        const val PATH_tongzhiTeacher = "/ydxtl/teacher_tongzhinew/teacher"

        const val PATH_serviceOnlineOrder = "/ydxtl/teacher_servicecentre/onlineorder"

        const val PATH_xiangceDelPl = "/ydxtl/teacher_xiangcenew/delpl"

        const val PATH_shouyeGetBanner = "/ydxtl/teacher_shouye/getbanner"

        const val PATH_homeworkShowNew = "/ydxtl/teacher_homework/showNew"

        const val PATH_serviceVipPayInfo = "/ydxtl/teacher_servicecentre/vippayinfo"

        const val PATH_xiangceGetDetail = "/ydxtl/teacher_xiangcenew/getdetail"

        const val PATH_shouyeGetAd = "/ydxtl/teacher_shouye/getad"

        const val PATH_homeworkDetail = "/ydxtl/teacher_homework/hwdetail"

        const val PATH_servicePayChan = "/ydxtl/teacher_servicecentre/paychan"

        const val PATH_shouyeKaoqinMsg = "/ydxtl/teacher_shouye/kaoqinmsg"

        /**
         * Holds the same route string as PATH_commonSetRead, and PATH_commonSetReadB repeats it
         * too, so all three names address one endpoint.
         */
        const val PATH_commonSetReadA = "/ydxtl/teacher_common/setread"

        const val PATH_serviceGdhjyFee = "/ydxtl/teacher_servicecentre/gdhjyfee"

        const val PATH_dtNewsList = "/ydxtl/teacher_dtnews/dtlist"

        const val PATH_shouyeGetBabyClass = "/ydxtl/teacher_shouye/getbabyclass"

        /**
         * Same string as PATH_commonSetAllRead and PATH_commonSetAllReadB, so the three names are
         * interchangeable.
         */
        const val PATH_commonSetAllReadA = "/ydxtl/teacher_common/setallread"

        const val PATH_serviceCmccEduList = "/ydxtl/teacher_servicecentre/cmccedulist"

        const val PATH_dtNewsGetSystem = "/ydxtl/teacher_dtnews/getsystem"

        const val PATH_mokuaiGetUserModule = "/ydxtl/teacher_mokuai/getusermodule"

        const val PATH_homeworkNewSetZt = "/ydxtl/teacher_homework/newsetzt"

        const val PATH_serviceApplyCmccEdu = "/ydxtl/teacher_servicecentre/applycmccedu"

        const val PATH_dtNewsSetRead = "/ydxtl/teacher_dtnews/setread"

        const val PATH_mokuaiSetModule = "/ydxtl/teacher_mokuai/setmodule"

        const val PATH_homeworkPublish = "/ydxtl/teacher_homework/publish"

        const val PATH_morningCheckShowNew = "/ydxtl/teacher_morningcheck/show_new"

        const val PATH_commonIsShowSms = "/ydxtl/teacher_common/isshowsmsforadd"

        const val PATH_mokuaiGetDefaultModule = "/ydxtl/teacher_mokuai/getdefaultmodule"

        const val PATH_homeworkEdit = "/ydxtl/teacher_homework/edit"

        const val PATH_morningCheckTongji = "/ydxtl/teacher_morningcheck/tongji"

        const val PATH_onlinePaySubjectLists = "/ydxtl/teacher_onlinepayment/paysubjectlists"

        const val PATH_shouyeHomepageCourse = "/ydxtl/teacher_shouye/gethomepagecourse"

        const val PATH_homeworkGetEditInfo = "/ydxtl/teacher_homework/geteditinfo"

        const val PATH_morningCheckNotChecked = "/ydxtl/teacher_morningcheck/notchecked"

        const val PATH_onlinePayRecords = "/ydxtl/teacher_onlinepayment/paymentrecords"

        const val PATH_commonImgsSp = "/ydxtl/teacher_common/imgs_sp"

        const val PATH_homeworkEditDelImg = "/ydxtl/teacher_homework/editDelImg"

        const val PATH_morningCheckDoneNew = "/ydxtl/teacher_morningcheck/done_new"

        const val PATH_onlinePaySubDetail = "/ydxtl/teacher_onlinepayment/paysubdetail"

        const val PATH_shipuTypes = "/ydxtl/teacher_shipu/types"

        const val PATH_homeworkNotFinishStuList = "/ydxtl/teacher_homework/getNotFinishStuList"

        const val PATH_morningCheckTags = "/ydxtl/teacher_morningcheck/tags"

        const val PATH_onlinePayManageLists = "/ydxtl/teacher_onlinepayment/paymanagelists"

        const val PATH_shipuShow = "/ydxtl/teacher_shipu/show"

        const val PATH_homeworkFinished = "/ydxtl/teacher_homework/finishedHw"

        const val PATH_morningCheckSetData = "/ydxtl/teacher_morningcheck/setdata_new"

        const val PATH_onlinePayFinish = "/ydxtl/teacher_onlinepayment/finshpay"

        const val PATH_shipuDel = "/ydxtl/teacher_shipu/del"

        const val PATH_homeworkDelComment = "/ydxtl/teacher_homework/delHwComment"

        const val PATH_morningCheckAddGun = "/ydxtl/teacher_morningcheck/addgun"

        const val PATH_onlinePayUnfinish = "/ydxtl/teacher_onlinepayment/unfinshpay"

        const val PATH_shipuSave = "/ydxtl/teacher_shipu/save"

        const val PATH_homeworkPlStu = "/ydxtl/teacher_homework/plstu"

        const val PATH_exhortList = "/ydxtl/teacher_exhort/exhortlist"

        const val PATH_morningCheckCode = "/ydxtl/teacher_morningcheck/checkCode"

        /**
         * A common prefix of every teacher-side /ydxtl route here. A startsWith(PATH_TEACHER) test
         * separates those routes from the PATH_PARENT ones and from the /htfile, /passport and
         * /common routes.
         */
        const val PATH_TEACHER = "/ydxtl/teacher_"

        const val PATH_kcspGetStyle = "/ydxtl/teacher_kcsp/getkcspstyle"

        const val PATH_homeworkDel = "/ydxtl/teacher_homework/del"

        const val PATH_exhortDel = "/ydxtl/teacher_exhort/del"

        const val PATH_morningCheckIsChecked = "/ydxtl/teacher_morningcheck/isChecked"

        /**
         * A prefix shared by the parent-side routes, PATH_parentHkwsOnline and
         * PATH_parentHkwsPreview.
         */
        const val PATH_PARENT = "/ydxtl/parent_"

        const val PATH_kcspSetSpStyle = "/ydxtl/teacher_kcsp/setspstyle"

        const val PATH_homeworkShouDetail = "/ydxtl/teacher_homework/shouHwDetail"

        const val PATH_exhortReply = "/ydxtl/teacher_exhort/reply"

        const val PATH_scanCheckCode = "/ydxtl/teacher_scan/checkcode"

        const val PATH_authGetToken = "/ydxtl/teacher_auth/getToken"

        const val PATH_kcspSetKcStyle = "/ydxtl/teacher_kcsp/setkcstyle"

        const val PATH_bangongnewInbox = "/ydxtl/teacher_bangongnew/inbox"

        const val PATH_kaoqinGetStatusType = "/ydxtl/teacher_kaoqin/getStatusType"

        const val PATH_scanAddKq = "/ydxtl/teacher_scan/addkq"

        const val PATH_morningCheckStuInfo = "/ydxtl/teacher_morningcheck/getStuInfo"

        const val PATH_shipuNewShow = "/ydxtl/teacher_shipunew/show"

        const val PATH_bangongnewOutbox = "/ydxtl/teacher_bangongnew/outbox"

        const val PATH_kaoqinNewRecords = "/ydxtl/teacher_kaoqin/newrecords"

        const val PATH_tongxunluGetStudents = "/ydxtl/teacher_tongxunlunew/getstudents"

        const val PATH_shipuNewSave = "/ydxtl/teacher_shipunew/save"

        const val PATH_bangongnewGetRead = "/ydxtl/teacher_bangongnew/getread"

        const val PATH_kaoqinGetYichang = "/ydxtl/teacher_kaoqin/getyichang"

        /**
         * The Htqrcode_qrcode routes sit under /common. qrCodeGetPath at the end points into the
         * same tree and becomes absolute once initDefaults runs.
         */
        const val PATH_qrcodeFlushSec = "/common/Htqrcode_qrcode/flushSec"

        const val PATH_tongxunluTeacher = "/ydxtl/teacher_tongxunlunew/teacher"

        const val PATH_shipuDelImg = "/ydxtl/teacher_shipu/delimg"

        const val PATH_bangongnewGetEditDts = "/ydxtl/teacher_bangongnew/geteditdts"

        const val PATH_kaoqinPersonalStat = "/ydxtl/teacher_kaoqin/gerentj"

        const val PATH_qrcodeCheckCode = "/common/Htqrcode_qrcode/checkCode"

        const val PATH_quanxianGetCode = "/ydxtl/teacher_quanxian/getCodeEncV2"

        const val PATH_shipuNewDelImg = "/ydxtl/teacher_shipunew/delimg"

        const val PATH_commonSetReadB = "/ydxtl/teacher_common/setread"

        const val PATH_kaoqinGetRule = "/ydxtl/teacher_kaoqin/getrule"

        const val PATH_xiaocheSchBusList = "/ydxtl/teacher_xiaoche/getSchbusList"

        const val PATH_quanxianLoginSchool = "/ydxtl/teacher_quanxian/login_schoolenc"

        const val PATH_kechengShow = "/ydxtl/teacher_kecheng/show"

        const val PATH_commonSetAllReadB = "/ydxtl/teacher_common/setallread"

        const val PATH_kaoqinNoKaoqin = "/ydxtl/teacher_kaoqin/nokaoqin"

        const val PATH_xiaocheCarDts = "/ydxtl/teacher_xiaoche/getCarDts"

        const val PATH_qiandaoGetBanji = "/ydxtl/teacher_qiandao/getbanji"

        const val PATH_kechengSetKc = "/ydxtl/teacher_kecheng/setkc"

        const val PATH_bangongDel = "/ydxtl/teacher_bangong/del"

        const val PATH_kaoqinGetNum = "/ydxtl/teacher_kaoqin/getKaoqinNum_new"

        const val PATH_shouyeGetAlifileToken = "/ydxtl/teacher_shouye/getAlifileToken"

        const val PATH_quanxianGetVkData = "/ydxtl/teacher_quanxian/getvkdata"

        const val PATH_kechengnewShow = "/ydxtl/teacher_kechengnew/show"

        const val PATH_bangongCheck = "/ydxtl/teacher_bangong/check"

        const val PATH_kaoqinBanjiTj = "/ydxtl/teacher_kaoqin/banjitj"

        const val PATH_teacherManageSchClass = "/ydxtl/teacher_teachermanage/getschclasslists"

        const val PATH_kechengnewSetKc = "/ydxtl/teacher_kechengnew/setkc"

        const val PATH_bangongnewSendInform = "/ydxtl/teacher_bangongnew/sendinform"

        const val PATH_kaoqinNewRecordsNew = "/ydxtl/teacher_kaoqin/newrecords_new"

        const val PATH_stuManageStuTypeLists = "/ydxtl/teacher_stumanage/getstutypelists"

        const val PATH_kechengDelImg = "/ydxtl/teacher_kecheng/delimg"

        const val PATH_bangongnewEditSend = "/ydxtl/teacher_bangongnew/editsend"

        const val PATH_kaoqinQdStatus = "/ydxtl/teacher_kaoqin/qdStatus"

        /**
         * These four base addresses are plain vars with no link to currentDomain or appDomain, so
         * changing a domain leaves them as they are. The first three end in a slash and suit
         * routes written without one. baseUrl has no trailing slash and suits routes that start
         * with one: baseUrl plus PATH_wodeInfo gives a single slash at the join.
         */
        var mediaBaseUrl: String = "http://192.168.8.90/"
        var apiBaseUrl: String = "http://192.168.8.90/"
        var webBaseUrl: String = "http://192.168.8.90/"
        /**
         * This is the value asMap stores under TESTKEY; mediaBaseUrl is the one stored under
         * UPLOADKEY.
         */
        var baseUrl: String = "http://192.168.8.90"

        /**
         * Computed once, when the companion initializes, from DialogModifyDomain, using the same
         * default string that appDomain starts with. Assigning a new value later rebuilds
         * pointShopUrl, agreementUrl and privacyUrl only when initDefaults runs.
         */
        var currentDomain: String = DialogModifyDomain.getCurrDomains(false, "https://app.edu-platform.example")
        /**
         * The base used by resolveUrl and initDefaults. It has no trailing slash, which is why the
         * routes joined to it begin with one.
         */
        var appDomain = "https://app.edu-platform.example"
        /**
         * The route is appended to currentDomain, which has no trailing slash, with one slash at
         * the seam. agreementUrl and privacyUrl below follow the same rule.
         */
        var pointShopUrl: String = "$currentDomain/ydxtl/teacher_jifen/pointshop"
        var agreementUrl: String = "$currentDomain/web/h5/xtlagreement/xtlagreement.html"
        var privacyUrl: String = "$currentDomain/web/h5/xtlagreement/userprivacy.html"
        /**
         * The starting value matches what initDefaults rebuilds. Calling initDefaults before
         * appDomain has changed therefore leaves qrCodeUrl and shareUrl as they are.
         */
        var qrCodeUrl: String = "$appDomain/ydxtl/teacher_wode/getcode"
        var shareUrl: String = "$appDomain/web/xtl/sharephoto/teacher.html"
        /**
         * Starts as a relative route, but initDefaults replaces it with an absolute URL on
         * appDomain, so its form depends on whether initDefaults has run. resolveUrl accepts both
         * forms, because values that already start with http pass through unchanged.
         */
        var qrCodeGetPath: String = "/common/Htqrcode_qrcode/getCode"

        // Prefixes a non-empty relative path with the app domain; absolute URLs pass through.
        fun resolveUrl(raw: String): String {
            // The startsWith("http") test matches both http and https schemes. Empty input skips
            // the prefixing, so an absent value stays empty instead of turning into the bare
            // domain.
            if (raw.isNotEmpty() && !raw.startsWith("http")) {
                // A worked case: "/ydxtl/teacher_wode/info" comes back as appDomain followed
                // directly by that route, with one slash at the seam. The "%s%s" format is plain
                // concatenation of the two strings.
                return "%s%s".format(appDomain, raw)
            }
            // Reached for the empty string and for anything already starting with http; both are
            // returned exactly as given.
            return raw
        }

        /** The base URL under OVERKEY (appDomain): the default API base and the captcha images. */
        @get:JvmName("overKey")
        val overKey: String
            get() = appDomain

        fun getOverKey(): String = appDomain

        /** The key under which mediaBaseUrl is registered for uploads. */
        val uploadKey: String
            get() = UPLOADKEY

        // Rebuilds the domain based URLs from the current app domain and current domain.
        fun initDefaults() {
            // Reads appDomain and currentDomain at call time, so they must be assigned before this
            // is called. The four base addresses are not touched here.
            qrCodeGetPath = "$appDomain/common/Htqrcode_qrcode/getCode"
            qrCodeUrl = "$appDomain/ydxtl/teacher_wode/getcode"
            shareUrl = "$appDomain/web/xtl/sharephoto/teacher.html"
            pointShopUrl = "$currentDomain/ydxtl/teacher_jifen/pointshop"
            agreementUrl = "$currentDomain/web/h5/xtlagreement/xtlagreement.html"
            privacyUrl = "$currentDomain/web/h5/xtlagreement/userprivacy.html"
        }

        /**
         * Builds a fresh HashMap on every call from the current key and value vars. Later changes
         * show up in later maps but not in maps already returned. If two key vars hold equal
         * strings, the pair listed later wins: setting OVERKEY equal to TESTKEY leaves appDomain
         * under that key and drops baseUrl.
         */
        fun asMap(): Map<String, String> = hashMapOf(
                TESTKEY to baseUrl,
                FIRSTKEY to currentDomain,
                OVERKEY to appDomain,
                UPLOADKEY to mediaBaseUrl
        )
    }
}
