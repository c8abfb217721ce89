/*
 * Pairs a membership id with a role. getRole never returns null: it creates an empty NbRole on
 * first access.
 */
package tech.seltabex.nbcommon.model;

public class NbMembership {
    private long id;

    private NbRole role;

    public long getId() {
        return this.id;
    }

    public NbRole getRole() {
        // Lazily created and kept, so later calls return the same instance; setRole(null) makes
        // the next call create a fresh one.
        if (role == null) {
            role = new NbRole();
        }
        return this.role;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRole(NbRole role) {
        this.role = role;
    }
}
