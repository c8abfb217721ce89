/*
 * Holds a template string and a text string; only text has a getter.
 */
package tech.seltabex.nbcommon.model;

public class NbFormattedText {
    public String template;
    public String text;

    public String getText() {
        return text;
    }
}
