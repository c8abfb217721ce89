/*
 * Holds a phone, an email, verified and enabled flags and a user id. NbUserContactDao maps it to a
 * table keyed by that id, and NbUser embeds it as its contact.
 */
package tech.seltabex.nbcommon.model;

public class NbUserContact {
    private long userId;
    /**
     * Phone and email start as "" rather than null, because NbUserContactDao binds both directly
     * into NOT NULL columns.
     */
    private String phone = "";
    private String email = "";
    private boolean verified;
    private boolean enabled;

    /**
     * Parameter order follows the column order NbUserContactDao reads from a cursor.
     */
    public NbUserContact(String phone, String email, long userId, boolean verified,
            boolean enabled) {
        this.phone = phone;
        this.email = email;
        this.userId = userId;
        this.verified = verified;
        this.enabled = enabled;
    }

    public NbUserContact() {

    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final boolean getVerified() {
        return this.verified;
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }
}
