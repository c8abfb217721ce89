package tech.seltabex.nbcommon.model;

import java.util.Map;

import n.b.a.c_2;
import n.b.a.h.d_2;
import n.b.a.i.a;

import tech.seltabex.nbcommon.model.training.NbCourseWithProgress;
import tech.seltabex.nbcommon.model.training.NbCourseWithProgressDao;
import tech.seltabex.nbcommon.model.training.NbLanguageDetails;
import tech.seltabex.nbcommon.model.training.NbLanguageDetailsDao;

/**
 * Session holding one configuration and one DAO for each of the 32 entity types. Adding an entity
 * takes a matching entry in every list here: config field, DAO field, config block, DAO
 * construction, registerDao call, clear line and getter.
 */
public class DaoSession extends c_2 {

    /**
     * One config per DAO, final and set exactly once in the constructor. The DAO built from it
     * holds the same object that clear() acts on.
     */
    private final a nbAttendanceHistoryDaoConfig;
    private final a nbAttendanceUserSummaryDaoConfig;
    private final a nbBoardDaoConfig;
    private final a nbBoardMemberDaoConfig;
    private final a nbBoardSummaryDaoConfig;
    private final a nbChannelListDataDaoConfig;
    private final a nbChatMessagesDaoConfig;
    private final a nbCommentDaoConfig;
    private final a nbCommunityDaoConfig;
    private final a nbContactDaoConfig;
    private final a nbCurrentStateDaoConfig;
    private final a nbCustomNotificationDaoConfig;
    private final a nbDeeplinkMappingDaoConfig;
    private final a nbHomeSummaryDaoConfig;
    private final a nbHomeTeamDaoConfig;
    private final a nbInAppNotificationDaoConfig;
    private final a nbLocationTrackingStatusDaoConfig;
    private final a nbNoticeDaoConfig;
    private final a nbNoticePostDaoConfig;
    private final a nbNotificationAuditDaoConfig;
    private final a nbOpenInviteDaoConfig;
    private final a nbResponseElementDaoConfig;
    private final a nbResponsesDaoConfig;
    private final a nbRoleDaoConfig;
    private final a nbTeamHomeSummaryDaoConfig;
    private final a nbTeamMemberDaoConfig;
    private final a nbTrainingResponsesDaoConfig;
    private final a nbUserDaoConfig;
    private final a nbUserContactDaoConfig;
    private final a nbUserNoticeActionsDaoConfig;
    private final a nbCourseWithProgressDaoConfig;
    private final a nbLanguageDetailsDaoConfig;

