/*
 * Wraps a HashMap of string pairs as an element of type nps_mapping at the given order, handing
 * both to the NbMapElement base constructor.
 */
package tech.seltabex.nbcommon.model;

import java.util.HashMap;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.widget.NbMapElement;

public class NbNpsMappingElement extends NbMapElement<HashMap<String, String>> {

    public NbNpsMappingElement(HashMap<String, String> value, int order) {
        super(NbElementType.nps_mapping, value, order);
    }
}
