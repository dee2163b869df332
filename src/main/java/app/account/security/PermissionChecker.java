/*
 * Gates teacher-app features on the logged-in account. Each check reads the current LoginBean from
 * TeacherSession and lets an admin (isadmin equal to "1") straight through. Otherwise it looks for
 * a fixed six-digit code with String.contains inside the string getQxCodes builds from the bean's
 * qx list; the hasGnRoleNN methods do the same with two-character codes against getGnCode, built
 * from the gn list. Nothing is cached, so every call reflects whatever session is current at that
 * moment. Checks differ only in their code, in whether they call ToastUtils on denial, and in
 * which message they pass.
 */
package app.account.security;

import android.text.TextUtils;

import app.config2.AuthUploadHelper;
import app.config2.TeacherSession;

import com.blankj.utilcode.util.ToastUtils;
import com.prinetra.gardener.common_work_teacher.bean.LoginBean;
import com.prinetra.kindergarten.common_work_teacher.R;

/**
 * 权限校验工具类
 */
public class PermissionChecker {

    /**
     * Pattern shared by most checks: the && short-circuits on isAdmin, so for an admin getQxCodes
     * is never built and ToastUtils is not called. A non-admin lacking 140102 gets ToastUtils.showShort
     * with the shared msg_not_have_permission resource, then false.
     */
    public static Boolean hasPerm140102() {
        if (!isAdmin() && !getQxCodes().contains("140102")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    /**
     * Same gate for code 270101, except that ToastUtils.showShort receives a feature-specific inline text
     * instead of the shared string resource. Most of the named canXxx checks below follow this
     * form.
     */
    public static Boolean canVisitOfficialSite() {
        if (!isAdmin() && !getQxCodes().contains("270101")) {
            ToastUtils.showShort("没有访问微官网的权限");
            return false;
        }
        return true;
    }

    /**
     * Silent variant: an admin returns true before the qx lookup. Otherwise the result is only
     * whether the joined qx string contains 070201, with no ToastUtils call, so the caller decides
     * how to react to false.
     */
    public static Boolean hasPerm070201() {
        if (isAdmin()) return true;
        return getQxCodes().contains("070201");
    }

    public static Boolean hasPerm140103() {
        if (isAdmin()) return true;
        return getQxCodes().contains("140103");
    }

    /**
     * Codes 130101 to 130104 gate morning-check features through separate methods. Each is tested
     * on its own, so holding one grants nothing from the others.
     */
    public static Boolean canAccessTemperatureGun() {
        if (!isAdmin() && !getQxCodes().contains("130103")) {
            ToastUtils.showShort("没有访问体温枪的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm070205() {
        if (isAdmin()) return true;
        return getQxCodes().contains("070205");
    }

    /**
     * Same as checkPerm011001Optional(Boolean.TRUE): denial always reaches ToastUtils.showShort.
     */
    public static Boolean checkPerm011001WithToast() {
        return checkPerm011001Optional(Boolean.TRUE);
    }

    public static Boolean canManageMorningCheck() {
        if (!isAdmin() && !getQxCodes().contains("130101")) {
            ToastUtils.showShort("没有访问晨检管理的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm070101() {
        if (isAdmin()) return true;
        return getQxCodes().contains("070101");
    }

    /**
     * showToast is a boxed Boolean that is auto-unboxed in the inner if, so a null argument throws
     * NullPointerException. That happens only on the denial path, because an admin or a holder of
     * 011001 returns true before showToast is read.
     */
    public static Boolean checkPerm011001Optional(Boolean showToast) {
        if (!isAdmin() && !getQxCodes().contains("011001")) {
            if (showToast) {
                ToastUtils.showShort(R.string.msg_not_have_permission);
            }
            return false;
        }
        return true;
    }

    public static Boolean canViewMorningRecords() {
        if (!isAdmin() && !getQxCodes().contains("130102")) {
            ToastUtils.showShort("没有访问晨检记录的权限");
            return false;
        }
        return true;
    }

    /**
     * canViewWeeklyRecipes (060101) and canEditRecipes (060201) are independent codes. An account
     * may edit without being able to view, or the reverse.
     */
    public static Boolean canViewWeeklyRecipes() {
        if (!isAdmin() && !getQxCodes().contains("060101")) {
            ToastUtils.showShort("没有访问每周食谱的权限");
            return false;
        }
        return true;
    }

    /**
     * Toasting check for 090504. Like every check here, a match is a substring test on the whole
     * joined qx string, not a comparison against each list element.
     */
    public static Boolean hasPerm090504() {
        if (!isAdmin() && !getQxCodes().contains("090504")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean canViewTodayMorningCheck() {
        if (!isAdmin() && !getQxCodes().contains("130104")) {
            ToastUtils.showShort("没有访问今日晨检的权限");
            return false;
        }
        return true;
    }

    public static Boolean canEditRecipes() {
        if (!isAdmin() && !getQxCodes().contains("060201")) {
            ToastUtils.showShort("没有编辑食谱的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090204() {
        if (!isAdmin() && !getQxCodes().contains("090204")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030204() {
        if (!isAdmin() && !getQxCodes().contains("030204")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090203() {
        if (!isAdmin() && !getQxCodes().contains("090203")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030203() {
        if (!isAdmin() && !getQxCodes().contains("030203")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090503() {
        if (!isAdmin() && !getQxCodes().contains("090503")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030205() {
        if (!isAdmin() && !getQxCodes().contains("030205")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090205() {
        if (!isAdmin() && !getQxCodes().contains("090205")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030301() {
        if (!isAdmin() && !getQxCodes().contains("030301")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090502() {
        if (!isAdmin() && !getQxCodes().contains("090502")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030101() {
        if (!isAdmin() && !getQxCodes().contains("030101")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090505() {
        if (!isAdmin() && !getQxCodes().contains("090505")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030201() {
        if (!isAdmin() && !getQxCodes().contains("030201")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090101() {
        if (!isAdmin() && !getQxCodes().contains("090101")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030202() {
        if (!isAdmin() && !getQxCodes().contains("030202")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090201() {
        if (!isAdmin() && !getQxCodes().contains("090201")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm030302() {
        if (!isAdmin() && !getQxCodes().contains("030302")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090202() {
        if (!isAdmin() && !getQxCodes().contains("090202")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    /**
     * canManageFees tests 190102 and canViewFeeRecords tests 190101. Neither implies the other, so
     * a screen needing both must call both.
     */
    public static Boolean canManageFees() {
        if (!isAdmin() && !getQxCodes().contains("190102")) {
            ToastUtils.showShort("没有访问缴费管理的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm090501() {
        if (!isAdmin() && !getQxCodes().contains("090501")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean canViewFeeRecords() {
        if (!isAdmin() && !getQxCodes().contains("190101")) {
            ToastUtils.showShort("没有访问缴费记录的权限");
            return false;
        }
        return true;
    }

    /**
     * The album actions (050101 to 050105, 050201, 050301) each have their own code and message.
     * The absence of one code blocks only that action.
     */
    public static Boolean canCommentAlbum() {
        if (!isAdmin() && !getQxCodes().contains("050105")) {
            ToastUtils.showShort("没有评论相册的权限");
            return false;
        }
        return true;
    }

    public static Boolean canManageMakeupCards() {
        if (!isAdmin() && !getQxCodes().contains("180101")) {
            ToastUtils.showShort("没有访问补卡管理的权限");
            return false;
        }
        return true;
    }

    public static Boolean canLikeAlbum() {
        if (!isAdmin() && !getQxCodes().contains("050103")) {
            ToastUtils.showShort("没有点赞相册的权限");
            return false;
        }
        return true;
    }

    public static Boolean canApplyMakeupCard() {
        if (!isAdmin() && !getQxCodes().contains("180102")) {
            ToastUtils.showShort("没有申请补卡的权限");
            return false;
        }
        return true;
    }

    public static Boolean canDeleteAlbum() {
        if (!isAdmin() && !getQxCodes().contains("050104")) {
            ToastUtils.showShort("没有删除相册的权限");
            return false;
        }
        return true;
    }

    public static Boolean canAccessAlbumGalleryPrompt() {
        return canAccessAlbumGalleryOptional(true);
    }

    /**
     * Tests 050102, the same code canFetchAlbumComments uses. The two differ only in the text
     * passed to ToastUtils.showShort, so granting or revoking 050102 changes both at once.
     */
    public static Boolean canViewAlbumDetail() {
        if (!isAdmin() && !getQxCodes().contains("050102")) {
            ToastUtils.showShort("没有访问相册详情的权限");
            return false;
        }
        return true;
    }

    public static Boolean canAccessAlbumGalleryOptional(boolean showToast) {
        if (!isAdmin() && !getQxCodes().contains("010301")) {
            if (showToast) {
                ToastUtils.showShort(R.string.msg_not_have_permission);
            }
            return false;
        }
        return true;
    }

    public static Boolean canViewAlbum() {
        if (!isAdmin() && !getQxCodes().contains("050101")) {
            ToastUtils.showShort("没有访问相册的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm010403() {
        if (isAdmin()) return true;
        return getQxCodes().contains("010403");
    }

    public static Boolean canViewAlbumMessages() {
        if (!isAdmin() && !getQxCodes().contains("050201")) {
            ToastUtils.showShort("没有访问相册消息的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm010402() {
        if (isAdmin()) return true;
        return getQxCodes().contains("010402");
    }

    public static Boolean canPublishAlbum() {
        if (!isAdmin() && !getQxCodes().contains("050301")) {
            ToastUtils.showShort("没有发布相册的权限");
            return false;
        }
        return true;
    }

    /**
     * Delegates with true, so a denied non-admin always reaches ToastUtils.showShort inside
     * canViewAlbumOptional.
     */
    public static Boolean canViewAlbumPrompt() {
        return canViewAlbumOptional(true);
    }

    public static Boolean canFetchAlbumComments() {
        if (!isAdmin() && !getQxCodes().contains("050102")) {
            ToastUtils.showShort("没有拉取相册评论的权限");
            return false;
        }
        return true;
    }

    /**
     * Code 010201. With showToast false a denied caller just gets false; note the primitive
     * boolean here, unlike the boxed parameter of checkPerm011001Optional.
     */
    public static Boolean canViewAlbumOptional(boolean showToast) {
        if (!isAdmin() && !getQxCodes().contains("010201")) {
            if (showToast) {
                ToastUtils.showShort(R.string.msg_not_have_permission);
            }
            return false;
        }
        return true;
    }

    /**
     * The guestbook checks (160101 manage, 160102 reply, 160103 delete) are separate. Reply or
     * delete access does not require the manage code.
     */
    public static Boolean canDeleteGuestbook() {
        if (!isAdmin() && !getQxCodes().contains("160103")) {
            ToastUtils.showShort("没有删除叮嘱的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm010303() {
        if (isAdmin()) return true;
        return getQxCodes().contains("010303");
    }

    public static Boolean canManageGuestbook() {
        if (!isAdmin() && !getQxCodes().contains("160101")) {
            ToastUtils.showShort("没有访问叮嘱管理的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm010302() {
        if (isAdmin()) return true;
        return getQxCodes().contains("010302");
    }

    public static Boolean canReplyGuestbook() {
        if (!isAdmin() && !getQxCodes().contains("160102")) {
            ToastUtils.showShort("没有回复叮嘱的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm010401() {
        if (!isAdmin() && !getQxCodes().contains("010401")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    /**
     * Returns "" when TeacherSession has no LoginBean; otherwise returns what
     * AuthUploadHelper.INSTANCE.joinWithComma builds from getGn(). With "" every non-admin
     * hasGnRoleNN check is false, because "" contains none of their two-character codes.
     */
    public static String getGnCode() {
        String code = "";
        LoginBean userInfo = TeacherSession.getLoginBean();
        if (userInfo != null) {
            code = AuthUploadHelper.INSTANCE.joinWithComma(userInfo.getGn());
        }
        return code;
    }

    /**
     * canViewGrowthArchive (080101) and canEditGrowthArchive (080102) are checked independently.
     * Edit access does not imply view access.
     */
    public static Boolean canViewGrowthArchive() {
        if (!isAdmin() && !getQxCodes().contains("080101")) {
            ToastUtils.showShort("没有访问成长档案的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm010102() {
        if (isAdmin()) return true;
        return getQxCodes().contains("010102");
    }

    /**
     * Rebuilt from the current session on every call, including several times within
     * canViewAttendanceStats. With no LoginBean it returns "", and since "" contains no six-digit
     * code, every non-admin check then denies.
     */
    public static String getQxCodes() {
        String code = "";
        LoginBean userInfo = TeacherSession.getLoginBean();
        if (userInfo != null) {
            code = AuthUploadHelper.INSTANCE.joinWithComma(userInfo.getQx());
        }
        return code;
    }

    public static Boolean canEditGrowthArchive() {
        if (!isAdmin() && !getQxCodes().contains("080102")) {
            ToastUtils.showShort("没有新增或编辑成长档案的权限");
            return false;
        }
        return true;
    }

    public static Boolean canAccessPointsMall() {
        if (!isAdmin() && !getQxCodes().contains("260101")) {
            ToastUtils.showShort("没有访问积分商城的权限");
            return false;
        }
        return true;
    }

    /**
     * Two-character substring test on getGnCode, so any gn value containing the characters 11
     * satisfies it. For example, an entry 110 or 211 counts as well as 11 itself; the other
     * hasGnRoleNN methods match the same way.
     */
    public static Boolean hasGnRole11() {
        if (isAdmin()) return true;
        return getGnCode().contains("11");
    }

    /**
     * Equivalent to canAccessPerm010101Optional(true).
     */
    public static Boolean checkPerm010101Prompt() {
        return canAccessPerm010101Optional(true);
    }

    /**
     * Silent counterpart of canAddStudent: both test 150102. Use this one where no message should
     * appear.
     */
    public static Boolean hasPerm150102() {
        if (isAdmin()) return true;
        return getQxCodes().contains("150102");
    }

    public static Boolean hasGnRole02() {
        if (isAdmin()) return true;
        return getGnCode().contains("02");
    }

    /**
     * Code 010101. When showToast is false nothing is shown, and the caller only sees false.
     */
    public static Boolean canAccessPerm010101Optional(boolean showToast) {
        if (!isAdmin() && !getQxCodes().contains("010101")) {
            if (showToast) {
                ToastUtils.showShort(R.string.msg_not_have_permission);
            }
            return false;
        }
        return true;
    }

    public static Boolean hasPerm150104() {
        if (isAdmin()) return true;
        return getQxCodes().contains("150104");
    }

    public static Boolean hasGnRole09() {
        if (isAdmin()) return true;
        return getGnCode().contains("09");
    }

    public static Boolean hasPerm040204() {
        if (!isAdmin() && !getQxCodes().contains("040204")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm150103() {
        if (isAdmin()) return true;
        return getQxCodes().contains("150103");
    }

    public static Boolean hasGnRole05() {
        if (isAdmin()) return true;
        return getGnCode().contains("05");
    }

    public static Boolean hasPerm040203() {
        if (!isAdmin() && !getQxCodes().contains("040203")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    /**
     * canDeleteTeacherLeave (200103) and canDeleteLeaveRecord (240103) pass the same message text
     * but test different codes. The toast alone does not tell which check denied.
     */
    public static Boolean canDeleteTeacherLeave() {
        if (!isAdmin() && !getQxCodes().contains("200103")) {
            ToastUtils.showShort("没有删除请假的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasGnRole08() {
        if (isAdmin()) return true;
        return getGnCode().contains("08");
    }

    public static Boolean hasPerm040205() {
        if (!isAdmin() && !getQxCodes().contains("040205")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    /**
     * Tests 200102, while canApproveLeaveRequest tests 240102 with the same message. The two are
     * independent grants.
     */
    public static Boolean canApproveTeacherLeave() {
        if (!isAdmin() && !getQxCodes().contains("200102")) {
            ToastUtils.showShort("没有审批请假的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasGnRole04() {
        if (isAdmin()) return true;
        return getGnCode().contains("04");
    }

    public static Boolean hasPerm040101() {
        if (!isAdmin() && !getQxCodes().contains("040101")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean canViewStudentLeave() {
        if (!isAdmin() && !getQxCodes().contains("200101")) {
            ToastUtils.showShort("没有访问学生请假的权限");
            return false;
        }
        return true;
    }

    /**
     * Same logic and code as canAccessPerm070202Alt, so either can be called with identical
     * results.
     */
    public static Boolean hasPerm070202() {
        if (isAdmin()) return true;
        return getQxCodes().contains("070202");
    }

    public static Boolean hasPerm040201() {
        if (!isAdmin() && !getQxCodes().contains("040201")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm150101() {
        if (isAdmin()) return true;
        return getQxCodes().contains("150101");
    }

    /**
     * Uses 070101, the same code as the silent hasPerm070101. This one calls ToastUtils.showShort on
     * denial, so pick by whether the user should see a message.
     */
    public static Boolean canViewWeeklyComments() {
        if (!isAdmin() && !getQxCodes().contains("070101")) {
            ToastUtils.showShort("没有访问每周评语的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm040401() {
        if (!isAdmin() && !getQxCodes().contains("040401")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm230102() {
        if (isAdmin()) return true;
        return getQxCodes().contains("230102");
    }

    public static Boolean hasGnRole12() {
        if (isAdmin()) return true;
        return getGnCode().contains("12");
    }

    public static Boolean hasPerm040301() {
        if (!isAdmin() && !getQxCodes().contains("040301")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm230101() {
        if (isAdmin()) return true;
        return getQxCodes().contains("230101");
    }

    public static Boolean hasGnRole13() {
        if (isAdmin()) return true;
        return getGnCode().contains("13");
    }

    public static Boolean hasPerm040202() {
        if (!isAdmin() && !getQxCodes().contains("040202")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    public static Boolean hasPerm210103() {
        if (isAdmin()) return true;
        return getQxCodes().contains("210103");
    }

    public static Boolean hasGnRole03() {
        if (isAdmin()) return true;
        return getGnCode().contains("03");
    }

    /**
     * Toasting counterpart of hasPerm150102. The silent hasPerm150103/150104 likewise share codes
     * with canEditStudent/canDeleteStudent.
     */
    public static Boolean canAddStudent() {
        if (!isAdmin() && !getQxCodes().contains("150102")) {
            ToastUtils.showShort("没有添加学生的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm210102() {
        if (isAdmin()) return true;
        return getQxCodes().contains("210102");
    }

    public static Boolean hasGnRole01() {
        if (isAdmin()) return true;
        return getGnCode().contains("01");
    }

    /**
     * Passes for an admin or for any one of 011004, 011003 and 011002. For example, holding only
     * 011003 makes the first contains false and the second true, so the combined condition is
     * false and the method returns true. A denied user causes getQxCodes to be rebuilt three
     * times.
     */
    public static Boolean canViewAttendanceStats() {
        if (!isAdmin() && !getQxCodes().contains("011004")
                && !getQxCodes().contains("011003") && !getQxCodes().contains("011002")) {
            ToastUtils.showShort("没有考勤统计的权限");
            return false;
        }
        return true;
    }

    public static Boolean canApplyLeave() {
        if (!isAdmin() && !getQxCodes().contains("240105")) {
            ToastUtils.showShort("没有申请请假的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasGnRole07() {
        if (isAdmin()) return true;
        return getGnCode().contains("07");
    }

    /**
     * Written in the explicit-if form but never calls ToastUtils, so it behaves like the one-line
     * silent checks. hasPerm210101 and hasPerm011004 are the same.
     */
    public static Boolean hasPerm011003() {
        if (!isAdmin() && !getQxCodes().contains("011003")) {
            return false;
        }
        return true;
    }

    public static Boolean canDeleteLeaveRecord() {
        if (!isAdmin() && !getQxCodes().contains("240103")) {
            ToastUtils.showShort("没有删除请假的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasGnRole10() {
        if (isAdmin()) return true;
        return getGnCode().contains("10");
    }

    public static Boolean canDeleteStudent() {
        if (!isAdmin() && !getQxCodes().contains("150104")) {
            ToastUtils.showShort("没有删除学生的权限");
            return false;
        }
        return true;
    }

    public static Boolean canEditLeave() {
        if (!isAdmin() && !getQxCodes().contains("240104")) {
            ToastUtils.showShort("没有编辑请假的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasGnRole06() {
        if (isAdmin()) return true;
        return getGnCode().contains("06");
    }

    public static Boolean canEditStudent() {
        if (!isAdmin() && !getQxCodes().contains("150103")) {
            ToastUtils.showShort("没有编辑学生的权限");
            return false;
        }
        return true;
    }

    public static Boolean canApproveLeaveRequest() {
        if (!isAdmin() && !getQxCodes().contains("240102")) {
            ToastUtils.showShort("没有审批请假的权限");
            return false;
        }
        return true;
    }

    /**
     * TextUtils.equals compares by content and accepts null, so only exactly "1" counts. A missing
     * session, a null getIsadmin(), "0" or " 1" all yield false. It returns a primitive boolean,
     * unlike the boxed results of the other checks.
     */
    public static boolean isAdmin() {
        boolean isAdmin = false;
        LoginBean userInfo = TeacherSession.getLoginBean();
        if (userInfo != null) {
            isAdmin = TextUtils.equals(userInfo.getIsadmin(), "1");
        }
        return isAdmin;
    }

    /**
     * Delegates with true, so a denied non-admin reaches ToastUtils.showShort inside canViewCampusStats.
     */
    public static Boolean canViewCampusStatsPrompt() {
        return canViewCampusStats(true);
    }

    public static Boolean canViewTeacherLeave() {
        if (!isAdmin() && !getQxCodes().contains("240101")) {
            ToastUtils.showShort("没有访问教师请假的权限");
            return false;
        }
        return true;
    }

    /**
     * canViewTeacherMessages (110101) and canViewStudentMessages (110201) use separate codes with
     * separate messages.
     */
    public static Boolean canViewTeacherMessages() {
        if (!isAdmin() && !getQxCodes().contains("110101")) {
            ToastUtils.showShort("没有老师通讯录的权限");
            return false;
        }
        return true;
    }

    /**
     * 011002 is also one of the three codes canViewAttendanceStats accepts. An account holding
     * only 011003 or 011004 therefore passes that method but fails this one.
     */
    public static Boolean canViewCampusStats(boolean showToast) {
        if (!isAdmin() && !getQxCodes().contains("011002")) {
            if (showToast) {
                ToastUtils.showShort("没有全园统计的权限");
            }
            return false;
        }
        return true;
    }

    public static Boolean hasPerm210101() {
        if (!isAdmin() && !getQxCodes().contains("210101")) {
            return false;
        }
        return true;
    }

    /**
     * Returns true regardless of session, admin flag or codes, including when no LoginBean exists.
     */
    public static Boolean isAlwaysAllowed() {
        return true;
    }

    public static Boolean hasPerm011004() {
        if (!isAdmin() && !getQxCodes().contains("011004")) {
            return false;
        }
        return true;
    }

    public static Boolean hasPerm220102() {
        if (isAdmin()) return true;
        return getQxCodes().contains("220102");
    }

    /**
     * Code 020101. Like the other toasting checks, a non-admin with no session sees the message,
     * because getQxCodes then returns "".
     */
    public static Boolean canAccessLiveBroadcast() {
        if (!isAdmin() && !getQxCodes().contains("020101")) {
            ToastUtils.showShort("没有访问宝贝在线的权限");
            return false;
        }
        return true;
    }

    public static Boolean canViewStudentManagement() {
        if (!isAdmin() && !getQxCodes().contains("150101")) {
            ToastUtils.showShort("没有访问学生管理的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm220101() {
        if (isAdmin()) return true;
        return getQxCodes().contains("220101");
    }

    /**
     * Delegates with true, so a denied non-admin reaches ToastUtils.showShort inside
     * canSetPlaybackTimeOptional.
     */
    public static Boolean canSetPlaybackTime() {
        return canSetPlaybackTimeOptional(true);
    }

    public static Boolean hasPerm120202() {
        if (!isAdmin() && !getQxCodes().contains("120202")) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
            return false;
        }
        return true;
    }

    /**
     * The course checks use separate codes: 100101 to view, 100201 to edit and 100301 to delete
     * images. No one of them implies another.
     */
    public static Boolean canDeleteCourseImage() {
        if (!isAdmin() && !getQxCodes().contains("100301")) {
            ToastUtils.showShort("没有删除课程图片的权限");
            return false;
        }
        return true;
    }

    /**
     * Code 020301. When showToast is false the method returns false quietly; canSetPlaybackTime is
     * the toasting entry point.
     */
    public static Boolean canSetPlaybackTimeOptional(boolean showToast) {
        if (!isAdmin() && !getQxCodes().contains("020301")) {
            if (showToast) {
                ToastUtils.showShort("没有设置播放时间的权限");
            }
            return false;
        }
        return true;
    }

    /**
     * Delegates with true to canPlayVideoOptional, which tests 120101. canPlayVideo tests 020201
     * instead, so the two can disagree for the same account.
     */
    public static Boolean canPlayVideoPrompt() {
        return canPlayVideoOptional(true);
    }

    public static Boolean canViewWeeklyCourses() {
        if (!isAdmin() && !getQxCodes().contains("100101")) {
            ToastUtils.showShort("没有访问每周课程的权限");
            return false;
        }
        return true;
    }

    public static Boolean canPlayVideo() {
        if (!isAdmin() && !getQxCodes().contains("020201")) {
            ToastUtils.showShort("没有播放视频的权限");
            return false;
        }
        return true;
    }

    /**
     * The result depends only on whether getQxCodes contains 120101. With no session that string
     * is "", giving false, plus ToastUtils.showShort when showToast is true.
     */
    public static Boolean canPlayVideoOptional(boolean showToast) {
        if (getQxCodes().contains("120101")) return true;
        if (showToast) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
        }
        return false;
    }

    public static Boolean canEditWeeklyCourse() {
        if (!isAdmin() && !getQxCodes().contains("100201")) {
            ToastUtils.showShort("没有编辑每周课程的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm170101() {
        if (isAdmin()) return true;
        return getQxCodes().contains("170101");
    }

    /**
     * Delegates with true; denial therefore always reaches ToastUtils.showShort in
     * canCheckPerm120201Optional.
     */
    public static Boolean canCheckPerm120201Prompt() {
        return canCheckPerm120201Optional(true);
    }

    public static Boolean canViewStudentMessages() {
        if (!isAdmin() && !getQxCodes().contains("110201")) {
            ToastUtils.showShort("没有学生通讯录的权限");
            return false;
        }
        return true;
    }

    public static Boolean hasPerm140101() {
        if (isAdmin()) return true;
        return getQxCodes().contains("140101");
    }

    /**
     * The result depends only on whether the joined qx string contains 120201. showToast only
     * controls whether ToastUtils.showShort is called before false is returned.
     */
    public static Boolean canCheckPerm120201Optional(boolean showToast) {
        if (getQxCodes().contains("120201")) {
            return true;
        }
        if (showToast) {
            ToastUtils.showShort(R.string.msg_not_have_permission);
        }
        return false;
    }

    /**
     * Identical to hasPerm070202: the same code, the same admin shortcut, and no toast.
     */
    public static Boolean canAccessPerm070202Alt() {
        if (isAdmin()) return true;
        return getQxCodes().contains("070202");
    }

}
