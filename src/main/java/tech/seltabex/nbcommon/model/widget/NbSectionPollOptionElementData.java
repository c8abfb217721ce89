package tech.seltabex.nbcommon.model.widget;

/**
 * Plain holder for a training poll option: its content (text or image address) and hint.
 */
public class NbSectionPollOptionElementData {
    private String content;
    private String hint;

    public String getContent() {
        return content;
    }

    public String getHint() {
        return hint;
    }
}
