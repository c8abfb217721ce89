/*
 * Holds one form question's label, its value and whether it is a text question; the getters turn a
 * null label or value into "" and store that, so they never return null.
 */
package tech.seltabex.nbcommon.model.widget;

public class NbFormQuestion {

    private String label;
    private boolean isText;
    private String value;

    public String getLabel () {
        if (label == null) {
            label = "";
        }
        return label;
    }

    public String getValues () {
        if (value == null) {
            value = "";
        }
        return value;
    }

    public boolean isText () {
        return isText;
    }

    public void setLabel (String label) {
        this.label = label;
    }

    public void setIsText (boolean isText) {
        this.isText = isText;
    }

    public void setValues (String value) {
        this.value = value;
    }
}
