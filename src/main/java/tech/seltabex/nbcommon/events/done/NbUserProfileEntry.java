package tech.seltabex.nbcommon.events.done;

/**
 * Name and profile picture of the user who posted an item on the home dashboard.
 */
public class NbUserProfileEntry {
    private String name;
    private String profilePic;

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
