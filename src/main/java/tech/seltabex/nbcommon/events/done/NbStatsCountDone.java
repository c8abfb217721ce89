/*
 * Result carrying a board-member list, a flag for whether that list is ready, and a statsType
 * string. All three are set by the constructor and can be replaced through the public fields or
 * the setters.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.NbBoardMember;

@Keep
public class NbStatsCountDone  extends NbAbstractDone{
/**
 * The only constructor overwrites these defaults, so passing null for statsType leaves it null
 * rather than "".
 */
public boolean isMemberListReady = false;
public String statsType = "";

  /**
   * May be null; the constructor stores whatever list reference it is given.
   */
  public ArrayList<NbBoardMember> memberList;

  public NbStatsCountDone(boolean isMemberListReady, ArrayList<NbBoardMember> memberList, String statsType) {
    this.isMemberListReady = isMemberListReady;
    this.memberList = memberList;
    this.statsType = statsType;
  }

  public ArrayList<NbBoardMember> getMemberList() {
    return memberList;
  }

  public String getStatsType() {
    return statsType;
  }

  public boolean isMemberListReady() {
    return isMemberListReady;
  }

  public void setMemberList(ArrayList<NbBoardMember> memberList) {
    this.memberList = memberList;
  }

  public void setMemberListReady(boolean memberListReady) {
    isMemberListReady = memberListReady;
  }

  public void setStatsType(String statsType) {
    this.statsType = statsType;
  }
}
