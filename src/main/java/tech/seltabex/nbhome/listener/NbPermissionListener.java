/*
 * Two-way answer to a permission prompt, request or cancel; the calendar, file-pick and file-save
 * activities implement it.
 */
package tech.seltabex.nbhome.listener;

public interface NbPermissionListener {
    void cancel();

    void request();

}
