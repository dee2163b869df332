/*
 * Lookup table that turns each Op.OpTeacherEnum constant into a fixed case number, filled once
 * when the class loads. Values are read by indexing with a constant's ordinal(), and because each
 * slot is set by constant name, the numbers stay the same even if the enum's constants are
 * reordered. Listed constants get 1 through 26 in the order written here.
 */
package app.account.security;

import com.prinetra.kindergarten.common_work.bean.Op;

public final class TeacherOpSwitchMap {

    /**
     * Sized to the enum's constant count, so every ordinal is a valid index; slots not assigned
     * below keep Java's default of 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Op.OpTeacherEnum.values().length];

    static {
        // For example, CHECK_MANAGE reads 1 and COURSE reads 10, wherever they sit in the enum.
        $EnumSwitchMapping$0[Op.OpTeacherEnum.CHECK_MANAGE.ordinal()] = 1;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.BABY_ONLINE.ordinal()] = 2;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.NOTICE_MANAGE.ordinal()] = 3;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.OFFICE_MANAGE.ordinal()] = 4;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.CLASS_PHOTO.ordinal()] = 5;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.COOK_BOOK.ordinal()] = 6;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.REMARK.ordinal()] = 7;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.GROWTH_FILE.ordinal()] = 8;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.HWK.ordinal()] = 9;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.COURSE.ordinal()] = 10;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.CONTACT.ordinal()] = 11;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.MESSAGE.ordinal()] = 12;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.MCHECK.ordinal()] = 13;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.STUDENT_MANAGE.ordinal()] = 14;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.WARN.ordinal()] = 15;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.BUS_MANAGE.ordinal()] = 16;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.REMAKE.ordinal()] = 17;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.PAY_ONLINE.ordinal()] = 18;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.LEAVE.ordinal()] = 19;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.TEACHER_MANAGE.ordinal()] = 20;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.TEACHER_LEAVE.ordinal()] = 21;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.BARY_LESSON.ordinal()] = 22;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.POINT_SHOP.ordinal()] = 23;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.MICRO_WEB.ordinal()] = 24;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.SCAN.ordinal()] = 25;
        $EnumSwitchMapping$0[Op.OpTeacherEnum.TEMP_MANAGE.ordinal()] = 26;
    }
}
