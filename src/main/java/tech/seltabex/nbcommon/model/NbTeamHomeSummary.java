/*
 * Holds the data for a team home screen (board summaries, important items, notification count,
 * quick tools, teams, team details and languages) as one object keyed by a numeric id, which
 * NbTeamHomeSummaryDao stores as a single row. Most getters return fields as stored. getImportants
 * instead builds a filtered copy, and firstTeam picks the leading team.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.training.NbLanguageDetails;

public class NbTeamHomeSummary {
    private long id;
    /**
     * These initial values survive only with the no-arg constructor; the full constructor replaces
     * them with its arguments, including null when the DAO reads a NULL column.
     */
    private ArrayList<NbBoardSummary> boards = new ArrayList<>();
    private ArrayList<NbHomeImportant> importants = new ArrayList<>();
    private NbHomeNotificationCount notification = new NbHomeNotificationCount(0);
    private NbQuickTools quicktools;
    private ArrayList<NbHomeTeam> teams;
    private NbCommunity teamDetails;
    private ArrayList<NbLanguageDetails> teamLanguages;
    private NbLanguageDetails userLanguage;

    public NbTeamHomeSummary(long id, ArrayList<NbBoardSummary> boards, ArrayList<NbHomeImportant> importants,
                             NbHomeNotificationCount notification, NbQuickTools quicktools,
                             ArrayList<NbHomeTeam> teams, NbCommunity teamDetails,
                             ArrayList<NbLanguageDetails> teamLanguages, NbLanguageDetails userLanguage) {
        this.id = id;
        this.boards = boards;
        this.importants = importants;
        this.notification = notification;
        this.quicktools = quicktools;
        this.teams = teams;
        this.teamDetails = teamDetails;
        this.teamLanguages = teamLanguages;
        this.userLanguage = userLanguage;
    }

    public NbTeamHomeSummary() {
    }
    /**
     * Returns null both when teams was never set and when it is empty, so callers must null-check;
     * otherwise returns the element at index 0.
     */
    public NbHomeTeam firstTeam(){
        if (teams!=null && !teams.isEmpty()){
            return teams.get(0);
        }else{
            return null;
        }
    }
    public ArrayList<NbBoardSummary> getBoards() {
        return this.boards;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Returns a new list holding only entries whose content type is one of the four listed
     * strings, in their original order. A null or empty field yields an empty list, never null.
     * Because the DAO persists through this getter, entries of other types are not written on
     * save. Example: types COURSE, POLL, TASK give a list of the COURSE and TASK items.
     */
    public ArrayList<NbHomeImportant> getImportants() {
        ArrayList<String> allowedContentType = new ArrayList<>();
        allowedContentType.add("COURSE");
        allowedContentType.add("NOTICE");
        allowedContentType.add("TASK");
        allowedContentType.add("ACK_USER");
        ArrayList<NbHomeImportant> filteredImportants = new ArrayList<>();
        if (importants!=null && !importants.isEmpty()){
            for (NbHomeImportant nbHomeImportant:importants) {
                // contains compares with equals, so matching is case-sensitive and a null content
                // type never matches.
                if (allowedContentType.contains(nbHomeImportant.getContentType())){
                    filteredImportants.add(nbHomeImportant);
                }

            }
        }
        return filteredImportants;
    }

    public NbHomeNotificationCount getNotification() {
        return this.notification;
    }

    public NbQuickTools getQuicktools() {
        return this.quicktools;
    }

    public NbCommunity getTeamDetails() {
        return this.teamDetails;
    }

    public ArrayList<NbLanguageDetails> getTeamLanguages() {
        return this.teamLanguages;
    }

    public ArrayList<NbHomeTeam> getTeams() {
        return this.teams;
    }

    public NbLanguageDetails getUserLanguage() {
        return this.userLanguage;
    }


    public void setBoards(ArrayList<NbBoardSummary> boards) {
        this.boards = boards;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setImportants(ArrayList<NbHomeImportant> importants) {
        this.importants = importants;
    }

    public void setNotification(NbHomeNotificationCount notification) {
        this.notification = notification;
    }

    public void setQuicktools(NbQuickTools quicktools) {
        this.quicktools = quicktools;
    }

    public void setTeamDetails(NbCommunity teamDetails) {
        this.teamDetails = teamDetails;
    }

    public void setTeamLanguages(ArrayList<NbLanguageDetails> teamLanguages) {
        this.teamLanguages = teamLanguages;
    }

    public void setTeams(ArrayList<NbHomeTeam> teams) {
        this.teams = teams;
    }

    public void setUserLanguage(NbLanguageDetails userLanguage) {
        this.userLanguage = userLanguage;
    }
}
