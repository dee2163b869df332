/*
 * Holds one GroupRecordDao built from clone() of the master's GroupRecordDao config, set to the
 * given type and registered for GroupRecord.class.
 */
package com.prinetra.app.library_im.greendao.gen;

import com.prinetra.app.library_im.db.entity.GroupRecord;

import g.c.b.c_2;
import g.c.b.o.d_2;

import java.util.Map;

public class DaoSession2 extends c_2 {
    private final g.c.b.p.a_2 daoConfig;
    private final GroupRecordDao groupRecordDao;

    public DaoSession2(g.c.b.m.a_2 db, d_2 type,
                       Map<Class<? extends g.c.b.a_2<?, ?>>, g.c.b.p.a_2> daoConfigMap) {
        super(db);
        // daoConfigMap must contain GroupRecordDao.class, which DaoMaster2's constructor
        // registers; otherwise clone() is called on null.
        daoConfig = daoConfigMap.get(GroupRecordDao.class).clone();
        daoConfig.d(type);
        groupRecordDao = new GroupRecordDao(daoConfig, this);
        registerDao(GroupRecord.class, groupRecordDao);
    }

    public GroupRecordDao getGroupRecordDao() {
        return groupRecordDao;
    }

    /**
     * Acts only on the config held by this session.
     */
    public void clear() {
        daoConfig.a();
    }
}
