/*
 * Builds one AppPropertyDao and one TrackingsDao for a session from the master's shared configs.
 * Each config is cloned before its identity scope is set, so every session gets its own identity
 * cache. Both DAOs are also registered by entity class for the session's generic entity
 * operations.
 */
package com.torlanex.android.zuoyejun.daos;

import com.torlanex.android.zuoyejun.db.entity.AppProperty;
import com.torlanex.android.zuoyejun.db.entity.TrackingRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appPropertyDaoConfig;
    private final DaoConfig trackingsDaoConfig;

    private final AppPropertyDao appPropertyDao;
    private final TrackingsDao trackingsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps initIdentityScope from changing the master's shared config, which later
        // sessions also start from.
        appPropertyDaoConfig = daoConfigMap.get(AppPropertyDao.class).clone();
        appPropertyDaoConfig.initIdentityScope(type);

        trackingsDaoConfig = daoConfigMap.get(TrackingsDao.class).clone();
        trackingsDaoConfig.initIdentityScope(type);

        // The DAOs are built from the cloned configs, so they use this session's identity scope.
        appPropertyDao = new AppPropertyDao(appPropertyDaoConfig, this);
        trackingsDao = new TrackingsDao(trackingsDaoConfig, this);

        // Maps each entity class to its DAO so generic calls such as insert or load on the session
        // can find it.
        registerDao(AppProperty.class, appPropertyDao);
        registerDao(TrackingRecord.class, trackingsDao);
    }

    public AppPropertyDao getAppPropertyDao() {
        return appPropertyDao;
    }

    public TrackingsDao getTrackingsDao() {
        return trackingsDao;
    }

}
