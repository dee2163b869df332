/*
 * Checks and stores group ids in GROUP_RECORD through the shared ImDatabase session.
 */
package com.prinetra.app.library_im.db.repository;

import com.prinetra.app.library_im.db.ImDatabase;
import com.prinetra.app.library_im.db.entity.GroupRecord;
import com.prinetra.app.library_im.greendao.gen.GroupRecordDao;

import java.util.List;

public class GroupRecordRepository {

    private final ImDatabase database;

    public GroupRecordRepository() {
        database = ImDatabase.getInstance();
    }

    public boolean hasGroupRecord(String groupId) {
        List<GroupRecord> list = database
            .getDaoSession().queryBuilder(GroupRecord.class)
            .where(GroupRecordDao.Properties.Group_id.eq(groupId))
            .build()
            .list();
        // Any matching row, one or many, gives true; an empty result gives false.
        return !list.isEmpty();
    }

    /**
     * GROUP_RECORD has no key or unique column, so saving the same id twice keeps two rows;
     * hasGroupRecord answers true either way.
     */
    public void saveGroupRecord(String groupId) {
        database.getDaoSession().insert(new GroupRecord(groupId));
    }
}
