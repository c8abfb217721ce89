/*
 * String element typed training_survey_info_title that holds a title at the given sequence number.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;

@Deprecated
public class NbTrainingTitleTextElement extends NbStringElement {

    public NbTrainingTitleTextElement(String title, int seqNo) {
        super(NbElementType.training_survey_info_title, title, seqNo);
    }
}
