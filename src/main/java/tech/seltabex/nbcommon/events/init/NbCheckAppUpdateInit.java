/*
 * Holds a single Context in the field contex, readable and replaceable through the accessors or
 * directly as a public field.
 */
package tech.seltabex.nbcommon.events.init;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class NbCheckAppUpdateInit {

  public Context contex;

  public NbCheckAppUpdateInit(Context contex) {

    this.contex = contex;
  }

  public Context getContex() {
    return contex;
  }

  public void setContex(Context contex) {
    this.contex = contex;
  }
}
