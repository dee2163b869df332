/*
 * Holds one GroupRecordDao built from clone() of the master's GroupRecordDao config, set to the
 * given type and registered for GroupRecord.class.
 */
package com.prinetra.app.library_im.greendao.gen;

import com.prinetra.app.library_im.db.entity.GroupRecord;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final org.greenrobot.greendao.internal.DaoConfig daoConfig;
    private final GroupRecordDao groupRecordDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                       Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);
        // daoConfigMap must contain GroupRecordDao.class, which DaoMaster's constructor
        // registers; otherwise clone() is called on null.
        daoConfig = daoConfigMap.get(GroupRecordDao.class).clone();
        daoConfig.initIdentityScope(type);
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
        daoConfig.clearIdentityScope();
    }
}
