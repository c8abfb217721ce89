package tech.seltabex.nbcommon.model.widget;

/**
 * Label of a barcode field and the value scanned into it.
 */
public class NbBarcodeScannerElementData {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
