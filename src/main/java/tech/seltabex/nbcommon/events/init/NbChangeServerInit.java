/*
 * Carries a Context and a server address, where a missing address falls back to the app-wide one.
 */
package tech.seltabex.nbcommon.events.init;

import android.content.Context;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.NbCommonApp;

@Keep
public class NbChangeServerInit {

  public Context context;

  private String addr;

  public NbChangeServerInit(Context context, String addr) {

    this.addr = addr;

    this.context = context;
  }

  /**
   * A null or empty addr is replaced with NbCommonApp.INSTANCE.getServerAddress() and stored.
   * Later calls skip the lookup unless that value was empty too.
   */
  public String getAddr() {
    if (addr == null || addr.length() == 0) {
      addr = NbCommonApp.INSTANCE.getServerAddress();
    }

    return addr;
  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {

    this.context = context;
  }
}
