package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;

/**
 * String element whose type is always survey_title, whatever the content.
 */
@Deprecated
public class NbSurveyTitleElement extends NbStringElement {
    /**
     * @param content String content.
     * @param seqNo   Sequence No
     */
    public NbSurveyTitleElement(String content, int seqNo) {
        super(NbElementType.survey_title, content, seqNo);
    }
}
