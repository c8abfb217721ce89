/*
 * Image element typed training_survey_info_image that carries an image with text at the given
 * sequence number.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;

@Deprecated
public class NbTrainingInfoImageElement extends NbImageElement {
    public NbTrainingInfoImageElement(NbImageWithTextData image, int seqNo) {
        super(NbElementType.training_survey_info_image, image, seqNo);
    }
}