    /**
     * One DAO per entity. All are final, so the session never swaps a DAO after construction.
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
     * Every DAO class listed below is looked up in daoConfigMap, which is keyed by DAO class. A
     * null map fails on the first lookup. The same type value is applied to every config, so all
     * DAOs in one session share it.
     */
    public DaoSession(n.b.a.g.a db, d_2 type, Map<Class<? extends n.b.a.a<?, ?>>, a>
            daoConfigMap) {
        // db goes only to the superclass. Each DAO reaches it through the session it is handed
        // below.
        super(db);

        // A new a is built from the map entry and kept in this session's own field. The map entry
        // itself is never handed to a DAO. d(type) runs before the DAO is constructed, so the DAO
        // always receives a config that already has it applied.
        nbAttendanceHistoryDaoConfig = new a(daoConfigMap.get(NbAttendanceHistoryDao.class));
        nbAttendanceHistoryDaoConfig.d(type);

        nbAttendanceUserSummaryDaoConfig = new a(daoConfigMap.get(NbAttendanceUserSummaryDao.class));
        nbAttendanceUserSummaryDaoConfig.d(type);

        nbBoardDaoConfig = new a(daoConfigMap.get(NbBoardDao.class));
        nbBoardDaoConfig.d(type);

        nbBoardMemberDaoConfig = new a(daoConfigMap.get(NbBoardMemberDao.class));
        nbBoardMemberDaoConfig.d(type);

        nbBoardSummaryDaoConfig = new a(daoConfigMap.get(NbBoardSummaryDao.class));
        nbBoardSummaryDaoConfig.d(type);

        nbChannelListDataDaoConfig = new a(daoConfigMap.get(NbChannelListDataDao.class));
        nbChannelListDataDaoConfig.d(type);

        nbChatMessagesDaoConfig = new a(daoConfigMap.get(NbChatMessagesDao.class));
        nbChatMessagesDaoConfig.d(type);

        nbCommentDaoConfig = new a(daoConfigMap.get(NbCommentDao.class));
        nbCommentDaoConfig.d(type);

        nbCommunityDaoConfig = new a(daoConfigMap.get(NbCommunityDao.class));
        nbCommunityDaoConfig.d(type);

        nbContactDaoConfig = new a(daoConfigMap.get(NbContactDao.class));
        nbContactDaoConfig.d(type);

        nbCurrentStateDaoConfig = new a(daoConfigMap.get(NbCurrentStateDao.class));
        nbCurrentStateDaoConfig.d(type);

        nbCustomNotificationDaoConfig = new a(daoConfigMap.get(NbCustomNotificationDao.class));
        nbCustomNotificationDaoConfig.d(type);

        nbDeeplinkMappingDaoConfig = new a(daoConfigMap.get(NbDeeplinkMappingDao.class));
        nbDeeplinkMappingDaoConfig.d(type);

        nbHomeSummaryDaoConfig = new a(daoConfigMap.get(NbHomeSummaryDao.class));
        nbHomeSummaryDaoConfig.d(type);

        nbHomeTeamDaoConfig = new a(daoConfigMap.get(NbHomeTeamDao.class));
        nbHomeTeamDaoConfig.d(type);

        nbInAppNotificationDaoConfig = new a(daoConfigMap.get(NbInAppNotificationDao.class));
        nbInAppNotificationDaoConfig.d(type);

        nbLocationTrackingStatusDaoConfig = new a(daoConfigMap.get(NbLocationTrackingStatusDao.class));
        nbLocationTrackingStatusDaoConfig.d(type);

        nbNoticeDaoConfig = new a(daoConfigMap.get(NbNoticeDao.class));
        nbNoticeDaoConfig.d(type);

        nbNoticePostDaoConfig = new a(daoConfigMap.get(NbNoticePostDao.class));
        nbNoticePostDaoConfig.d(type);

        nbNotificationAuditDaoConfig = new a(daoConfigMap.get(NbNotificationAuditDao.class));
        nbNotificationAuditDaoConfig.d(type);

        nbOpenInviteDaoConfig = new a(daoConfigMap.get(NbOpenInviteDao.class));
        nbOpenInviteDaoConfig.d(type);

        nbResponseElementDaoConfig = new a(daoConfigMap.get(NbResponseElementDao.class));
        nbResponseElementDaoConfig.d(type);

        nbResponsesDaoConfig = new a(daoConfigMap.get(NbResponsesDao.class));
        nbResponsesDaoConfig.d(type);

        nbRoleDaoConfig = new a(daoConfigMap.get(NbRoleDao.class));
        nbRoleDaoConfig.d(type);

        nbTeamHomeSummaryDaoConfig = new a(daoConfigMap.get(NbTeamHomeSummaryDao.class));
        nbTeamHomeSummaryDaoConfig.d(type);

        nbTeamMemberDaoConfig = new a(daoConfigMap.get(NbTeamMemberDao.class));
        nbTeamMemberDaoConfig.d(type);

        nbTrainingResponsesDaoConfig = new a(daoConfigMap.get(NbTrainingResponsesDao.class));
        nbTrainingResponsesDaoConfig.d(type);

        nbUserDaoConfig = new a(daoConfigMap.get(NbUserDao.class));
        nbUserDaoConfig.d(type);

        nbUserContactDaoConfig = new a(daoConfigMap.get(NbUserContactDao.class));
        nbUserContactDaoConfig.d(type);

        nbUserNoticeActionsDaoConfig = new a(daoConfigMap.get(NbUserNoticeActionsDao.class));
        nbUserNoticeActionsDaoConfig.d(type);

        nbCourseWithProgressDaoConfig = new a(daoConfigMap.get(NbCourseWithProgressDao.class));
        nbCourseWithProgressDaoConfig.d(type);

        nbLanguageDetailsDaoConfig = new a(daoConfigMap.get(NbLanguageDetailsDao.class));
        nbLanguageDetailsDaoConfig.d(type);

        // All configs must be assigned before this block, because each DAO constructor takes its
        // config. Each DAO also receives this session while the constructor is still running. At
        // that moment the DAO fields for later lines are still null, so a DAO constructor must not
        // reach them through the session.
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
        nbCourseWithProgressDao = new NbCourseWithProgressDao(nbCourseWithProgressDaoConfig, this);
        nbLanguageDetailsDao = new NbLanguageDetailsDao(nbLanguageDetailsDaoConfig, this);

        // Registration comes after every DAO field is assigned, so no null DAO is ever registered.
        // Each entity class is paired with exactly one DAO, and every entity class here is
        // distinct. Pairing an entity with the wrong DAO would route that entity's operations to
        // another table's DAO.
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
        // The two training entities come from the training subpackage, which is why they are
        // imported at the top.
        registerDao(NbCourseWithProgress.class, nbCourseWithProgressDao);
        registerDao(NbLanguageDetails.class, nbLanguageDetailsDao);
    }
    
