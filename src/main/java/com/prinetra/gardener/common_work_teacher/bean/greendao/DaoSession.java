/*
 * greenDAO session over the teacher app's database: holds the RemarkLocalDao, built from a clone of
 * the master's RemarkLocalDao config with the session's identity scope.
 */
package com.prinetra.gardener.common_work_teacher.bean.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig remarkLocalDaoConfig;

    private final RemarkLocalDao remarkLocalDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        remarkLocalDaoConfig = daoConfigMap.get(RemarkLocalDao.class).clone();
        remarkLocalDaoConfig.initIdentityScope(type);

        remarkLocalDao = new RemarkLocalDao(remarkLocalDaoConfig, this);

        registerDao(RemarkLocal.class, remarkLocalDao);
    }

    public void clear() {
        remarkLocalDaoConfig.clearIdentityScope();
    }

    public RemarkLocalDao getRemarkLocalDao() {
        return remarkLocalDao;
    }

}
