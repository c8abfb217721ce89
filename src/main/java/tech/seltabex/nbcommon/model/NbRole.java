/*
 * Holds a role as a numeric id plus a code string, where lower ids carry more privilege: each rank
 * check accepts every id from 1 up to its own limit. equals and hashCode compare both id and code,
 * so two roles with the same id but different codes are not equal.
 */
package tech.seltabex.nbcommon.model;

public class NbRole {

    private String code;
    private long id;

    public NbRole() {
        this.id = 6L;
        this.code = "anonymous";
    }

    /**
     * The code is taken from toString, so new NbRole(3) gets the code "Moderator", and an id
     * outside 1 to 6 gets an empty code.
     */
    public NbRole(long id) {
        this.id = id;
        this.code = toString();
    }

    public NbRole(long id, String code) {
        this.id = id;
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        NbRole nbRole = (NbRole) other;

        if (id != nbRole.id) return false;
        if (code != null ? !code.equals(nbRole.code) : nbRole.code != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public int getIntId() {
        return (int)id;
    }

    public boolean isAdmin() {
        // Only ids 1 and 2 pass; zero and negative ids fail this and every other rank check.
        return id > 0 && id <= 2;
    }

    public boolean isGuest() {
        return id == 6;
    }

    public boolean isMember() {
        return id > 0 && id <= 5;
    }

    public boolean isModerator() {
        return id > 0 && id <= 3;
    }

    public boolean isPublisher() {
        return id > 0 && id <= 4;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // The id is cast to int first, so ids beyond int range wrap before matching.
        switch ((int)this.id) {
            case 1: return "Super Admin";
            case 2: return "Admin";
            case 3: return "Moderator";
            case 4: return "Publisher";
            case 5: return "Member";
            case 6: return "Guest";
            default: return "";
        }
    }

}
