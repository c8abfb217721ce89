/*
 * Holds one country calling code with an id and display text, and builds the "+"-prefixed form
 * once in the constructor. Equality and hashCode use only id, so two instances with the same id
 * are equal even if their codes or texts differ.
 */
package tech.seltabex.nbcommon.model;

public class NbCountryCode {
    private int id;
    private String displayString;
    private int code;
    private String codeStr;

    public NbCountryCode(int id, int code, String displayString) {
        this.id = id;
        this.displayString = displayString;
        this.code = code;
        // For code 44 this gives "+44".
        this.codeStr = "+" + String.valueOf(code);
    }

    public int getCode() {
        return code;
    }

    public String getCodeStr() {
        return codeStr;
    }

    public String getDisplayString() {
        return displayString;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        NbCountryCode that = (NbCountryCode) object;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return displayString;
    }

}
