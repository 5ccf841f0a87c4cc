/*
 * Stores user selections (favorites and recents of radios and podcasts) as rows keyed by id, type
 * and subtype in a greenDAO table, and wraps each row read back. Creation goes through create,
 * which inserts or replaces the row and, for podcasts, also stores the podcast in its own table.
 * Deletion removes the matching rows and then drops a podcast from its table only when no
 * selection row of any subtype still refers to it. The public changes end by broadcasting a
 * USER_SELECTED_UPDATE event. Favorites carry an order appended after the current maximum, while
 * recents are trimmed to a fixed count by timestamp.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOUserSelectedEntity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOUserSelectedEntityDao;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserSelectedEntity {
    /**
     * Values stored in the type column; getObject loads a radio or a podcast from them and throws
     * for anything else.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_RADIO = 0;
    public static final int TYPE_PODCAST = 1;
    /**
     * Values stored in the subtype column; a single id and type can have one row per subtype, so
     * an item can be a favorite and a recent at once.
     */
    public static final int SUBTYPE_FAVORITE = 0;
    public static final int SUBTYPE_RECENT = 1;
    public static final int SUBTYPE_DISABLED = 2;

    private final GDAOUserSelectedEntity mDbUserSelectedEntity;

    /**
     * Instances are created only by convertList, from rows returned by queries.
     */
    private UserSelectedEntity(final GDAOUserSelectedEntity dbUserSelectedEntity) {
        mDbUserSelectedEntity = dbUserSelectedEntity;
    }

    /**
     * Only podcasts are copied into their own table here; a radio selection adds just the
     * selection row.
     */
    private static void addToBaseTable(final DaoSession daoSession,
                                       final UserSelectable entity) {

        if (entity == null) {
            return;
        }

        // Supported types here
        if (entity instanceof Podcast) {
            Podcast.insertOrReplace(daoSession, (Podcast) entity);
        }
    }

    /**
     * Carries one favorite's id, type, timestamp and order for changeFavorites, which writes them
     * to the row as given.
     */
    public static class FavoriteInfo {
        private long itemId;
        private int itemType;
        private long timestamp;
        private int order;
        private UserSelectable item;

        public FavoriteInfo(UserSelectable item, long itemId, int itemType, long timestamp, int order) {
            this.itemId = itemId;
            this.itemType = itemType;
            this.item = item;
            this.timestamp = timestamp;
            this.order = order;
        }

        public String describe() {
            return String.format(Locale.ROOT, "UserSelectedEntity(id=%s, type=%d, name=%s, order=%d, timestamp=%d)", itemId, itemType, item.getTitle(null), order, timestamp);
        }
    }

    /**
     * Runs in one transaction: the favorites listed in toDeleteIds are removed first (with their
     * podcast cleanup), then each new favorite is inserted or replaced with its own order and
     * timestamp. The event is sent only after the transaction returns.
     */
    public static void changeFavorites(Context context, final DaoSession session,
                                       final List<Long> toDeleteIds,
                                       final List<FavoriteInfo> newFavorites) {
        session.runInTx(() -> {
            deleteFavorites(session, toDeleteIds);

            final GDAOUserSelectedEntityDao dao = session.getGDAOUserSelectedEntityDao();
            // Rows are written directly through the DAO, so unlike create this never adds podcasts
            // to their base table.
            for (FavoriteInfo item : newFavorites) {
                GDAOUserSelectedEntity dbUserSelectedEntity = new GDAOUserSelectedEntity();
                dbUserSelectedEntity.setId(item.itemId);
                dbUserSelectedEntity.setType(item.itemType);
                dbUserSelectedEntity.setSubtype(SUBTYPE_FAVORITE);
                dbUserSelectedEntity.setTimestamp(item.timestamp);
                dbUserSelectedEntity.setN_ord(item.order);

                dao.insertOrReplace(dbUserSelectedEntity);
            }
        });

        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * A null list gives null rather than an empty list, and null rows are skipped, so the result
     * can be shorter than the input.
     */
    private static List<UserSelectedEntity> convertList(final List<GDAOUserSelectedEntity> list) {
        if (list == null) {
            return null;
        }

        final List<UserSelectedEntity> newList = new ArrayList<>();
        for (GDAOUserSelectedEntity item : list) {
            if (item != null) {
                newList.add(new UserSelectedEntity(item));
            }
        }

        return newList;
    }

    /**
     * Inserts or replaces the row for this id, type and subtype; a timestamp of 0 means "now", in
     * seconds.
     */
    private static void create(final Context context,
                               final DaoSession daoSession,
                               final long id,
                               final int type,
                               final int subtype,
                               final long timestamp,
                               final int order) {
        GDAOUserSelectedEntity dbUserSelectedEntity = new GDAOUserSelectedEntity();
        dbUserSelectedEntity.setId(id);
        dbUserSelectedEntity.setType(type);
        dbUserSelectedEntity.setSubtype(subtype);
        dbUserSelectedEntity.setTimestamp(timestamp == 0 ? getCurrentTimeInSeconds() : timestamp);
        dbUserSelectedEntity.setN_ord(order);

        daoSession.insertOrReplace(dbUserSelectedEntity);

        // Notify the changes
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }


    /**
     * A null entity is ignored; otherwise the selection row is written first, then the podcast is
     * added to its base table.
     */
    private static void create(final Context context,
                               final DaoSession daoSession,
                               final UserSelectable entity,
                               final int subtype,
                               final long timestamp,
                               final int order) {
        if (entity == null) {
            return;
        }

        // Create and insert the new entry
        create(context, daoSession,
                entity.getObjectId(), entity.getSelectedEntityType(), subtype, timestamp, order);

        // Add the entity to the proper base table (e.g. radio, podcast, ...)
        addToBaseTable(daoSession, entity);
    }

    /**
     * Appends the favorite after the others: if the highest stored order is 4, the new row gets 5,
     * and getAll lists it first because favorites are sorted by descending order.
     */
    public static void createFavoriteAndSync(final Context context,
                                             final DaoSession daoSession,
                                             final UserSelectable entity) {
        create(context, daoSession, entity, SUBTYPE_FAVORITE, getCurrentTimeInSeconds(), getFavoritesMaxOrder(daoSession) + 1);
    }

    /**
     * Recents always get order 0, so only their timestamps rank them.
     */
    public static void createRecent(final Context context,
                                    final DaoSession daoSession,
                                    final UserSelectable entity) {
        create(context, daoSession, entity, SUBTYPE_RECENT, getCurrentTimeInSeconds(), 0);
        // Keeps at most 9 recents per type: with 10 entries the last one in getAll's newest-first
        // order, the oldest, is deleted. Only one entry is removed per call.
        deleteOlder(context, daoSession, entity.getSelectedEntityType(), SUBTYPE_RECENT, 9);
    }

    public static void deleteAllFavorites(final Context context,
                                          final DaoSession daoSession) {
        deleteAll(context, daoSession, SUBTYPE_FAVORITE);
    }

    public static void deleteFavoriteAndSync(final Context context,
                                              final DaoSession daoSession,
                                              final UserSelectable entity) {
        delete(context, daoSession, entity, SUBTYPE_FAVORITE);
    }

    /**
     * Removes the row for exactly this id, type and subtype, then lets deleteFromBaseTable decide
     * whether the podcast itself should go.
     */
    public static void delete(final Context context,
                              final DaoSession daoSession,
                              long id, int type, int subtype) {

        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();
        builder.where(GDAOUserSelectedEntityDao.Properties.Id.eq(id),
                GDAOUserSelectedEntityDao.Properties.Type.eq(type),
                GDAOUserSelectedEntityDao.Properties.Subtype.eq(subtype));

        // The base-table check must run after this delete, otherwise the row being removed would
        // still count as a selection and the podcast would never be dropped.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();

        // Delete entries from the big tables like Radio, Podcast, ...
        deleteFromBaseTable(daoSession, id, type);

        // Notify changes
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * Sends no event of its own; changeFavorites sends one after its transaction.
     */
    private static void deleteFavorites(final DaoSession daoSession, final List<Long> ids) {

        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();
        builder.where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(SUBTYPE_FAVORITE),
                GDAOUserSelectedEntityDao.Properties.Id.in(ids));

        // Rows are listed before the bulk delete because the delete does not return them, and
        // their ids and types are needed for the base-table cleanup.
        List<GDAOUserSelectedEntity> toDeleteItems = builder.list();
        builder.buildDelete().executeDeleteWithoutDetachingEntities();

        // Delete entries from the big tables like Radio, Podcast, ...
        for (GDAOUserSelectedEntity item: toDeleteItems) {
            deleteFromBaseTable(daoSession, item.getId(), item.getType());
        }
    }

    public static void delete(final Context context,
                              final DaoSession daoSession,
                              final UserSelectable entity,
                              final int subtype) {
        if (entity == null) {
            return;
        }

        delete(context, daoSession, entity.getObjectId(), entity.getSelectedEntityType(), subtype);
    }

    /**
     * Deletes every row of one subtype across all types, then cleans up the base tables item by
     * item.
     */
    public static void deleteAll(final Context context,
                                 final DaoSession daoSession,
                                 final int subtype) {

        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();
        builder.where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(subtype));

        final List<GDAOUserSelectedEntity> toDeleteList = builder.list();
        builder.buildDelete().executeDeleteWithoutDetachingEntities();

        // Delete entries from the big tables like Radio, Podcast, ...
        for (GDAOUserSelectedEntity item: toDeleteList) {
            deleteFromBaseTable(daoSession, item.getId(), item.getType());
        }

        // Notify changes
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
    }

    /**
     * Checks rows of any subtype, so a podcast that is still a recent survives the removal of its
     * favorite entry.
     */
    private static void deleteFromBaseTable(final DaoSession daoSession,
                                            final Long id,
                                            final int type) {
        if (isUserSelectedEntity(daoSession, id, type)) {
            // Item is still selected by the user, so it stays
            return;
        }

        // Supported types here
        if (type == TYPE_PODCAST) {
            Podcast.delete(daoSession, id);
        }
    }

    /**
     * maxAlive is the number of entries kept: only when the list is longer than that is the last,
     * oldest entry removed.
     */
    private static void deleteOlder(final Context context,
                                    final DaoSession daoSession,
                                    final int type,
                                    final int subtype,
                                    final int maxAlive) {
        final List<UserSelectedEntity> allEntries = getAll(daoSession, subtype, new int[]{type});

        if (allEntries != null && allEntries.size() > maxAlive) {
            final UserSelectedEntity oldest = allEntries.get(allEntries.size() - 1);
            delete(context, daoSession, oldest.getId(), oldest.getType(), subtype);
        }
    }

    /**
     * Timestamps are stored in whole seconds, so two selections within the same second share a
     * timestamp.
     */
    private static long getCurrentTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Favorites are sorted by descending order and then by newest timestamp; other subtypes only
     * by newest timestamp. deleteOlder relies on the last element being the oldest.
     */
    public static List<UserSelectedEntity> getAll(final DaoSession daoSession,
                                                  final int subtype,
                                                  final int[] types) {
        // Box the types for the IN condition
        Integer[] boxedTypes = new Integer[types.length];
        for (int i = 0; i < types.length; i++) {
            boxedTypes[i] = types[i];
        }

        // greenDAO's in() takes objects, hence the boxed Integer array built above.
        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();
        builder.where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(subtype),
                GDAOUserSelectedEntityDao.Properties.Type.in((Object[]) boxedTypes));

        if (subtype == SUBTYPE_FAVORITE) {
            builder.orderDesc(GDAOUserSelectedEntityDao.Properties.N_ord);
        }
        builder.orderDesc(GDAOUserSelectedEntityDao.Properties.Timestamp);

        return convertList(builder.list());
    }

    /**
     * Returns 0 when no favorite exists or the top row has no order, so the first favorite gets
     * order 1.
     */
    private static int getFavoritesMaxOrder(final DaoSession daoSession) {
        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();

        builder.where(GDAOUserSelectedEntityDao.Properties.Subtype.eq(SUBTYPE_FAVORITE));
        builder.orderDesc(GDAOUserSelectedEntityDao.Properties.N_ord);
        builder.limit(1);

        final List<GDAOUserSelectedEntity> list = builder.list();

        int maxOrder = 0;
        if (!list.isEmpty()) {
            Integer tmpOrder = list.get(0).getN_ord();
            if (tmpOrder != null) {
                maxOrder =  tmpOrder;
            }
        }

        return maxOrder;
    }

    public static boolean isFavorite(final DaoSession daoSession, final UserSelectable entity) {
        return isUserSelectedEntity(daoSession, entity, SUBTYPE_FAVORITE);
    }

    public static boolean isRecent(final DaoSession daoSession, final UserSelectable entity) {
        return isUserSelectedEntity(daoSession, entity, SUBTYPE_RECENT);
    }

    /**
     * Matches any subtype, so it answers whether anything still refers to this item.
     */
    public static boolean isUserSelectedEntity(final DaoSession daoSession,
                                               final long id, final int type) {

        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();
        builder.where(GDAOUserSelectedEntityDao.Properties.Id.eq(id),
                GDAOUserSelectedEntityDao.Properties.Type.eq(type));

        return builder.count() > 0;
    }

    public static boolean isUserSelectedEntity(final DaoSession daoSession,
                                               long id, int type, int subtype) {

        final QueryBuilder<GDAOUserSelectedEntity> builder = daoSession.getGDAOUserSelectedEntityDao().queryBuilder();
        builder.where(GDAOUserSelectedEntityDao.Properties.Id.eq(id),
                GDAOUserSelectedEntityDao.Properties.Type.eq(type),
                GDAOUserSelectedEntityDao.Properties.Subtype.eq(subtype));

        return builder.count() > 0;
    }

    /**
     * A null entity counts as not selected.
     */
    public static boolean isUserSelectedEntity(final DaoSession daoSession,
                                               final UserSelectable entity,
                                               final int subtype) {

        return entity != null && isUserSelectedEntity(daoSession,
                entity.getObjectId(), entity.getSelectedEntityType(), subtype);
    }

    public static void removeRecent(final Context context,
                                    final DaoSession daoSession,
                                    final UserSelectable entity) {
        delete(context, daoSession, entity, SUBTYPE_RECENT);
    }

    /*
     * Returns true if selected as favorite, false in case of removal.
     */
    public static boolean toggleAsFavoriteAndSync(final Context context,
                                                  final DaoSession daoSession,
                                                  final UserSelectable entity) {
        // A null entity is never a favorite, so it goes to createFavoriteAndSync, where create
        // returns without writing anything.
        if (isFavorite(daoSession, entity)) {
            deleteFavoriteAndSync(context, daoSession, entity);
            return false;
        }
        else {
            createFavoriteAndSync(context, daoSession, entity);
            return true;
        }
    }


    /*
     * Mappers
     */

    public long getId() { return mDbUserSelectedEntity.getId(); }
    /**
     * A missing stored order reads as 0.
     */
    public int getOrder() {
        final Integer order = mDbUserSelectedEntity.getN_ord();
        return order != null ? order : 0;
    }
    public int getSubtype() { return mDbUserSelectedEntity.getSubtype(); }
    public long getTimestamp() { return mDbUserSelectedEntity.getTimestamp(); }
    public int getType() { return mDbUserSelectedEntity.getType(); }

    public boolean isFavorite() { return getSubtype() == SUBTYPE_FAVORITE; }
    public boolean isPodcast() { return getType() == TYPE_PODCAST; }
    public boolean isRadio() { return getType() == TYPE_RADIO; }
    public boolean isRecent() { return getSubtype() == SUBTYPE_RECENT; }

    /**
     * Looks the object up in the radio or podcast table by this row's id; any other type throws an
     * Error rather than returning null.
     */
    public UserSelectable getObject(final DaoSession daoSession) {
        switch (getType()) {
            case TYPE_RADIO:
                return Radio.get(daoSession, getId());
            case TYPE_PODCAST:
                return Podcast.get(daoSession, getId());
            default:
                throw new Error("Unsupported type!");
        }
    }

    public void setId(long id) { mDbUserSelectedEntity.setId(id); }
    public void setOrder(int order) { mDbUserSelectedEntity.setN_ord(order); }
    public void setType(int type) { mDbUserSelectedEntity.setType(type); }
}
