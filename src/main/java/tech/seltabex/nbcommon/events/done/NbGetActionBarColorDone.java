/*
 * Holder for a team id, a setting type and that setting's value. The constructor sets all three
 * together, and the setters can change each one afterwards. It does not extend the status-carrying
 * result base, so it reports no status or error.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetActionBarColorDone {

  private long teamId;

  private String settingType;

  private String value;

  public NbGetActionBarColorDone(long teamId, String settingType, String value) {
    this.teamId = teamId;
    this.value = value;
    this.settingType = settingType;
  }

  public void setTeamId(long teamId) {
    this.teamId = teamId;
  }

  public void setSettingType(String settingType) {
    this.settingType = settingType;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getSettingType() {
    return settingType;
  }

  public long getTeamId() {
    return teamId;
  }

  public String getValue() {
    return value;
  }
}
