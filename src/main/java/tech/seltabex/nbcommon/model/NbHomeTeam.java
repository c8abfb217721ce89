/*
 * Mutable record for one team on the home screen: an id, display data, a role id, an unserved post
 * count, a board-creation flag, member and creator numbers, and a map of string settings.
 * NbHomeTeamDao stores it as one row, with settings saved in a TEXT column.
 * NbHomeTeamsListConverter stores lists of it as JSON.
 */
package tech.seltabex.nbcommon.model;

import java.util.HashMap;

public class NbHomeTeam {
    private long id;
    private String displayName;
    private String logoImageUrl;
    private int roleId;
    private int unservedPostsCount;
    private boolean restrictBoardCreation;
    private long members;
    private long createdBy;
    /**
     * Starts as an empty map, but setSettings and the nine-argument constructor can make it null,
     * which the DAO then stores as NULL.
     */
    private HashMap<String, String> settings = new HashMap<>();

    /**
     * Leaves members and createdBy at 0 and settings as the empty map.
     */
    public NbHomeTeam(long id,
                      String displayName,
                      String logoImageUrl,
                      int roleId,
                      int unservedPostsCount,
                      boolean restrictBoardCreation) {
        this.id = id;
        this.displayName = displayName;
        this.logoImageUrl = logoImageUrl;
        this.roleId = roleId;
        this.unservedPostsCount = unservedPostsCount;
        this.restrictBoardCreation = restrictBoardCreation;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public long getMembers() {
        return members;
    }

    /**
     * Returns the same field as isRestrictBoardCreation. The DAO reads the flag through this
     * getter.
     */
    public boolean getRestrictBoardCreation() {
        return restrictBoardCreation;
    }

    public int getRoleId() {
        return roleId;
    }

    /**
     * Builds a new NbRole from roleId on each call, so changing the role takes setRoleId, not
     * changes to the returned object.
     */
    public NbRole getRole() {
        return new NbRole(roleId);
    }

    public HashMap<String, String> getSettings() {
        return settings;
    }

    public int getUnservedPostsCount() {
        return unservedPostsCount;
    }

    public boolean isRestrictBoardCreation() {
        return restrictBoardCreation;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public void setMembers(long members) {
        this.members = members;
    }

    public void setRestrictBoardCreation(boolean restrictBoardCreation) {
        this.restrictBoardCreation = restrictBoardCreation;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    public void setUnservedPostsCount(int unservedPostsCount) {
        this.unservedPostsCount = unservedPostsCount;
    }

    /**
     * Sets every field, including settings exactly as passed. NbHomeTeamDao.readEntity calls it
     * with a null map when the SETTINGS column is NULL.
     */
    public NbHomeTeam(long id,
                      String displayName,
                      String logoImageUrl,
                      int roleId,
                      int unservedPostsCount,
                      boolean restrictBoardCreation,
                      long members,
                      long createdBy,
                      HashMap<String, String> settings) {
        this.id = id;
        this.displayName = displayName;
        this.logoImageUrl = logoImageUrl;
        this.roleId = roleId;
        this.unservedPostsCount = unservedPostsCount;
        this.restrictBoardCreation = restrictBoardCreation;
        this.members = members;
        this.createdBy = createdBy;
        this.settings = settings;
    }

    public NbHomeTeam() {
    }
}
