/*
 * Gathers a community id, a start date, an end date, an offset and a limit, all as public longs
 * with getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetAttendanceHistoryInit {

  public long startDate;
  public long endDate;
  public long communityId;
  public long offset;
  public long limit;

  /**
   * The parameter order starts with communityId, unlike the field order, so callers passing five
   * longs must follow this signature. Nothing checks that startDate comes before endDate.
   */
  public NbGetAttendanceHistoryInit(
      long communityId, long startDate, long endDate, long offset, long limit) {

    this.communityId = communityId;
    this.startDate = startDate;
    this.endDate = endDate;
    this.offset = offset;
    this.limit = limit;
  }

  public long getCommunityId() {
    return communityId;
  }

  public long getEndDate() {
    return endDate;
  }

  public long getLimit() {
    return limit;
  }

  public long getOffset() {
    return offset;
  }

  public long getStartDate() {
    return startDate;
  }
}
