/*
 * Downloads the file from the FILE extra into the public Downloads folder through the system
 * DownloadManager. onCreate checks the storage write permission and then shows a rationale dialog,
 * requests the permission, or calls saveFile directly. saveFile resolves the download URL with
 * NbImageProvider, names the target through fileNameOf, enqueues the request, shows a started
 * message and leaves. A denial, an empty result or any other request code ends through cancel with
 * RESULT_CANCELED.
 */
package tech.seltabex.nbhome.notice;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.URLUtil;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.squareup.otto.Subscribe;

import java.io.File;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbPermissionListener;
import tech.seltabex.nbhome.notice.widgets.NbPermissionDialog;

@Keep
public class NbFileSaveActivity extends NbAbstractActivity implements NbPermissionListener {
    private NbFile file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null when the extra is absent; saveFile then returns without downloading, and the screen
        // stays open.
        file = getIntent().getParcelableExtra("FILE");
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                NbPermissionDialog nbPermissionDialog = NbPermissionDialog.getInstance(307);
                nbPermissionDialog.show(getSupportFragmentManager(), "PermissionDialog");

            } else {
                request();
            }
        } else {
            saveFile();
        }
    }

    private void saveFile() {
        if (file == null) {
            return;
        }
        // A file without a type is resolved as "image".
        String type = file.getType() == null ? "image" : file.getType();
        String url = NbImageProvider.getInstance().getCloudinaryForResource(type, file.getUrl());
        // When no URL can be built, nothing is enqueued and the activity is not closed.
        if (url == null) {
            return;
        }
        DownloadManager mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Uri fileUri = Uri.parse(url);
        DownloadManager.Request mRequest = new DownloadManager.Request(fileUri);
        String name = file.getName();
        mRequest.setTitle(String.format("Downloading: %s", name));
        mRequest.allowScanningByMediaScanner();
        // The system notification shows while downloading and stays after completion.
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNameOf(name, url));
        mManager.enqueue(mRequest);
        showSuccess(R.string.message_file_download_started);
        // The screen closes right after enqueueing; the download itself continues in
        // DownloadManager.
        onBackPressed();
    }

    /**
     * Keeps only the last path segment of the name, so "docs/report.pdf" is saved as "report.pdf"
     * directly under Downloads. A null or empty name, or "." or "..", falls back to a name guessed
     * from the URL.
     */
    private static String fileNameOf(String name, String url) {
        String base = name == null ? "" : new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return URLUtil.guessFileName(url, null, null);
        }
        return base;
    }

    @Override
    public void request() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 307);
    }

    @Override
    public void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike a plain request-code check, any other request code or an empty result also
        // cancels.
        if (requestCode == 307 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveFile();
            } else {
                cancel();
            }
        } else {
            cancel();
        }
    }

    @Subscribe
    @Override
    public void apiError(NbApiError nbApiError) {
        handleError(nbApiError);
    }
}
