/*
 * Plain mutable holder for four network flags: connected, Wi-Fi, mobile data and roaming. Every
 * flag is false unless set through the constructor or setters.
 */
package tech.seltabex.nbcommon.model;

@SuppressWarnings("WeakerAccess")
public class NbInternetState {
    private boolean isConnected = false;
    private boolean isWiFi = false;
    private boolean isData = false;
    private boolean isRoaming = false;

    /**
     * Stores the four flags as given; nothing checks that they agree, so isWiFi can be true while
     * isConnected is false.
     */
    public NbInternetState(boolean isConnected, boolean isWiFi, boolean isData, boolean isRoaming) {
        this.isConnected = isConnected;
        this.isWiFi = isWiFi;
        this.isData = isData;
        this.isRoaming = isRoaming;
    }

    /**
     * Leaves all four flags at their false defaults.
     */
    public NbInternetState() {
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isWiFi() {
        return isWiFi;
    }

    public void setWiFi(boolean wiFi) {
        isWiFi = wiFi;
    }

    public boolean isData() {
        return isData;
    }

    public void setData(boolean data) {
        isData = data;
    }

    public boolean isRoaming() {
        return isRoaming;
    }

    public void setRoaming(boolean roaming) {
        isRoaming = roaming;
    }
}
