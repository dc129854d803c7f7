/*
 * Builds the greenDAO session for the one entity type, CollectionBean, and hands out its DAO. The
 * constructor clones the shared config before setting its identity scope, so each session gets its
 * own entity cache and the shared map stays unchanged. registerDao lets the base session's generic
 * methods route CollectionBean objects to this DAO.
 */
package com.evvitec.bbs.greendao.db;

import com.evvitec.bbs.greendao.CollectionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final CollectionBeanDao collectionBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for CollectionBeanDao, or get returns null and clone throws.
        DaoConfig collectionBeanDaoConfig = daoConfigMap.get(CollectionBeanDao.class).clone();
        collectionBeanDaoConfig.initIdentityScope(type);
        collectionBeanDao = new CollectionBeanDao(collectionBeanDaoConfig, this);
        // After this, base-session calls such as insert(entity) look up the DAO by the entity's
        // class.
        registerDao(CollectionBean.class, collectionBeanDao);
    }

    public CollectionBeanDao getCollectionBeanDao() {
        return collectionBeanDao;
    }
}
