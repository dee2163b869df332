/*
 * The feature checks under the names the screens call them by (qx*, can*, has*), each handed on
 * to the PermissionChecker check of the same feature code; see PermissionChecker for the codes.
 */
package app.account.security;

public final class PermissionController {
    /**
     * Holds no state: each method is a static one-line call into PermissionChecker. Every answer
     * is worked out there at the moment of the call, and nothing is cached or combined here, so
     * changing what a screen may do means changing the delegate named in its method.
     */
    public static Boolean qxWeekFoodHome() {
        return PermissionChecker.canViewWeeklyRecipes();
    }

    public static Boolean qxWeekFoodSave() {
        return PermissionChecker.canEditRecipes();
    }

    public static Boolean qxWeekClassHome() {
        return PermissionChecker.canViewWeeklyCourses();
    }

    public static Boolean qxWeekClassSetClass() {
        return PermissionChecker.canEditWeeklyCourse();
    }

    /**
     * This method and hasPermissionsForWeeklyComments below reach two different checks, the named
     * canViewWeeklyComments and the coded hasPerm070201, so they can answer differently for the
     * same user.
     */
    public static Boolean canViewWeeklyComments() {
        return PermissionChecker.canViewWeeklyComments();
    }

    public static Boolean hasPermissionsForWeeklyComments() {
        return PermissionChecker.hasPerm070201();
    }

    public static Boolean qxGrowthPortFolioHome() {
        return PermissionChecker.canViewGrowthArchive();
    }

    public static Boolean qxGrowthPortFolioSave() {
        return PermissionChecker.canEditGrowthArchive();
    }

    public static Boolean qxExhortManger() {
        return PermissionChecker.canManageGuestbook();
    }

    public static Boolean qxRemakeCardManger() {
        return PermissionChecker.canManageMakeupCards();
    }

    public static Boolean qxRemakeCardRequest() {
        return PermissionChecker.canApplyMakeupCard();
    }

    public static Boolean qxPayRecord() {
        return PermissionChecker.canViewFeeRecords();
    }

    public static Boolean qxStudentLeaveManger() {
        return PermissionChecker.canViewStudentLeave();
    }

    /**
     * Despite the student-leave name, this delegates to the teacher-leave approval check, and
     * qxStudentLeaveDelete below to the teacher-leave delete check; only qxStudentLeaveManger here
     * uses a student-leave check.
     */
    public static Boolean qxStudentLeaveInform() {
        return PermissionChecker.canApproveTeacherLeave();
    }

    public static Boolean qxStudentLeaveDelete() {
        return PermissionChecker.canDeleteTeacherLeave();
    }

    public static Boolean qxTeacherLeaveManger() {
        return PermissionChecker.canViewTeacherLeave();
    }

    public static Boolean qxStoreManger() {
        return PermissionChecker.canAccessPointsMall();
    }

    public static Boolean qxMicroWebManger() {
        return PermissionChecker.canVisitOfficialSite();
    }

    /**
     * Delegates to isAlwaysAllowed rather than to a check named after this feature.
     */
    public static Boolean qxBabyClassManger() {
        return PermissionChecker.isAlwaysAllowed();
    }

    public static Boolean qxBabyOnlineHome() {
        return PermissionChecker.canAccessLiveBroadcast();
    }

    /**
     * The two qxBabyOnlineSetTime overloads reach different checker methods; the one-argument form
     * passes showToast unchanged to canSetPlaybackTimeOptional, which decides what the flag does.
     */
    public static Boolean qxBabyOnlineSetTime() {
        return PermissionChecker.canSetPlaybackTime();
    }

    public static Boolean qxBabyOnlineSetTime(boolean showToast) {
        return PermissionChecker.canSetPlaybackTimeOptional(showToast);
    }

    public static Boolean canPlayVideo() {
        return PermissionChecker.canPlayVideo();
    }

    public static Boolean qxMorningCheckHome() {
        return PermissionChecker.canManageMorningCheck();
    }

    public static Boolean qxMorningCheckRecord() {
        return PermissionChecker.canViewMorningRecords();
    }

    public static Boolean qxMorningCheckGun() {
        return PermissionChecker.canAccessTemperatureGun();
    }

    public static Boolean qxMorningCheckToday() {
        return PermissionChecker.canViewTodayMorningCheck();
    }

    public static Boolean canViewStudentManagement() {
        return PermissionChecker.canViewStudentManagement();
    }

    public static Boolean canViewTeacherMessages() {
        return PermissionChecker.canViewTeacherMessages();
    }

    public static Boolean canViewStudentMessages() {
        return PermissionChecker.canViewStudentMessages();
    }

    /**
     * The car check information is gated only by the coded check 170101.
     */
    public static Boolean qxCarCheckInfo() {
        return PermissionChecker.hasPerm170101();
    }

