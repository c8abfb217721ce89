/*
 * Element carrying a barcode scanner's title data as a payload; NbBarcodeScannerWidget.update
 * reads its label and value.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbBarcodeScannerTitleElement extends NbWidgetElement {

    private NbBarcodeScannerElementData data;

    public NbBarcodeScannerTitleElement(NbElementType type, NbBarcodeScannerElementData data, int seqNo) {
        // The data type is map whatever element type is passed.
        super(type, NbElementDataType.map, seqNo);
        this.data = data;
    }

    public NbBarcodeScannerElementData getData() {
        return data;
    }

    public void setData(NbBarcodeScannerElementData data) {
        this.data = data;
    }
}
