// Stand-in for the dm77 barcode scanner view (its library needs the old support library, which no
// registry here serves): only the members the app calls. The camera is a device: this view opens
// none, and a decoded barcode reaches the app through ResultHandler.handleResult.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * A camera preview that reports each decoded barcode to its ResultHandler.
 */
public class ZXingScannerView extends FrameLayout {
    private ResultHandler resultHandler;
    private boolean autoFocus;
    private int cameraId = -1;

    /**
     * Told about each barcode the view decodes.
     */
    public interface ResultHandler {
        void handleResult(Result result);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Opens the camera with this id for preview and decoding; -1 means none is available.
     */
    public void startCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void stopCamera() {
        cameraId = -1;
    }
}
