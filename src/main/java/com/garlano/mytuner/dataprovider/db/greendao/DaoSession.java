/*
 * Gives one unit of database work its own set of DAOs and entity caches. The constructor builds a
 * session config for every entity from the master's map and gives each one the requested identity
 * scope. It then creates the DAOs on those configs with this session attached, and registers each
 * DAO under its entity class so the generic session methods can find it. The configs are kept so
 * clear can empty every cache at once. The getters return the DAO instances made here for the
 * whole life of the session.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Created by DaoMaster.newSession; all the DAOs it holds work on the one SQLiteDatabase given to
 * the constructor.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned configs, one per entity; each one holds that entity's identity scope, which
     * clear reaches through these fields.
     */
    private final DaoConfig gDAOCountryDaoConfig;
    private final DaoConfig gDAOStateDaoConfig;
    private final DaoConfig gDAOCityDaoConfig;
    private final DaoConfig gDAOGenreDaoConfig;
    private final DaoConfig gDAOStreamDaoConfig;
    private final DaoConfig gDAORadioDaoConfig;
    private final DaoConfig gDAORadioCityDaoConfig;
    private final DaoConfig gDAORadioGenreDaoConfig;
    private final DaoConfig gDAORadioListDaoConfig;
    private final DaoConfig gDAORadioListDetailDaoConfig;
    private final DaoConfig gDAOPodcastDaoConfig;
    private final DaoConfig gDAOTopDaoConfig;
    private final DaoConfig gDAOUserSelectedEntityDaoConfig;
    private final DaoConfig gDAOSettingsDaoConfig;
    private final DaoConfig gDAOOperationDaoConfig;
    private final DaoConfig gDAOAppUsageEventDaoConfig;
    private final DaoConfig gDAOAppPlaybackEventDaoConfig;
    private final DaoConfig gDAOAppSongEventDaoConfig;
    private final DaoConfig gDAOAppPodcastEventDaoConfig;

    /**
     * One DAO per entity, built once in the constructor and final, so each getter always returns
     * the same instance for this session.
     */
    private final GDAOCountryDao gDAOCountryDao;
    private final GDAOStateDao gDAOStateDao;
    private final GDAOCityDao gDAOCityDao;
    private final GDAOGenreDao gDAOGenreDao;
    private final GDAOStreamDao gDAOStreamDao;
    private final GDAORadioDao gDAORadioDao;
    private final GDAORadioCityDao gDAORadioCityDao;
    private final GDAORadioGenreDao gDAORadioGenreDao;
    private final GDAORadioListDao gDAORadioListDao;
    private final GDAORadioListDetailDao gDAORadioListDetailDao;
    private final GDAOPodcastDao gDAOPodcastDao;
    private final GDAOTopDao gDAOTopDao;
    private final GDAOUserSelectedEntityDao gDAOUserSelectedEntityDao;
    private final GDAOSettingsDao gDAOSettingsDao;
    private final GDAOOperationDao gDAOOperationDao;
    private final GDAOAppUsageEventDao gDAOAppUsageEventDao;
    private final GDAOAppPlaybackEventDao gDAOAppPlaybackEventDao;
    private final GDAOAppSongEventDao gDAOAppSongEventDao;
    private final GDAOAppPodcastEventDao gDAOAppPodcastEventDao;

    /**
     * Expects daoConfigMap to hold an entry for each of the nineteen DAO classes that DaoMaster's
     * constructor registers; type is applied to every config alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for its generic operations.
        super(db);

        // The scope set up on the next line is created on this new config, not on the master's
        // entry, so it belongs to this session alone.
        gDAOCountryDaoConfig = new DaoConfig(daoConfigMap.get(GDAOCountryDao.class));
        // With IdentityScopeType.Session the scope caches loaded entities by key; with None no
        // cache is kept.
        gDAOCountryDaoConfig.initIdentityScope(type);

        gDAOStateDaoConfig = new DaoConfig(daoConfigMap.get(GDAOStateDao.class));
        gDAOStateDaoConfig.initIdentityScope(type);

        gDAOCityDaoConfig = new DaoConfig(daoConfigMap.get(GDAOCityDao.class));
        gDAOCityDaoConfig.initIdentityScope(type);

        gDAOGenreDaoConfig = new DaoConfig(daoConfigMap.get(GDAOGenreDao.class));
        gDAOGenreDaoConfig.initIdentityScope(type);

        gDAOStreamDaoConfig = new DaoConfig(daoConfigMap.get(GDAOStreamDao.class));
        gDAOStreamDaoConfig.initIdentityScope(type);

        gDAORadioDaoConfig = new DaoConfig(daoConfigMap.get(GDAORadioDao.class));
        gDAORadioDaoConfig.initIdentityScope(type);

        gDAORadioCityDaoConfig = new DaoConfig(daoConfigMap.get(GDAORadioCityDao.class));
        gDAORadioCityDaoConfig.initIdentityScope(type);

        gDAORadioGenreDaoConfig = new DaoConfig(daoConfigMap.get(GDAORadioGenreDao.class));
        gDAORadioGenreDaoConfig.initIdentityScope(type);

        gDAORadioListDaoConfig = new DaoConfig(daoConfigMap.get(GDAORadioListDao.class));
        gDAORadioListDaoConfig.initIdentityScope(type);

        gDAORadioListDetailDaoConfig = new DaoConfig(daoConfigMap.get(GDAORadioListDetailDao.class));
        gDAORadioListDetailDaoConfig.initIdentityScope(type);

        gDAOPodcastDaoConfig = new DaoConfig(daoConfigMap.get(GDAOPodcastDao.class));
        gDAOPodcastDaoConfig.initIdentityScope(type);

        gDAOTopDaoConfig = new DaoConfig(daoConfigMap.get(GDAOTopDao.class));
        gDAOTopDaoConfig.initIdentityScope(type);

        gDAOUserSelectedEntityDaoConfig = new DaoConfig(daoConfigMap.get(GDAOUserSelectedEntityDao.class));
        gDAOUserSelectedEntityDaoConfig.initIdentityScope(type);

        gDAOSettingsDaoConfig = new DaoConfig(daoConfigMap.get(GDAOSettingsDao.class));
        gDAOSettingsDaoConfig.initIdentityScope(type);

        gDAOOperationDaoConfig = new DaoConfig(daoConfigMap.get(GDAOOperationDao.class));
        gDAOOperationDaoConfig.initIdentityScope(type);

        gDAOAppUsageEventDaoConfig = new DaoConfig(daoConfigMap.get(GDAOAppUsageEventDao.class));
        gDAOAppUsageEventDaoConfig.initIdentityScope(type);

        gDAOAppPlaybackEventDaoConfig = new DaoConfig(daoConfigMap.get(GDAOAppPlaybackEventDao.class));
        gDAOAppPlaybackEventDaoConfig.initIdentityScope(type);

        gDAOAppSongEventDaoConfig = new DaoConfig(daoConfigMap.get(GDAOAppSongEventDao.class));
        gDAOAppSongEventDaoConfig.initIdentityScope(type);

        // This is the last config; from here on, every config field that the DAO constructors
        // below read has been assigned.
        gDAOAppPodcastEventDaoConfig = new DaoConfig(daoConfigMap.get(GDAOAppPodcastEventDao.class));
        gDAOAppPodcastEventDaoConfig.initIdentityScope(type);

        // Each DAO receives its session config, which carries its cache, together with this
        // session; all configs are assigned above, so none is read before it exists.
        gDAOCountryDao = new GDAOCountryDao(gDAOCountryDaoConfig, this);
        gDAOStateDao = new GDAOStateDao(gDAOStateDaoConfig, this);
        gDAOCityDao = new GDAOCityDao(gDAOCityDaoConfig, this);
        gDAOGenreDao = new GDAOGenreDao(gDAOGenreDaoConfig, this);
        gDAOStreamDao = new GDAOStreamDao(gDAOStreamDaoConfig, this);
        gDAORadioDao = new GDAORadioDao(gDAORadioDaoConfig, this);
        gDAORadioCityDao = new GDAORadioCityDao(gDAORadioCityDaoConfig, this);
        gDAORadioGenreDao = new GDAORadioGenreDao(gDAORadioGenreDaoConfig, this);
        gDAORadioListDao = new GDAORadioListDao(gDAORadioListDaoConfig, this);
        gDAORadioListDetailDao = new GDAORadioListDetailDao(gDAORadioListDetailDaoConfig, this);
        gDAOPodcastDao = new GDAOPodcastDao(gDAOPodcastDaoConfig, this);
        gDAOTopDao = new GDAOTopDao(gDAOTopDaoConfig, this);
        gDAOUserSelectedEntityDao = new GDAOUserSelectedEntityDao(gDAOUserSelectedEntityDaoConfig, this);
        gDAOSettingsDao = new GDAOSettingsDao(gDAOSettingsDaoConfig, this);
        gDAOOperationDao = new GDAOOperationDao(gDAOOperationDaoConfig, this);
        gDAOAppUsageEventDao = new GDAOAppUsageEventDao(gDAOAppUsageEventDaoConfig, this);
        gDAOAppPlaybackEventDao = new GDAOAppPlaybackEventDao(gDAOAppPlaybackEventDaoConfig, this);
        gDAOAppSongEventDao = new GDAOAppSongEventDao(gDAOAppSongEventDaoConfig, this);
        // After this line all nineteen DAOs exist, so the registration below can refer to any of
        // them.
        gDAOAppPodcastEventDao = new GDAOAppPodcastEventDao(gDAOAppPodcastEventDaoConfig, this);

        // Maps an entity class to its DAO, which lets the base session's generic calls, such as
        // insert(entity) or load(Class, key), pick the right DAO from the entity's class.
        registerDao(GDAOCountry.class, gDAOCountryDao);
        registerDao(GDAOState.class, gDAOStateDao);
        registerDao(GDAOCity.class, gDAOCityDao);
        registerDao(GDAOGenre.class, gDAOGenreDao);
        // Keyed by entity class, unlike the config map the constructor reads, which is keyed by
        // DAO class.
        registerDao(GDAOStream.class, gDAOStreamDao);
        registerDao(GDAORadio.class, gDAORadioDao);
        registerDao(GDAORadioCity.class, gDAORadioCityDao);
        registerDao(GDAORadioGenre.class, gDAORadioGenreDao);
        registerDao(GDAORadioList.class, gDAORadioListDao);
        registerDao(GDAORadioListDetail.class, gDAORadioListDetailDao);
        registerDao(GDAOPodcast.class, gDAOPodcastDao);
        registerDao(GDAOTop.class, gDAOTopDao);
        registerDao(GDAOUserSelectedEntity.class, gDAOUserSelectedEntityDao);
        registerDao(GDAOSettings.class, gDAOSettingsDao);
        registerDao(GDAOOperation.class, gDAOOperationDao);
        registerDao(GDAOAppUsageEvent.class, gDAOAppUsageEventDao);
        registerDao(GDAOAppPlaybackEvent.class, gDAOAppPlaybackEventDao);
        registerDao(GDAOAppSongEvent.class, gDAOAppSongEventDao);
        registerDao(GDAOAppPodcastEvent.class, gDAOAppPodcastEventDao);
    }
    
    /**
     * Empties every entity cache, so later loads build fresh objects from the database. Rows on
     * disk and the DAOs are untouched, and entity objects handed out earlier are no longer
     * tracked.
     */
    public void clear() {
        // Each scope is reached through the config that owns it, in the same entity order as
        // construction.
        gDAOCountryDaoConfig.getIdentityScope().clear();
        gDAOStateDaoConfig.getIdentityScope().clear();
        gDAOCityDaoConfig.getIdentityScope().clear();
        gDAOGenreDaoConfig.getIdentityScope().clear();
        gDAOStreamDaoConfig.getIdentityScope().clear();
        gDAORadioDaoConfig.getIdentityScope().clear();
        gDAORadioCityDaoConfig.getIdentityScope().clear();
        gDAORadioGenreDaoConfig.getIdentityScope().clear();
        gDAORadioListDaoConfig.getIdentityScope().clear();
        gDAORadioListDetailDaoConfig.getIdentityScope().clear();
        gDAOPodcastDaoConfig.getIdentityScope().clear();
        gDAOTopDaoConfig.getIdentityScope().clear();
        gDAOUserSelectedEntityDaoConfig.getIdentityScope().clear();
        gDAOSettingsDaoConfig.getIdentityScope().clear();
        gDAOOperationDaoConfig.getIdentityScope().clear();
        gDAOAppUsageEventDaoConfig.getIdentityScope().clear();
        gDAOAppPlaybackEventDaoConfig.getIdentityScope().clear();
        gDAOAppSongEventDaoConfig.getIdentityScope().clear();
        // This is the last of the nineteen configs; a new entity type needs its own line here too,
        // or its cache would survive clear.
        gDAOAppPodcastEventDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters are listed alphabetically rather than in field order; each one returns the instance
     * built in the constructor, one for each of the nineteen DAOs.
     */
    public GDAOAppPlaybackEventDao getGDAOAppPlaybackEventDao() {
        return gDAOAppPlaybackEventDao;
    }

    public GDAOAppPodcastEventDao getGDAOAppPodcastEventDao() {
        return gDAOAppPodcastEventDao;
    }

    public GDAOAppSongEventDao getGDAOAppSongEventDao() {
        return gDAOAppSongEventDao;
    }

    public GDAOAppUsageEventDao getGDAOAppUsageEventDao() {
        return gDAOAppUsageEventDao;
    }

    public GDAOCityDao getGDAOCityDao() {
        return gDAOCityDao;
    }

    public GDAOCountryDao getGDAOCountryDao() {
        return gDAOCountryDao;
    }

    public GDAOGenreDao getGDAOGenreDao() {
        return gDAOGenreDao;
    }

    public GDAOOperationDao getGDAOOperationDao() {
        return gDAOOperationDao;
    }

    public GDAOPodcastDao getGDAOPodcastDao() {
        return gDAOPodcastDao;
    }

    public GDAORadioCityDao getGDAORadioCityDao() {
        return gDAORadioCityDao;
    }

    /**
     * Returns the radio DAO bound to this session; entities it loads are cached in the radio
     * config's scope and dropped by clear.
     */
    public GDAORadioDao getGDAORadioDao() {
        return gDAORadioDao;
    }

    public GDAORadioGenreDao getGDAORadioGenreDao() {
        return gDAORadioGenreDao;
    }

    public GDAORadioListDao getGDAORadioListDao() {
        return gDAORadioListDao;
    }

    public GDAORadioListDetailDao getGDAORadioListDetailDao() {
        return gDAORadioListDetailDao;
    }

    public GDAOSettingsDao getGDAOSettingsDao() {
        return gDAOSettingsDao;
    }

    public GDAOStateDao getGDAOStateDao() {
        return gDAOStateDao;
    }

    public GDAOStreamDao getGDAOStreamDao() {
        return gDAOStreamDao;
    }

    public GDAOTopDao getGDAOTopDao() {
        return gDAOTopDao;
    }

    /**
     * Last getter; no getter creates objects, so repeated calls are cheap and return the same DAO.
     */
    public GDAOUserSelectedEntityDao getGDAOUserSelectedEntityDao() {
        return gDAOUserSelectedEntityDao;
    }
}
