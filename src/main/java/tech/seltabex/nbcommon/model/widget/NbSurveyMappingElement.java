/*
 * Map element typed survey_mapping that carries string-to-string pairs at the given sequence
 * number.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.HashMap;

import tech.seltabex.nbcommon.model.enums.NbElementType;

@Deprecated
public class NbSurveyMappingElement extends NbMapElement<HashMap<String, String>> {
    public NbSurveyMappingElement(HashMap<String, String> map, int seqNo) {
        super(NbElementType.survey_mapping, map, seqNo);
    }
}
