/*
 * Pairs a community id with a content type string. Both are public and also exposed by getters,
 * and the constructor stores them without validation.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCanPostBoardInit {

  public long communityId;
  public String contentType;

  public NbCanPostBoardInit(long communityId, String contentType) {

    this.communityId = communityId;
    this.contentType = contentType;
  }

  public long getCommunityId() {
    return communityId;
  }

  public String getContentType() {
    return contentType;
  }
}
