package com.prinetra.kindergarten.component_office_teacher;

/**
 * 办公管理类型
 */
public class OfficeTypes {

    /**
     * 收件箱
     */
    public final static int INBOX = 0;
    /**
     * 发件箱
     */
    public static final int OUTBOX = 1;

}