    /**
     * Calls c() on every config created in the constructor. This list has to track the
     * constructor's list: a config left out here would be skipped when the session is cleared. The
     * DAOs and their fields stay the same objects afterwards.
     */
    public void clear() {
        nbAttendanceHistoryDaoConfig.c();
        nbAttendanceUserSummaryDaoConfig.c();
        nbBoardDaoConfig.c();
        nbBoardMemberDaoConfig.c();
        nbBoardSummaryDaoConfig.c();
        nbChannelListDataDaoConfig.c();
        nbChatMessagesDaoConfig.c();
        nbCommentDaoConfig.c();
        nbCommunityDaoConfig.c();
        nbContactDaoConfig.c();
        nbCurrentStateDaoConfig.c();
        nbCustomNotificationDaoConfig.c();
        nbDeeplinkMappingDaoConfig.c();
        nbHomeSummaryDaoConfig.c();
        nbHomeTeamDaoConfig.c();
        nbInAppNotificationDaoConfig.c();
        nbLocationTrackingStatusDaoConfig.c();
        nbNoticeDaoConfig.c();
        nbNoticePostDaoConfig.c();
        nbNotificationAuditDaoConfig.c();
        nbOpenInviteDaoConfig.c();
        nbResponseElementDaoConfig.c();
        nbResponsesDaoConfig.c();
        nbRoleDaoConfig.c();
        nbTeamHomeSummaryDaoConfig.c();
        nbTeamMemberDaoConfig.c();
        nbTrainingResponsesDaoConfig.c();
        nbUserDaoConfig.c();
        nbUserContactDaoConfig.c();
        nbUserNoticeActionsDaoConfig.c();
        nbCourseWithProgressDaoConfig.c();
        nbLanguageDetailsDaoConfig.c();
    }

    /**
     * Each getter returns the instance built in the constructor. It is the same object for the
     * whole life of the session and is never null once construction has finished.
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

    public NbCourseWithProgressDao getNbCourseWithProgressDao() {
        return nbCourseWithProgressDao;
    }

    public NbLanguageDetailsDao getNbLanguageDetailsDao() {
        return nbLanguageDetailsDao;
    }

}
