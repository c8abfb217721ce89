package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

/**
 * Registers this device for the signed-in user: the push token as device id, and the app and
 * device details that NbCommonCoreApp fills in before sending.
 */
@Keep
public class NbUserDeviceRegisterInit {
    public long userId;
    public String clientId;
    public String appVersion;
    public String appVersionCode;
    public String model;
    public boolean sdk;
    public String deviceId;
    public boolean enabled;
    public boolean rooted;

    public NbUserDeviceRegisterInit(String deviceId) {
        this.deviceId = deviceId;
    }
}
