/*
 * Holds the home screen's state for one team and links the event bus to the view through
 * NbHomeInterface callbacks with integer codes. On creation it loads any cached team home summary.
 * Later summaries arrive as bus events, and setUpHomeDone copies their teams, important cards,
 * quick tools, attendance and boards into fields that the fragment and adapter read through
 * getters. Subscriber methods receive events only between registerOnBus and deregisterFromBus,
 * which the fragment calls on resume and pause. Outgoing requests are posted on the bus as init
 * events.
 */
package tech.seltabex.nbhome.homeFragment;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.done.NbAddUserLocationIdDone;
import tech.seltabex.nbcommon.events.done.NbCommunityUpgradeDone;
import tech.seltabex.nbcommon.events.done.NbInternetConnectionStatusChanged;
import tech.seltabex.nbcommon.events.done.NbSelectCommunityDone;
import tech.seltabex.nbcommon.events.init.NbCommunityUpgradeInit;
import tech.seltabex.nbcommon.events.init.NbGetHomeInit;
import tech.seltabex.nbcommon.events.init.NbGetHomeV2Init;
import tech.seltabex.nbcommon.events.init.NbHideLoaderInit;
import tech.seltabex.nbcommon.events.init.NbReadInit;
import tech.seltabex.nbcommon.events.init.NbSaveBoardInit;
import tech.seltabex.nbcommon.events.init.NbShowLoaderInit;
import tech.seltabex.nbcommon.model.NbAttendanceUserSummary;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardSummary;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbHomeImportant;
import tech.seltabex.nbcommon.model.NbHomeQuickTools;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbTeamHomeSummary;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbTrainingNavigation;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.NbHomeInterface;
import tech.seltabex.nbhome.NbHomePresenterAbstract;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;

public class NbHomeFragmentPresenter extends NbHomePresenterAbstract {
    private Context context;
    private NbHomeInterface activity;
    private NbAttendanceUserSummary attendanceUserSummary;
    /**
     * Starts as the community id given to the constructor and is replaced by the id of each home
     * summary or community event received.
     */
    private long selectedTeam = 0;
    private NbUser user;
    private NbRole communityRole;
    private ArrayList<NbBoard> boards;
    private ArrayList<NbBoardSummary> boardSummaries;
    private List<NbHomeImportant> importants;
    private List<NbHomeQuickTools> quickTools;
    private NbHomeTeam selectedHomeTeam;
    private boolean isLocationTrackingMappingDone = false;
    /**
     * Set once a summary with at least one team has been applied; updateUi refreshes the view only
     * after that.
     */
    private boolean isSetUpDone = false;
    /**
     * Team id for which the page analytics event was last sent; it is 0 until the first send.
     */
    private long lastTeamId = 0;

    public NbHomeFragmentPresenter(Context context, NbHomeInterface activity, long communityId) {
        this.context = context;
        this.activity = activity;
        this.selectedTeam = communityId;
        this.communityRole = new NbRole();
        this.boards = new ArrayList<>();
        this.boardSummaries = new ArrayList<>();
        this.importants = new ArrayList<>();
        this.quickTools = new ArrayList<>();
        // Applies the cached summary without a UI update because the fragment builds this
        // presenter before binding its views, so the loading view is not yet available to
        // postRequest.
        NbTeamHomeSummary summary = NbCommonDao.getTeamHomeSummary(selectedTeam);
        if (summary != null) {
            setUpHomeDone(summary, false);
        }
    }

