package tech.seltabex.nbcommon.model;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.widget.NbWidgetElement;

/**
 * Element of a SCORM chapter: data is the address of the SCORM package.
 */
public class NbScormElement extends NbWidgetElement {
    private String data;

    public NbScormElement(String data, int seqNo) {
        super(NbElementType.scorm_url, NbElementDataType.scorm_url, seqNo);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
