/*
 * Holds one password string, set at construction and returned as given; there is no setter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbChangePwdInit {
  private String password;

  public NbChangePwdInit(String password) {

    this.password = password;
  }

  public String getPassword() {

    return password;
  }
}