    private void homeAnalytics() {
        try {
            // Sends the home page event with the screen density stored in preferences; failures
            // are printed and ignored.
            NbHomeAnalytics.INSTANCE.pushPageHomePageEvent(true, 1,
                    1, String.valueOf(NbSharedPreferenceProvider.readScreenDensity(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when the quick tools list has changed. A TRAINING tool (exact case) saves its
     * display name as the learning academy name for the current team, and a RECORD tool (any case)
     * posts a save request with the tool's id. Other content types are ignored.
     */
    private void saveQuickToolsIfNotExits(List<NbHomeQuickTools> quickTools) {
        for(NbHomeQuickTools quickTool : quickTools) {
            if (TextUtils.equals("TRAINING", quickTool.getContentType())) {
                NbSharedPreferenceProvider.saveLearningAcademyName(context, NbCommonApp.INSTANCE.getTeamState().getTeamId(context), quickTool.getDisplayName());
            }
            if ("RECORD".equalsIgnoreCase(quickTool.getContentType())) {
                getBus().post(new NbSaveBoardInit(quickTool.getId()));
            }
        }
    }

    private void setUpHomeDone(NbTeamHomeSummary summary, boolean isUIUpdateRequired) {
        try {
            // Summaries without any team are ignored entirely, leaving every field and isSetUpDone
            // unchanged.
            if (summary != null && summary.getTeams() != null && !summary.getTeams().isEmpty()) {

                selectedHomeTeam = summary.firstTeam();

                // Each part is replaced only when present and different, so a null section keeps
                // the previous data and an unchanged tools list does not repeat the side effects
                // of saveQuickToolsIfNotExits.
                if (summary.getImportants() != null && !importants.equals(summary.getImportants())) {
                    importants = summary.getImportants();
                }
                //setup quick tools
                if (summary.getQuicktools() != null) {
                    if (summary.getQuicktools().getTools() != null && !quickTools.equals(summary.getQuicktools().getTools())) {
                        quickTools = summary.getQuicktools().getTools();
                        saveQuickToolsIfNotExits(quickTools);
                    }

                    if (summary.getQuicktools().getAttendanceUserSummary() != null) {

                        attendanceUserSummary = summary.getQuicktools().getAttendanceUserSummary();
                    }
                }

                if (summary.getBoards() != null && !boardSummaries.equals(summary.getBoards())) {
                    // Boards are refilled in place rather than reassigned, so a list obtained
                    // earlier from getBoardSummaries sees the new content.
                    boardSummaries.clear();
                    boardSummaries.addAll(summary.getBoards());
                }
                isSetUpDone = true;
                if (isUIUpdateRequired) {
                    updateUi();
                }
            }


        } catch (Exception e) {
            // An exception stops setup partway and is only printed; fields already assigned keep
            // their new values.
            e.printStackTrace();
        }

    }

    @Subscribe
    public void communityUpgradeDone(NbCommunityUpgradeDone done) {
        // Tells the view the upgrade finished; code 2 switches the trial panel to its confirmation
        // state.
        activity.responseHandler(2);
    }


    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    @Subscribe
    public void getAttendance(NbAttendanceUserSummary attendanceUserSummary) {
        // A null event keeps the previous attendance summary.
        if (attendanceUserSummary != null) {
            this.attendanceUserSummary = attendanceUserSummary;
        }
    }

    public NbAttendanceUserSummary getAttendanceUserSummary() {
        return attendanceUserSummary;
    }

    public ArrayList<NbBoardSummary> getBoardSummaries() {
        return boardSummaries;
    }

    public ArrayList<NbBoard> getBoards() {
        return boards;
    }

    public NbRole getCommunityRole() {
        return communityRole;
    }

    public void getHomeDetails() {
        getBus().post(new NbGetHomeInit());
        activity.responseHandler(6);
    }

    public void getHomeDetailsV2(long communityId) {

        // The V2 request carries the user's last visit time, read from shared preferences,
        // alongside the community id.
        getBus().post(new NbGetHomeV2Init(communityId, NbSharedPreferenceProvider.readLastUserVisitedTime(context)));
        activity.responseHandler(6);
    }

    @Subscribe
    public void getHomeV2Done(NbTeamHomeSummary summary) {
        if (summary != null) {
            // Adopts the summary's id as the selected team before setup, so updateUi compares the
            // new id against lastTeamId for analytics.
            selectedTeam = summary.getId();
            setUpHomeDone(summary, true);
        }
    }

    public List<NbHomeImportant> getImportants() {
        return importants;
    }

    public List<NbHomeQuickTools> getQuickTools() {
        // Works on a copy so removing the training tool never alters the stored list. Without
        // training, only the first TRAINING entry is dropped: [TRAINING, RECORD, TRAINING] becomes
        // [RECORD, TRAINING].
        List<NbHomeQuickTools> list = new ArrayList<>(quickTools);
        if (!NbTrainingNavigation.INSTANCE.hasTraining()) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals("TRAINING", list.get(i).getContentType())) {
                    list.remove(i);
                    break;
                }
            }
        }
        return list;
    }

    public NbHomeTeam getSelectedHomeTeam() {
        return selectedHomeTeam;
    }

    public long getSelectedTeam() {
        return selectedTeam;
    }

    @Subscribe
    public void getTeam(NbCommunity community) {
        if (community != null) selectedTeam = community.getId();
    }

    public NbUser getUser() {
        return user;
    }

    public ArrayList<NbBoardSummary> getValidBoards() {
        // Returns a new list holding only summaries whose content type is exactly NOTICE; an empty
        // source gives an empty list.
        ArrayList<NbBoardSummary> boards = new ArrayList<>();
        for (NbBoardSummary value : boardSummaries)
            if ("NOTICE".equals(value.getContentType())) {
                boards.add(value);
            }
        return boards;
    }

    @Subscribe
    public void hideLoader(NbHideLoaderInit init) {
        activity.responseHandler(6);
        // Code 1 makes the fragment hide its loading spinner.
        activity.postRequest(1);
    }

    @Subscribe
    public void internetConnectionChanged(NbInternetConnectionStatusChanged nbInternetConnectionStatusChanged) {
        // Refetches home details only when the connection comes back, using the team id from the
        // shared team state rather than selectedTeam.
        if (nbInternetConnectionStatusChanged.isStatus()) {
            getHomeDetailsV2(NbCommonApp.INSTANCE.getTeamState().getTeamId(context));
        }

    }

    public void makeCommunityUpgrade() {
        // Shows the trial panel's progress first, then posts the upgrade request for the selected
        // team; communityUpgradeDone later reports the result.
        activity.preRequest(2);
        getBus().post(new NbCommunityUpgradeInit(selectedTeam));
    }

    public void mapLocationTrackingId() {

    }

    @Subscribe
    public void mapLocationTrackingIdDone(NbAddUserLocationIdDone done) {
        isLocationTrackingMappingDone = true;
    }

    public void readNotice(long boardId) {
        getBus().post(new NbReadInit(boardId));
    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

    @Subscribe
    public void selectCommunityDone(NbSelectCommunityDone done) {
        activity.postRequest(22);
    }

    @Subscribe
    public void showLoader(NbShowLoaderInit init) {
        activity.preRequest(1);
    }


    public int trainingCardCount() {
        int count = 0;
        // Returns 0 when importants is null or holds no TRAINING cards.
        if (importants == null) return count;
        for (NbHomeImportant important : importants) {
            if (TextUtils.equals("TRAINING", important.getContentType())) count++;
        }
        return count;
    }

    public void updateUi() {
        // The view refresh waits for a successful setup, while the analytics check below runs on
        // every call.
        if (isSetUpDone) {
            activity.responseHandler(6);
            activity.postRequest(1);
        }

        // Sends the page event once per team change: with lastTeamId 0 and selectedTeam 7, the
        // first call sends it and sets lastTeamId to 7, so later calls for team 7 send nothing.
        if (lastTeamId != selectedTeam) {
            homeAnalytics();
            lastTeamId = selectedTeam;
        }
    }

    @Subscribe
    public void getUser(NbUser user) {
        // Stores only non-null users, then uses code 4 to have the view push this user's profile
        // to analytics.
        if (user != null) {
            this.user = user;
            activity.responseHandler(4);
        }
    }
}
