/*
 * Input widget for a barcode scan. update pulls the title, the last result and the answer element
 * id from the barcode_scanner_title element, and updateWidgetData records a new scan result.
 * populateElements writes nothing, so the element list is never rebuilt from these fields.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbBarcodeScannerWidget extends InputNoticeWidget {

    private long barcodeAnsElementId;
    private String barcodeResultValue;
    private String barcodeScannerTitle;
    /**
     * Auto scan stays on unless setAutoScan(false) is called.
     */
    private boolean isAutoScan = true;

    public NbBarcodeScannerWidget() {
        super(NbWidgetType.barcode_scanner);
    }

    @Override
    public void updateWidgetData(long answerElementId, String... value) {
        // Only the first value is kept, and answerElementId is ignored.
        barcodeResultValue = value[0];
    }

    @Override
    public void populateElements() {
    }

    @Override
    public void update() {
        if (elements != null) {
            for (NbWidgetElement element : elements) {
                // Each match overwrites the fields, so the last title element wins.
                if (element.getType() != null && element.getType().equals(NbElementType.barcode_scanner_title)) {
                    barcodeScannerTitle = ((NbBarcodeScannerTitleElement) element).getData().getLabel();
                    barcodeResultValue = ((NbBarcodeScannerTitleElement) element).getData().getValue();
                    barcodeAnsElementId = element.getId();
                }
            }
        }
    }

    public long getBarcodeAnsElementId() {
        return barcodeAnsElementId;
    }

    public String getBarcodeResultValue() {
        return barcodeResultValue;
    }

    public String getBarcodeScannerTitle() {
        return barcodeScannerTitle;
    }

    public boolean isAutoScan() {
        return isAutoScan;
    }

    public void setAutoScan(boolean autoScan) {
        isAutoScan = autoScan;
    }
}
