/*
 * Lets a caller pick one file, or a video when the VIDEO extra is set, after checking storage read
 * permission, and returns its URI with the caller's REFERENCE number. onCreate reads the extras
 * and runs the permission check, which reaches pickFile either directly or through the permission
 * result. onActivityResult checks the chosen content's type and size, and on a bad pick it shows
 * an error and reopens the picker; otherwise it returns RESULT_OK. Declining, denial or any non-OK
 * pick ends through cancel with RESULT_CANCELED. The static getGalleryIntents separately builds
 * explicit per-app intents for video galleries.
 */
package tech.seltabex.nbhome.notice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbPermissionListener;
import tech.seltabex.nbhome.notice.widgets.NbPermissionDialog;

@Keep
public class NbFilePickActivity extends NbAbstractActivity implements NbPermissionListener {

    private ImageView iv_selected_image;
    /**
     * Package-private so NbFilePickCompressCallback can read it; it is echoed in both OK and
     * cancelled results so the caller can match the reply to its request.
     */
    int reference = 0;
    private boolean isVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_file_pic);

        iv_selected_image = findViewById(R.id.iv_selected_image);
        Intent intent = getIntent();
        // Missing extras default to a non-video pick and reference 0.
        isVideo = intent.getBooleanExtra("VIDEO", false);
        reference = intent.getIntExtra("REFERENCE", 0);

        requestPermission();
    }

    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Request code 306 ties this dialog and request() to onRequestPermissionsResult.
                NbPermissionDialog nbPermissionDialog = NbPermissionDialog.getInstance(306);
                nbPermissionDialog.show(getSupportFragmentManager(), "PermissionDialog");

            } else {
                request();
            }
        } else {
            pickFile();
        }
    }

    private void pickFile() {
        PackageManager pm = this.getApplicationContext().getPackageManager();

        Intent intent;
        if (isVideo) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");

        } else {
            // Any MIME type is allowed, and CATEGORY_OPENABLE limits results to content that can
            // be opened as a stream.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        // When no app can handle the intent, nothing starts and the activity stays open without
        // setting a result.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 82);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Any other request code or a non-OK result goes to cancel.
        if (requestCode == 82 && resultCode == RESULT_OK) {
            Uri fileUri = returnedIntent.getData();
            String mimeType = null;
            long fileSize = 0;
            // Only content URIs are queried; other schemes keep a null MIME type and are rejected
            // below.
            if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
                this.grantUriPermission(getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Cursor returnCursor =
                        getContentResolver().query(fileUri, null, null, null, null);
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                // The size is read from the first row of the provider's metadata.
                returnCursor.moveToFirst();
                fileSize = returnCursor.getLong(sizeIndex);
                returnCursor.close();
                mimeType = getContentResolver().getType(fileUri);
            }
            // Each rejection shows an error and reopens the picker, so the activity stays open
            // until a valid file is picked or the picker is cancelled.
            if (mimeType == null) {
                handleError(new NbApiError(251));
                pickFile();
                return;
            }
            if (fileSize == 0) {
                handleError(new NbApiError(251));
                pickFile();
                return;
            }
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size
            // passes, and one byte more is rejected.
            if (fileSize > 10 * 1024 * 1024) {
                handleError(new NbApiError(634));
                pickFile();
                return;
            }
            mimeType.contains("image");

            // The same result shape as NbFilePickCompressCallback.onSuccess: the URI plus the caller's
            // reference.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("URI", fileUri);
            returnIntent.putExtra("REFERENCE", reference);
            setResult(RESULT_OK, returnIntent);
            finish();

        } else {
            cancel();
        }
    }

    @Override
    public void request() {
        // Code 306 is checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 306);
    }

    @Override
    public void cancel() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("REFERENCE", reference);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Subscribe
    @Override
    public void apiError(NbApiError nbApiError) {
        handleError(nbApiError);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 306) {
            // An empty result array counts as a denial and cancels.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                cancel();
            }
        }
    }

    /**
     * Builds one explicit intent for each activity that resolves a video gallery intent, fixing
     * its component and package. Passing the Intent.ACTION_GET_CONTENT constant itself gives no
     * data URI; any other action targets the images content URI.
     */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments) {

        List<Intent> intents = new ArrayList<>();
        Intent galleryIntent = action == Intent.ACTION_GET_CONTENT ? new Intent(action) : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("video/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }

        // remove documents intent
        if (!includeDocuments) {
            // The loop breaks right after removing, so iteration never continues over the changed
            // list; only the first match is removed.
            for (Intent intent : intents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intents.remove(intent);
                    break;
                }
            }
        }
        return intents;
    }

}
