/*
 * Exercises the greenDAO mapping of RemarkLocal drafts on the database file the app opens. Two
 * drafts for one class and week are inserted; the first is found by class, student, type and week,
 * changed and updated. It is then read back through fresh sessions to check that the update and
 * the other stored columns survive, that a null JSON model stays null, and that another type
 * matches nothing. It ends by deleting in one transaction and closing the database.
 */
package com.prinetra.gardener.common_work_teacher.bean.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemarkLocalDaoTest {

    /** Opened as TeacherApplication does; each session has its own identity scope, so it reads the table. */
    private final DaoMaster master = new DaoMaster(
            new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "xtl_teacher_v1").getWritableDb());

    private DaoSession open() {
        return master.newSession();
    }

    /**
     * Several conditions given to where are joined with AND. Class and week are fixed here, so
     * only the student id and type vary between calls.
     */
    private static List<RemarkLocal> find(DaoSession session, String stuId, String type) {
        return session.getRemarkLocalDao().queryBuilder()
                .where(RemarkLocalDao.Properties.Class_id.eq("c1"), RemarkLocalDao.Properties.Stu_id.eq(stuId),
                        RemarkLocalDao.Properties.Type.eq(type), RemarkLocalDao.Properties.Week.eq("2024-05-06-2024-05-12"))
                .build().list();
    }

    @Test
    public void draftIsStoredUpdatedAndReadBackInAnotherSession() {
        DaoSession session = open();
        RemarkLocal draft = new RemarkLocal("2024-05-06-2024-05-12", "c1", "小一班", "张三", "h1", "0",
                "[{\"type\":0,\"key\":\"k1\",\"value\":\"3\"}]", "t1", "sch1", "{\"a\":1}");
        // insert writes the generated key back onto draft, which the later id comparison relies
        // on.
        session.getRemarkLocalDao().insert(draft);
        // The second draft has a null last argument, which checks that a null column comes back as
        // null.
        session.getRemarkLocalDao().insert(new RemarkLocal("2024-05-06-2024-05-12", "c1", "小一班", "李四", "h2", "0",
                "[]", "t1", "sch1", null));

        // get(0) takes the single row stored for h1 with type 0.
        RemarkLocal stored = find(session, "h1", "0").get(0);
        stored.setContentJson("[]");
        session.getRemarkLocalDao().update(stored);

        // A fresh session builds its entity from the updated row rather than returning the object
        // just changed.
        List<RemarkLocal> again = find(open(), "h1", "0");
        assertEquals(1, again.size());
        RemarkLocal read = again.get(0);
        assertEquals(draft.getId(), read.getId());
        assertEquals("[]", read.getContentJson());
        assertEquals("{\"a\":1}", read.getCurrentJsonModel());
        assertEquals("小一班", read.getClass_name());
        assertEquals("张三", read.getStu_name());
        assertEquals("t1", read.getTeacher_id());
        assertEquals("sch1", read.getYid());
        assertNull(find(open(), "h2", "0").get(0).getCurrentJsonModel());
        // The same student with type 1 must match nothing, showing that the type filter takes
        // effect.
        assertTrue(find(open(), "h1", "1").isEmpty());

        // deleteInTx removes the rows of the entities read above in one transaction, so the
        // following query finds none.
        open().getRemarkLocalDao().deleteInTx(again);
        assertTrue(find(open(), "h1", "0").isEmpty());
        master.getDatabase().close();
    }
}
