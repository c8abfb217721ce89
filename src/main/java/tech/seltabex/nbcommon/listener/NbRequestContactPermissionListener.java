package tech.seltabex.nbcommon.listener;

/**
 * Interface for the callback
 */

public interface NbRequestContactPermissionListener {
    /**
     * Takes no arguments; the implementer decides how to request the permission.
     */
    void requestPermission();
}
