/*
 * Wraps an NbFile as a widget element tagged with the file data type, so a file attachment can sit
 * in a widget's element list.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbFileElement extends NbWidgetElement{

    private NbFile data;


    public NbFileElement(NbElementType elementType, NbFile data, int seqNo) {
        super(elementType, NbElementDataType.file, seqNo);
        this.data = data;
    }

    public NbFile getData() {
        return data;
    }
}
