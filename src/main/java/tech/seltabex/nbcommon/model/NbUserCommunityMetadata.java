package tech.seltabex.nbcommon.model;

/**
 * One metadata entry of a team member (such as an employee field), as the server sends it.
 */
public class NbUserCommunityMetadata {
    private long id;
    private String displayName;
    private String dataType;
    private String value;
    private boolean optional;
    private boolean secure;
}
