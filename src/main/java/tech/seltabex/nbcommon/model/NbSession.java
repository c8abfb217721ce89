/*
 * Groups a session's id, expiry, deletion flag, anonymity flag and user id.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

public class NbSession {

    private boolean deleted;
    private Date expiry;
    private String id;
    private boolean isAnonymous;
    private long userId;

}
