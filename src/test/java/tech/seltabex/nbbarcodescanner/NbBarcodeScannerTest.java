/*
 * Starts the barcode scanner with a field id in its intent, hands it a decoded result, and checks
 * that the activity finishes with an OK result carrying the value, its format and the same id. A
 * second test answers the camera permission request with a denial and checks that the scan ends
 * with a cancelled result.
 */
package tech.seltabex.nbbarcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.seltabex.NbTestSupport;

/**
 * A scanned barcode goes back to the checklist field that asked for it; without the camera
 * permission the scan is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class NbBarcodeScannerTest {

    /**
     * Builds the scanner through create, start and resume. The ELEMENT_ID extra of 42 is what the
     * first test expects to find echoed in the result intent.
     */
    private NbBarcodeScannerActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbBarcodeScannerActivity.class)
                .putExtra("ELEMENT_ID", 42L);
        return Robolectric.buildActivity(NbBarcodeScannerActivity.class, intent).setup().get();
    }

    @Test
    public void scannedValueReturnsToTheField() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NbBarcodeScannerActivity scanner = start();
        // Calls handleResult directly instead of decoding a camera frame. The nulls are ZXing's
        // raw bytes and result points, which none of the checks read.
        scanner.handleResult(new Result("8901234567890", null, null, BarcodeFormat.EAN_13));
        NbTestSupport.idle(700);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent data = shadowOf(scanner).getResultIntent();
        assertEquals("8901234567890", data.getStringExtra(NbBarcodeScannerActivity.KEY_BARCODE_VALUE));
        assertEquals("EAN_13", data.getStringExtra(NbBarcodeScannerActivity.KEY_BARCODE_FORMAT));
        // The id is read back with a default of 0, so a missing extra fails this check rather than
        // passing it.
        assertEquals(42L, data.getLongExtra("ELEMENT_ID", 0));
    }

    @Test
    public void deniedCameraCancelsTheScan() {
        NbBarcodeScannerActivity scanner = start();
        // The grant result -1 is PackageManager.PERMISSION_DENIED. This test grants no camera
        // permission before the activity starts.
        scanner.onRequestPermissionsResult(268, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