    /**
     * Starting a conversation goes through canPlayVideoPrompt, a different method from the
     * canPlayVideo used above. Starting a group chat goes through canCheckPerm120201Prompt, while
     * group member management uses the plain hasPerm120202.
     */
    public static Boolean qxMessageStartConversation() {
        return PermissionChecker.canPlayVideoPrompt();
    }

    public static Boolean qxMessageStartGroupChat() {
        return PermissionChecker.canCheckPerm120201Prompt();
    }

    public static Boolean qxMessageGroupMemberManage() {
        return PermissionChecker.hasPerm120202();
    }

    /**
     * The campus statistics check and isCheckManagerAsPresident share canViewCampusStats; this one
     * always passes false, and isCheckManagerAsPresident passes the caller's showToast.
     */
    public static Boolean hasPermissionForKindergartenStatistics() {
        return PermissionChecker.canViewCampusStats(false);
    }

    public static Boolean hasPermissionForClassStatistics() {
        return PermissionChecker.hasPerm011003();
    }

    public static Boolean hasPermissionForPersonalStatistics() {
        return PermissionChecker.hasPerm011004();
    }

    public static Boolean isCheckManagerAsPresident(boolean showToast) {
        return PermissionChecker.canViewCampusStats(showToast);
    }

    /**
     * The notification codes do not follow the method order here: check is 030204, delete 030203
     * and edit 030205, while the read state of students and teachers is 030301 and 030302.
     */
    public static Boolean qxNotificationManagerHome() {
        return PermissionChecker.hasPerm030101();
    }

    public static Boolean canCheckNotification() {
        return PermissionChecker.hasPerm030204();
    }

    public static Boolean canDeleteNotification() {
        return PermissionChecker.hasPerm030203();
    }

    public static Boolean canEditNotification() {
        return PermissionChecker.hasPerm030205();
    }

    public static Boolean canGetStudentState() {
        return PermissionChecker.hasPerm030301();
    }

    public static Boolean canGetTeacherState() {
        return PermissionChecker.hasPerm030302();
    }

    /**
     * The in-office messages mirror the notification methods with 04 in place of 03: 040204 for
     * check, 040203 for delete, 040205 for edit, and 040301 for the read and unread people.
     */
    public static Boolean qxInnerOfficeInboxList() {
        return PermissionChecker.hasPerm040101();
    }

    public static Boolean qxInnerOfficeNotificationDetails() {
        return PermissionChecker.hasPerm040201();
    }

    public static Boolean canCheckOfficeNotification() {
        return PermissionChecker.hasPerm040204();
    }

    public static Boolean canDeleteOfficeNotification() {
        return PermissionChecker.hasPerm040203();
    }

    public static Boolean canEditOfficeNotification() {
        return PermissionChecker.hasPerm040205();
    }

    public static Boolean canPullOfficeReadUnreadPeople() {
        return PermissionChecker.hasPerm040301();
    }

    /**
     * The homework codes fall into two groups: 0901 and 0902 for the home list, details,
     * publishing, deleting, checking and editing, and 0905 for the completed, not completed,
     * completion details and comment checks.
     */
    public static Boolean qxChildHomeworkHome() {
        return PermissionChecker.hasPerm090101();
    }

    public static Boolean qxChildHomeworkDetails() {
        return PermissionChecker.hasPerm090201();
    }

    public static Boolean qxChildHomeworkPushHomework() {
        return PermissionChecker.hasPerm090202();
    }

    public static Boolean qxChildHomeworkDeleteAssign() {
        return PermissionChecker.hasPerm090203();
    }

    public static Boolean qxChildHomeworkCheck() {
        return PermissionChecker.hasPerm090204();
    }

    public static Boolean qxChildHomeworkEdit() {
        return PermissionChecker.hasPerm090205();
    }

    public static Boolean qxChildHomeworkHomeIsCompleted() {
        return PermissionChecker.hasPerm090501();
    }

    public static Boolean qxChildHomeworkIsNotCompleted() {
        return PermissionChecker.hasPerm090502();
    }

    public static Boolean qxChildHomeworkCompleteDetails() {
        return PermissionChecker.hasPerm090503();
    }

    public static Boolean qxChildHomeworkComment() {
        return PermissionChecker.hasPerm090504();
    }

    /**
     * Each class photo action (detail, like, delete, comment) has its own named album check rather
     * than a coded one.
     */
    public static Boolean qxClassPhotoDetails() {
        return PermissionChecker.canViewAlbumDetail();
    }

    public static Boolean qxClassLikePhoto() {
        return PermissionChecker.canLikeAlbum();
    }

    public static Boolean qxClassPhotoDeletePhoto() {
        return PermissionChecker.canDeleteAlbum();
    }

    public static Boolean qxClassCommentPhoto() {
        return PermissionChecker.canCommentAlbum();
    }
}
