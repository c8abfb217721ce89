package tech.seltabex.nbcommon.model;

/**
 * The named place where an attendance action was marked.
 */
public class NbAttendanceGeofence {
    private String name;

    public String getName() {
        return name;
    }
}
