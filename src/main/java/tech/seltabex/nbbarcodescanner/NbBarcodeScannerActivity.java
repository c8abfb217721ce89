/*
 * Runs a full-screen camera barcode scanner and hands each decoded barcode back in an Intent.
 * onResume starts the scanner if camera permission is held, or asks for it; the permission
 * callback then either starts scanning or finishes with RESULT_CANCELED. On a decode, handleResult
 * stops the camera, packs the text, the format name and any launch extras into an Intent,
 * vibrates, and posts a ScanResultTask 500 ms later. The mScannerStarted flag, cleared in onPause,
 * keeps startScanner from running twice between pauses.
 */
package tech.seltabex.nbbarcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.scan.ScanResultTask;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class NbBarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * onRequestPermissionsResult ignores any requestCode other than this value.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 268;
    /**
     * Delay in milliseconds between the vibration and the run of ScanResultTask.
     */
    private static final int FINISH_OVER_TIME = 500;
    private static final int VIBRATOR_TIME = 100;

    private ZXingScannerView mScannerView;
    private boolean mScannerStarted;

    public Vibrator vibrator;
    /**
     * Extras from the launching Intent are added after the barcode keys, so an extra with the same
     * key replaces the scanned value.
     */
    public Bundle extras;

    // Dữ liệu trả về
    public static final String KEY_BARCODE_VALUE = "tech.seltabex.nbcore.nbui.barcodeScanner.KEY_BARCODE_VALUE";
    public static final String KEY_BARCODE_FORMAT = "tech.seltabex.nbcore.nbui.barcodeScanner.KEY_BARCODE_FORMAT";

    private boolean hasCameraPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Khởi tạo các cấu phần của View
     */
    private void initializeView() {
        mScannerView = new ZXingScannerView(this);
        mScannerView.setAutoFocus(true);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // getExtras can return null when the launcher passed no extras, which is why handleResult
        // checks for null.
        extras = getIntent().getExtras();
        setContentView(mScannerView);
    }

    private void postResult(Intent data) {
        // Rung "bíp"
        vibrate();
        // Hoãn 500ms rồi xử lý kết quả
        new Handler().postDelayed(new ScanResultTask(this, data), FINISH_OVER_TIME);
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    private void startScanner() {
        // onResume and the permission callback can both reach this method, so the flag stops the
        // camera from being started twice until onPause clears it.
        if (mScannerStarted) {
            return;
        }
        mScannerStarted = true;
        mScannerView.setResultHandler(this);

        // Chọn camera sau; nếu không có thì dùng camera cuối cùng
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: if camera 0 faces front and camera 1 faces back, the loop breaks at 1. With two
        // front cameras it ends on 1, the last one. With no cameras, -1 is passed on as is.
        int cameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            cameraId = i;
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        // The view opens the camera on its own handler thread.
        mScannerView.startCamera(cameraId);
    }

    private void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATOR_TIME, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATOR_TIME);
        }
    }

    // Trả về barcode
    @Override
    public void handleResult(@NonNull Result result) {
        // Dừng quét
        mScannerView.stopCamera();

        Intent data = new Intent();
        data.putExtra(KEY_BARCODE_VALUE, result.getText());
        data.putExtra(KEY_BARCODE_FORMAT, result.getBarcodeFormat().name());
        if (extras != null) {
            data.putExtras(extras);
        }

        postResult(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // startScanner only runs once permission is held, so without it there is no camera to
        // stop.
        if (hasCameraPermission()) {
            mScannerView.stopCamera();
        }
        // Clearing the flag lets the next onResume start the camera again.
        mScannerStarted = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as from an interrupted request, is treated as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanner();
            } else {
                // Không có quyền sử dụng máy ảnh thì trả về mã setResult(0)
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            startScanner();
        } else {
            // The request's outcome arrives in onRequestPermissionsResult, which either starts
            // scanning or closes the activity.
            requestPermission();
        }
    }
}
