/*
 * Builds and holds one data-access object for each of 32 entity types over one database, so the
 * rest of the program has a single place to reach them. The constructor works in three passes: it
 * copies each incoming DaoConfig and applies the requested identity scope, then builds each DAO
 * from its copy and this session, then registers each DAO under its entity class with the greenDAO
 * base session. Each config and its DAO share the same config object, so clear() can reset every
 * DAO's identity scope by working on the configs alone. Every field is final and set only in the
 * constructor, and the getters hand out those same instances.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.AbstractDao;
import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import tech.seltabex.nbcommon.model.training.NbCourseWithProgress;
import tech.seltabex.nbcommon.model.training.NbCourseWithProgressDao;
import tech.seltabex.nbcommon.model.training.NbLanguageDetails;
import tech.seltabex.nbcommon.model.training.NbLanguageDetailsDao;

/**
 * Adding an entity here means touching six places in step: a config field, a DAO field, the config
 * copy and scope setup, the DAO construction, the registerDao call, and the clearIdentityScope
 * call in clear(), plus a getter. Because the fields are final, Java rejects a new field that the
 * constructor never assigns, but nothing in the compiler catches a missing registration or a
 * missing clear.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config field holds this session's own copy, and the very same object is later passed to
     * the matching DAO. clear() relies on that shared reference to reach the DAO's identity scope,
     * so a DAO must never be given a different config object than the one stored here.
     */
    private final DaoConfig nbAttendanceHistoryDaoConfig;
    private final DaoConfig nbAttendanceUserSummaryDaoConfig;
    private final DaoConfig nbBoardDaoConfig;
    private final DaoConfig nbBoardMemberDaoConfig;
    private final DaoConfig nbBoardSummaryDaoConfig;
    private final DaoConfig nbChannelListDataDaoConfig;
    private final DaoConfig nbChatMessagesDaoConfig;
    private final DaoConfig nbCommentDaoConfig;
    private final DaoConfig nbCommunityDaoConfig;
    private final DaoConfig nbContactDaoConfig;
    private final DaoConfig nbCurrentStateDaoConfig;
    private final DaoConfig nbCustomNotificationDaoConfig;
    private final DaoConfig nbDeeplinkMappingDaoConfig;
    private final DaoConfig nbHomeSummaryDaoConfig;
    private final DaoConfig nbHomeTeamDaoConfig;
    private final DaoConfig nbInAppNotificationDaoConfig;
    private final DaoConfig nbLocationTrackingStatusDaoConfig;
    private final DaoConfig nbNoticeDaoConfig;
    private final DaoConfig nbNoticePostDaoConfig;
    private final DaoConfig nbNotificationAuditDaoConfig;
    private final DaoConfig nbOpenInviteDaoConfig;
    private final DaoConfig nbResponseElementDaoConfig;
    private final DaoConfig nbResponsesDaoConfig;
    private final DaoConfig nbRoleDaoConfig;
    private final DaoConfig nbTeamHomeSummaryDaoConfig;
    private final DaoConfig nbTeamMemberDaoConfig;
    private final DaoConfig nbTrainingResponsesDaoConfig;
    private final DaoConfig nbUserDaoConfig;
    private final DaoConfig nbUserContactDaoConfig;
    private final DaoConfig nbUserNoticeActionsDaoConfig;
    private final DaoConfig nbCourseWithProgressDaoConfig;
    private final DaoConfig nbLanguageDetailsDaoConfig;

    /**
     * Each DAO is created once per session and bound to it. Two DaoSession instances therefore
     * have separate DAOs and separate identity scopes even when they read the same database.
     */
    private final NbAttendanceHistoryDao nbAttendanceHistoryDao;
    private final NbAttendanceUserSummaryDao nbAttendanceUserSummaryDao;
    private final NbBoardDao nbBoardDao;
    private final NbBoardMemberDao nbBoardMemberDao;
    private final NbBoardSummaryDao nbBoardSummaryDao;
    private final NbChannelListDataDao nbChannelListDataDao;
    private final NbChatMessagesDao nbChatMessagesDao;
    private final NbCommentDao nbCommentDao;
    private final NbCommunityDao nbCommunityDao;
    private final NbContactDao nbContactDao;
    private final NbCurrentStateDao nbCurrentStateDao;
    private final NbCustomNotificationDao nbCustomNotificationDao;
    private final NbDeeplinkMappingDao nbDeeplinkMappingDao;
    private final NbHomeSummaryDao nbHomeSummaryDao;
    private final NbHomeTeamDao nbHomeTeamDao;
    private final NbInAppNotificationDao nbInAppNotificationDao;
    private final NbLocationTrackingStatusDao nbLocationTrackingStatusDao;
    private final NbNoticeDao nbNoticeDao;
    private final NbNoticePostDao nbNoticePostDao;
    private final NbNotificationAuditDao nbNotificationAuditDao;
    private final NbOpenInviteDao nbOpenInviteDao;
    private final NbResponseElementDao nbResponseElementDao;
    private final NbResponsesDao nbResponsesDao;
    private final NbRoleDao nbRoleDao;
    private final NbTeamHomeSummaryDao nbTeamHomeSummaryDao;
    private final NbTeamMemberDao nbTeamMemberDao;
    private final NbTrainingResponsesDao nbTrainingResponsesDao;
    private final NbUserDao nbUserDao;
    private final NbUserContactDao nbUserContactDao;
    private final NbUserNoticeActionsDao nbUserNoticeActionsDao;
    private final NbCourseWithProgressDao nbCourseWithProgressDao;
    private final NbLanguageDetailsDao nbLanguageDetailsDao;

    /**
     * The map is keyed by DAO class, not entity class, and is read with exactly 32 lookups below,
     * one per DAO class. It needs an entry for each of those classes; any entry for another class
     * is never read.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // super(db) must be the first statement under Java rules. The base session keeps this db
        // for session-level work such as running several DAO calls inside one transaction,
        // separately from the db each copied config already carries.
        super(db);

        // A new DaoConfig is built from the map entry and kept in this session's own field. The map
        // entry itself is never handed to a DAO. initIdentityScope(type) runs before the DAO is
        // constructed, so the DAO always receives a config that already has it applied.
        nbAttendanceHistoryDaoConfig = new DaoConfig(daoConfigMap.get(NbAttendanceHistoryDao.class));
        // With IdentityScopeType.Session the config gets a cache of loaded entities keyed by
        // primary key, so loading the same row twice through the DAO returns the same Java object.
        // With IdentityScopeType.None no cache is made, and each load builds a new object. The
        // same type applies to all 32 configs, so one session cannot mix the two.
        nbAttendanceHistoryDaoConfig.initIdentityScope(type);

        // Each pair below follows the same copy-then-scope pattern. Splitting the pair, for
        // example creating a DAO between the two lines, would hand that DAO a config whose
        // identity scope is not yet set.
        nbAttendanceUserSummaryDaoConfig = new DaoConfig(daoConfigMap.get(NbAttendanceUserSummaryDao.class));
        nbAttendanceUserSummaryDaoConfig.initIdentityScope(type);

        nbBoardDaoConfig = new DaoConfig(daoConfigMap.get(NbBoardDao.class));
        nbBoardDaoConfig.initIdentityScope(type);

        nbBoardMemberDaoConfig = new DaoConfig(daoConfigMap.get(NbBoardMemberDao.class));
        nbBoardMemberDaoConfig.initIdentityScope(type);

        nbBoardSummaryDaoConfig = new DaoConfig(daoConfigMap.get(NbBoardSummaryDao.class));
        nbBoardSummaryDaoConfig.initIdentityScope(type);

        nbChannelListDataDaoConfig = new DaoConfig(daoConfigMap.get(NbChannelListDataDao.class));
        nbChannelListDataDaoConfig.initIdentityScope(type);

        nbChatMessagesDaoConfig = new DaoConfig(daoConfigMap.get(NbChatMessagesDao.class));
        nbChatMessagesDaoConfig.initIdentityScope(type);

        nbCommentDaoConfig = new DaoConfig(daoConfigMap.get(NbCommentDao.class));
        nbCommentDaoConfig.initIdentityScope(type);

        nbCommunityDaoConfig = new DaoConfig(daoConfigMap.get(NbCommunityDao.class));
        nbCommunityDaoConfig.initIdentityScope(type);

        nbContactDaoConfig = new DaoConfig(daoConfigMap.get(NbContactDao.class));
        nbContactDaoConfig.initIdentityScope(type);

        nbCurrentStateDaoConfig = new DaoConfig(daoConfigMap.get(NbCurrentStateDao.class));
        nbCurrentStateDaoConfig.initIdentityScope(type);

        nbCustomNotificationDaoConfig = new DaoConfig(daoConfigMap.get(NbCustomNotificationDao.class));
        nbCustomNotificationDaoConfig.initIdentityScope(type);

        nbDeeplinkMappingDaoConfig = new DaoConfig(daoConfigMap.get(NbDeeplinkMappingDao.class));
        nbDeeplinkMappingDaoConfig.initIdentityScope(type);

        nbHomeSummaryDaoConfig = new DaoConfig(daoConfigMap.get(NbHomeSummaryDao.class));
        nbHomeSummaryDaoConfig.initIdentityScope(type);

        nbHomeTeamDaoConfig = new DaoConfig(daoConfigMap.get(NbHomeTeamDao.class));
        nbHomeTeamDaoConfig.initIdentityScope(type);

        nbInAppNotificationDaoConfig = new DaoConfig(daoConfigMap.get(NbInAppNotificationDao.class));
        nbInAppNotificationDaoConfig.initIdentityScope(type);

        nbLocationTrackingStatusDaoConfig = new DaoConfig(daoConfigMap.get(NbLocationTrackingStatusDao.class));
        nbLocationTrackingStatusDaoConfig.initIdentityScope(type);

        nbNoticeDaoConfig = new DaoConfig(daoConfigMap.get(NbNoticeDao.class));
        nbNoticeDaoConfig.initIdentityScope(type);

        nbNoticePostDaoConfig = new DaoConfig(daoConfigMap.get(NbNoticePostDao.class));
        nbNoticePostDaoConfig.initIdentityScope(type);

        nbNotificationAuditDaoConfig = new DaoConfig(daoConfigMap.get(NbNotificationAuditDao.class));
        nbNotificationAuditDaoConfig.initIdentityScope(type);

        nbOpenInviteDaoConfig = new DaoConfig(daoConfigMap.get(NbOpenInviteDao.class));
        nbOpenInviteDaoConfig.initIdentityScope(type);

        nbResponseElementDaoConfig = new DaoConfig(daoConfigMap.get(NbResponseElementDao.class));
        nbResponseElementDaoConfig.initIdentityScope(type);

        nbResponsesDaoConfig = new DaoConfig(daoConfigMap.get(NbResponsesDao.class));
        nbResponsesDaoConfig.initIdentityScope(type);

        nbRoleDaoConfig = new DaoConfig(daoConfigMap.get(NbRoleDao.class));
        nbRoleDaoConfig.initIdentityScope(type);

        nbTeamHomeSummaryDaoConfig = new DaoConfig(daoConfigMap.get(NbTeamHomeSummaryDao.class));
        nbTeamHomeSummaryDaoConfig.initIdentityScope(type);

        nbTeamMemberDaoConfig = new DaoConfig(daoConfigMap.get(NbTeamMemberDao.class));
        nbTeamMemberDaoConfig.initIdentityScope(type);

        nbTrainingResponsesDaoConfig = new DaoConfig(daoConfigMap.get(NbTrainingResponsesDao.class));
        nbTrainingResponsesDaoConfig.initIdentityScope(type);

        nbUserDaoConfig = new DaoConfig(daoConfigMap.get(NbUserDao.class));
        nbUserDaoConfig.initIdentityScope(type);

        nbUserContactDaoConfig = new DaoConfig(daoConfigMap.get(NbUserContactDao.class));
        nbUserContactDaoConfig.initIdentityScope(type);

        nbUserNoticeActionsDaoConfig = new DaoConfig(daoConfigMap.get(NbUserNoticeActionsDao.class));
        nbUserNoticeActionsDaoConfig.initIdentityScope(type);

        // The last two entity types come from the training subpackage and need the explicit
        // imports above. Every other type is named without an import, so it must be in this
        // class's own package; they are all handled the same way here.
        nbCourseWithProgressDaoConfig = new DaoConfig(daoConfigMap.get(NbCourseWithProgressDao.class));
        nbCourseWithProgressDaoConfig.initIdentityScope(type);

        nbLanguageDetailsDaoConfig = new DaoConfig(daoConfigMap.get(NbLanguageDetailsDao.class));
        nbLanguageDetailsDaoConfig.initIdentityScope(type);

        // Every config is complete before the first DAO is built. Each constructor receives this
        // session while the constructor is still running, so at that moment later DAO fields are
        // still null and no registration has happened yet. A DAO constructor therefore must not
        // call back into this session expecting it to be fully built.
        nbAttendanceHistoryDao = new NbAttendanceHistoryDao(nbAttendanceHistoryDaoConfig, this);
        nbAttendanceUserSummaryDao = new NbAttendanceUserSummaryDao(nbAttendanceUserSummaryDaoConfig, this);
        nbBoardDao = new NbBoardDao(nbBoardDaoConfig, this);
        nbBoardMemberDao = new NbBoardMemberDao(nbBoardMemberDaoConfig, this);
        nbBoardSummaryDao = new NbBoardSummaryDao(nbBoardSummaryDaoConfig, this);
        nbChannelListDataDao = new NbChannelListDataDao(nbChannelListDataDaoConfig, this);
        nbChatMessagesDao = new NbChatMessagesDao(nbChatMessagesDaoConfig, this);
        nbCommentDao = new NbCommentDao(nbCommentDaoConfig, this);
        nbCommunityDao = new NbCommunityDao(nbCommunityDaoConfig, this);
        nbContactDao = new NbContactDao(nbContactDaoConfig, this);
        nbCurrentStateDao = new NbCurrentStateDao(nbCurrentStateDaoConfig, this);
        nbCustomNotificationDao = new NbCustomNotificationDao(nbCustomNotificationDaoConfig, this);
        nbDeeplinkMappingDao = new NbDeeplinkMappingDao(nbDeeplinkMappingDaoConfig, this);
        nbHomeSummaryDao = new NbHomeSummaryDao(nbHomeSummaryDaoConfig, this);
        nbHomeTeamDao = new NbHomeTeamDao(nbHomeTeamDaoConfig, this);
        nbInAppNotificationDao = new NbInAppNotificationDao(nbInAppNotificationDaoConfig, this);
        // The DAO construction order carries no dependency. Each DAO receives only its own config
        // and this session, so lines in this block can be reordered as long as each still follows
        // its config pass.
        nbLocationTrackingStatusDao = new NbLocationTrackingStatusDao(nbLocationTrackingStatusDaoConfig, this);
        nbNoticeDao = new NbNoticeDao(nbNoticeDaoConfig, this);
        nbNoticePostDao = new NbNoticePostDao(nbNoticePostDaoConfig, this);
        nbNotificationAuditDao = new NbNotificationAuditDao(nbNotificationAuditDaoConfig, this);
        nbOpenInviteDao = new NbOpenInviteDao(nbOpenInviteDaoConfig, this);
        nbResponseElementDao = new NbResponseElementDao(nbResponseElementDaoConfig, this);
        nbResponsesDao = new NbResponsesDao(nbResponsesDaoConfig, this);
        nbRoleDao = new NbRoleDao(nbRoleDaoConfig, this);
        nbTeamHomeSummaryDao = new NbTeamHomeSummaryDao(nbTeamHomeSummaryDaoConfig, this);
        nbTeamMemberDao = new NbTeamMemberDao(nbTeamMemberDaoConfig, this);
        nbTrainingResponsesDao = new NbTrainingResponsesDao(nbTrainingResponsesDaoConfig, this);
        nbUserDao = new NbUserDao(nbUserDaoConfig, this);
        nbUserContactDao = new NbUserContactDao(nbUserContactDaoConfig, this);
        nbUserNoticeActionsDao = new NbUserNoticeActionsDao(nbUserNoticeActionsDaoConfig, this);
        // The DAO constructors come only from the imports above, just like their configs. A DAO
        // built from the wrong config field would compile, since every config has the same type,
        // but it would read another entity's table description. Each line therefore has to pair a
        // DAO with the config of the same name.
        nbCourseWithProgressDao = new NbCourseWithProgressDao(nbCourseWithProgressDaoConfig, this);
        nbLanguageDetailsDao = new NbLanguageDetailsDao(nbLanguageDetailsDaoConfig, this);

        // registerDao links an entity class to its DAO inside the base session. Generic session
        // calls such as insert(entity) or load(Class, key) look up the DAO by the entity's class.
        // For example, inserting an NbBoard through the session reaches nbBoardDao only because
        // NbBoard.class is registered here. Registering after all DAOs exist ensures no null DAO
        // is stored.
        registerDao(NbAttendanceHistory.class, nbAttendanceHistoryDao);
        registerDao(NbAttendanceUserSummary.class, nbAttendanceUserSummaryDao);
        registerDao(NbBoard.class, nbBoardDao);
        registerDao(NbBoardMember.class, nbBoardMemberDao);
        registerDao(NbBoardSummary.class, nbBoardSummaryDao);
        registerDao(NbChannelListData.class, nbChannelListDataDao);
        registerDao(NbChatMessages.class, nbChatMessagesDao);
        registerDao(NbComment.class, nbCommentDao);
        registerDao(NbCommunity.class, nbCommunityDao);
        registerDao(NbContact.class, nbContactDao);
        registerDao(NbCurrentState.class, nbCurrentStateDao);
        registerDao(NbCustomNotification.class, nbCustomNotificationDao);
        registerDao(NbDeeplinkMapping.class, nbDeeplinkMappingDao);
        registerDao(NbHomeSummary.class, nbHomeSummaryDao);
        registerDao(NbHomeTeam.class, nbHomeTeamDao);
        // Each entity class is registered once. A second registerDao for the same class would
        // replace the first mapping in the base session, so generic session calls would silently
        // use whichever DAO came last.
        registerDao(NbInAppNotification.class, nbInAppNotificationDao);
        registerDao(NbLocationTrackingStatus.class, nbLocationTrackingStatusDao);
        registerDao(NbNotice.class, nbNoticeDao);
        registerDao(NbNoticePost.class, nbNoticePostDao);
        registerDao(NbNotificationAudit.class, nbNotificationAuditDao);
        registerDao(NbOpenInvite.class, nbOpenInviteDao);
        registerDao(NbResponseElement.class, nbResponseElementDao);
        registerDao(NbResponses.class, nbResponsesDao);
        registerDao(NbRole.class, nbRoleDao);
        registerDao(NbTeamHomeSummary.class, nbTeamHomeSummaryDao);
        registerDao(NbTeamMember.class, nbTeamMemberDao);
        registerDao(NbTrainingResponses.class, nbTrainingResponsesDao);
        registerDao(NbUser.class, nbUserDao);
        registerDao(NbUserContact.class, nbUserContactDao);
        registerDao(NbUserNoticeActions.class, nbUserNoticeActionsDao);
        // The key is the Class object, so these training-package entities are looked up exactly
        // like the others. An entity left out of this list can still be used through its own
        // getter, but generic session calls would find no DAO for it.
        registerDao(NbCourseWithProgress.class, nbCourseWithProgressDao);
        registerDao(NbLanguageDetails.class, nbLanguageDetailsDao);
    }
    
    /**
     * Calls clearIdentityScope() on every config created in the constructor. This list has to
     * track the constructor's list: a config left out here would be skipped when the session is
     * cleared. The DAOs and their fields stay the same objects afterwards.
     */
    public void clear() {
        // Emptying a scope drops the cached entity objects but does not touch the database or any
        // entity already handed out. After clear(), a load of the same primary key reads the row
        // again and returns a new object that is not identical to any copy held earlier. When the
        // session was built with IdentityScopeType.None, there is no cache to empty.
        nbAttendanceHistoryDaoConfig.clearIdentityScope();
        nbAttendanceUserSummaryDaoConfig.clearIdentityScope();
        nbBoardDaoConfig.clearIdentityScope();
        nbBoardMemberDaoConfig.clearIdentityScope();
        nbBoardSummaryDaoConfig.clearIdentityScope();
        nbChannelListDataDaoConfig.clearIdentityScope();
        nbChatMessagesDaoConfig.clearIdentityScope();
        nbCommentDaoConfig.clearIdentityScope();
        nbCommunityDaoConfig.clearIdentityScope();
        nbContactDaoConfig.clearIdentityScope();
        nbCurrentStateDaoConfig.clearIdentityScope();
        nbCustomNotificationDaoConfig.clearIdentityScope();
        nbDeeplinkMappingDaoConfig.clearIdentityScope();
        nbHomeSummaryDaoConfig.clearIdentityScope();
        nbHomeTeamDaoConfig.clearIdentityScope();
        // Clearing does not stop the DAOs from working. The same DAO objects keep their same
        // config objects, so later loads simply start filling each cache again from an empty
        // state.
        nbInAppNotificationDaoConfig.clearIdentityScope();
        nbLocationTrackingStatusDaoConfig.clearIdentityScope();
        nbNoticeDaoConfig.clearIdentityScope();
        nbNoticePostDaoConfig.clearIdentityScope();
        nbNotificationAuditDaoConfig.clearIdentityScope();
        nbOpenInviteDaoConfig.clearIdentityScope();
        nbResponseElementDaoConfig.clearIdentityScope();
        nbResponsesDaoConfig.clearIdentityScope();
        nbRoleDaoConfig.clearIdentityScope();
        nbTeamHomeSummaryDaoConfig.clearIdentityScope();
        nbTeamMemberDaoConfig.clearIdentityScope();
        nbTrainingResponsesDaoConfig.clearIdentityScope();
        nbUserDaoConfig.clearIdentityScope();
        nbUserContactDaoConfig.clearIdentityScope();
        nbUserNoticeActionsDaoConfig.clearIdentityScope();
        nbCourseWithProgressDaoConfig.clearIdentityScope();
        // Each call works on its own config object and nothing links one cache to another, so the
        // order of these calls carries no meaning. Completeness matters, though: this list must
        // match the 32 configs built in the constructor.
        nbLanguageDetailsDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor, so repeated calls on one session
     * yield the same DAO. A caller may keep the result for as long as it keeps the session.
     */
    public NbAttendanceHistoryDao getNbAttendanceHistoryDao() {
        return nbAttendanceHistoryDao;
    }

    public NbAttendanceUserSummaryDao getNbAttendanceUserSummaryDao() {
        return nbAttendanceUserSummaryDao;
    }

    public NbBoardDao getNbBoardDao() {
        return nbBoardDao;
    }

    public NbBoardMemberDao getNbBoardMemberDao() {
        return nbBoardMemberDao;
    }

    public NbBoardSummaryDao getNbBoardSummaryDao() {
        return nbBoardSummaryDao;
    }

    public NbChannelListDataDao getNbChannelListDataDao() {
        return nbChannelListDataDao;
    }

    public NbChatMessagesDao getNbChatMessagesDao() {
        return nbChatMessagesDao;
    }

    public NbCommentDao getNbCommentDao() {
        return nbCommentDao;
    }

    public NbCommunityDao getNbCommunityDao() {
        return nbCommunityDao;
    }

    public NbContactDao getNbContactDao() {
        return nbContactDao;
    }

    /**
     * Like every getter here, this one does no lookup in the registration map. It returns the
     * field directly and so works even for a DAO that was never registered.
     */
    public NbCurrentStateDao getNbCurrentStateDao() {
        return nbCurrentStateDao;
    }

    public NbCustomNotificationDao getNbCustomNotificationDao() {
        return nbCustomNotificationDao;
    }

    public NbDeeplinkMappingDao getNbDeeplinkMappingDao() {
        return nbDeeplinkMappingDao;
    }

    public NbHomeSummaryDao getNbHomeSummaryDao() {
        return nbHomeSummaryDao;
    }

    public NbHomeTeamDao getNbHomeTeamDao() {
        return nbHomeTeamDao;
    }

    public NbInAppNotificationDao getNbInAppNotificationDao() {
        return nbInAppNotificationDao;
    }

    public NbLocationTrackingStatusDao getNbLocationTrackingStatusDao() {
        return nbLocationTrackingStatusDao;
    }

    public NbNoticeDao getNbNoticeDao() {
        return nbNoticeDao;
    }

    public NbNoticePostDao getNbNoticePostDao() {
        return nbNoticePostDao;
    }

    public NbNotificationAuditDao getNbNotificationAuditDao() {
        return nbNotificationAuditDao;
    }

    public NbOpenInviteDao getNbOpenInviteDao() {
        return nbOpenInviteDao;
    }

    public NbResponseElementDao getNbResponseElementDao() {
        return nbResponseElementDao;
    }

    public NbResponsesDao getNbResponsesDao() {
        return nbResponsesDao;
    }

    /**
     * The result's identity scope is the one set by the session's IdentityScopeType. Any entity
     * cached through it is dropped when clear() runs.
     */
    public NbRoleDao getNbRoleDao() {
        return nbRoleDao;
    }

    public NbTeamHomeSummaryDao getNbTeamHomeSummaryDao() {
        return nbTeamHomeSummaryDao;
    }

    public NbTeamMemberDao getNbTeamMemberDao() {
        return nbTeamMemberDao;
    }

    public NbTrainingResponsesDao getNbTrainingResponsesDao() {
        return nbTrainingResponsesDao;
    }

    public NbUserDao getNbUserDao() {
        return nbUserDao;
    }

    public NbUserContactDao getNbUserContactDao() {
        return nbUserContactDao;
    }

    public NbUserNoticeActionsDao getNbUserNoticeActionsDao() {
        return nbUserNoticeActionsDao;
    }

    /**
     * Both training-package DAOs are reached the same way as the rest: a plain field read with no
     * lazy creation. They are never null after the constructor returns.
     */
    public NbCourseWithProgressDao getNbCourseWithProgressDao() {
        return nbCourseWithProgressDao;
    }

    /**
     * The last getter matches the last config, DAO and registration in the lists above. The
     * getters cover all 32 DAOs, one each.
     */
    public NbLanguageDetailsDao getNbLanguageDetailsDao() {
        return nbLanguageDetailsDao;
    }

}
