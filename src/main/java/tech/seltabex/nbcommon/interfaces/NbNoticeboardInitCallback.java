/*
 * Reports whether initialization succeeded or failed through two callbacks that carry no data.
 */
package tech.seltabex.nbcommon.interfaces;

public interface NbNoticeboardInitCallback {

    void onSuccess();

    void onError();

}
