package tech.seltabex.nbcommon.model;

/**
 * Where an attendance action was marked: the coordinates sent, and the name of the place that the
 * server matched them to.
 */
public class NbAttendanceGeofence {
    private String name;
    private double latitude;
    private double longitude;

    public NbAttendanceGeofence(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }
}
