/*
 * Records whether this is a punch-in, the community id and a location; the constructor turns the
 * raw latitude and longitude into an NbAttendanceGeofence, which a setter can later replace
 * wholesale.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbAttendanceGeofence;

@Keep
public class NbMarkAttendanceInit {

    /**
     * Public fields and setters both allow changes, so values read later may differ from those
     * passed at construction.
     */
    public boolean isPunchIn;
    public long communityId;
    public NbAttendanceGeofence geofence;

    public NbMarkAttendanceInit(boolean isPunchIn, long communityId, double latitude, double longitude){
        this.isPunchIn = isPunchIn;
        this.communityId = communityId;
        this.geofence = new NbAttendanceGeofence(latitude, longitude);
    }

    public long getCommunityId() {
        return communityId;
    }

    public NbAttendanceGeofence getGeofence() {
        return geofence;
    }

    public boolean isPunchIn() {
        return isPunchIn;
    }

    // --- Setters ---
    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setGeofence(NbAttendanceGeofence geofence) {
        this.geofence = geofence;
    }

    public void setPunchIn(boolean punchIn) {
        isPunchIn = punchIn;
    }

}
