/*
 * Fixes NbGenericConverter's type to NbTrainingFeedback; the empty body inherits all of its
 * conversion behaviour.
 */
package tech.seltabex.nbcommon.model.training;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.util.NbGenericConverter;

@Keep
public class NbTrainingFeedbackConvertor extends NbGenericConverter<NbTrainingFeedback>{
}
