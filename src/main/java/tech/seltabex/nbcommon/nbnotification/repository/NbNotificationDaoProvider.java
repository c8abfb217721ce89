/*
 * Stores in-app notifications in a local greenDAO SQLite database through static methods. init
 * opens the database with write-ahead logging and caches the session and DAO. It must run before
 * any other method, since they all use that DAO. Writes use insert-or-replace, so an existing row
 * with the same key is overwritten.
 */
package tech.seltabex.nbcommon.nbnotification.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import tech.seltabex.nbcommon.model.DaoMaster;
import tech.seltabex.nbcommon.model.DaoSession;
import tech.seltabex.nbcommon.model.NbInAppNotification;
import tech.seltabex.nbcommon.model.NbInAppNotificationDao;

public class NbNotificationDaoProvider {
    private static DaoSession daoSession;
    private static NbInAppNotificationDao inAppNotificationDao;

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "en-notification-db", null);
        SQLiteDatabase database = helper.getWritableDatabase();
        database.enableWriteAheadLogging();
        daoSession = new DaoMaster(database).newSession();
        inAppNotificationDao = daoSession.getNbInAppNotificationDao();
    }

    public static void updateInAppNotifications(Long id, boolean isRead) {
        // An unknown id is ignored; a found row has only its read flag changed and is then written
        // back whole.
        NbInAppNotification inAppNotification = inAppNotificationDao.load(id);
        if (inAppNotification != null) {
            inAppNotification.setRead(isRead);
            inAppNotificationDao.insertOrReplace(inAppNotification);
        }
    }

    /**
     * The whole list is written in one transaction; any exception is printed and swallowed, so the
     * caller is not told of a failure.
     */
    public static void addInAppNotifications(List<NbInAppNotification> inAppnotifs) {
        try {
            inAppNotificationDao.insertOrReplaceInTx(inAppnotifs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most pageSize notifications of one community, newest client timestamp first; with
     * no offset, this is always the first page.
     */
    public static List<NbInAppNotification> getInAppNotifications(long communityId, int pageSize) {
        WhereCondition condition = NbInAppNotificationDao.Properties.CommunityId.eq(communityId);
        QueryBuilder<NbInAppNotification> query = inAppNotificationDao.queryBuilder();
        query.where(condition);
        query.orderDesc(NbInAppNotificationDao.Properties.ClientTimeStamp);
        query.limit(pageSize);
        return query.list();
    }

    /**
     * Deletes every stored notification; failures are printed and ignored.
     */
    public static void doCleanUp() {
        try {
            inAppNotificationDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
