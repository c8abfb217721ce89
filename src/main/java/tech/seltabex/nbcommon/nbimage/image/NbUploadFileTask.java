/*
 * Uploads any file from a content or file Uri in the background and returns its details as an
 * NbFile. It first uploads with resource type auto. If that throws, it closes the stream and
 * retries once as a raw upload under a generated public id. The public fields carry state between
 * the recursive uploadFile calls and doInBackground. doInBackground copies the uploader's result
 * fields into the NbFile, and onPostExecute hands it to the listener on the main thread.
 */
package tech.seltabex.nbcommon.nbimage.image;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.cloudinary.utils.ObjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Random;

import org.cloudinary.json.JSONObject;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;

public class NbUploadFileTask extends AsyncTask<Uri, Void, NbFile> {
    /**
     * Set only by an upload call that returns. It stays null when no stream opened or every
     * attempt threw.
     */
    public Map<String, Object> uploadResults = null;
    public Map<String, Object> uploadParams = null;
    public NbFile file = null;
    private NbUploadFileListener listener;

    public NbUploadFileTask(NbUploadFileListener listener) {
        this.listener = listener;
    }

    /**
     * Each call, including the retry, starts from a fresh NbFile. A throwing upload sets file to
     * null; the raw retry then replaces it with a new NbFile.
     */
    private void uploadFile(Uri uri, boolean uploadRaw) {
        Map<String, Object> options = null;
        file = new NbFile();
        InputStream inputStream = null;
        if ((uri != null) && (uri.getPath() != null) && (listener != null)) {
            try {
                Context c = listener.getContext();
                if ("content".equals(uri.getScheme())) {
                    inputStream = c.getContentResolver().openInputStream(uri);
                } else if ("file".equals(uri.getScheme())) {
                    File file = new File(uri.getPath());
                    inputStream = new FileInputStream(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            if (uploadRaw) {
                try {
                    JSONObject map = new JSONObject();
                    map.put("resource_type", "raw");
                    // Random.nextLong can be negative, so a value of -123 gives the public id
                    // "noticeboard-123.pdf".
                    map.put("public_id", "noticeboard" + new Random().nextLong() + ".pdf");
                    uploadParams = ObjectUtils.toMap(map);
                    uploadResults = NbImageProvider.getCloudinary().uploader().upload(inputStream, uploadParams);
                } catch (Exception ex) {
                    file = null;
                    ex.printStackTrace();
                }
            } else {
                try {
                    JSONObject map = new JSONObject();
                    map.put("resource_type", "auto");
                    options = ObjectUtils.toMap(map);
                    uploadParams = options;
                    uploadResults = NbImageProvider.getCloudinary().uploader().upload(inputStream, options);
                } catch (Exception ex) {
                    file = null;
                    // The failed stream is closed first because the retry reopens the Uri from the
                    // start.
                    closeQuietly(inputStream);
                    // retry the upload as a raw file
                    uploadFile(uri, true);
                    ex.printStackTrace();
                }
            }
            closeQuietly(inputStream);
        }
    }

    /**
     * The stream must be non-null: both callers only reach this after checking inputStream.
     */
    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public NbFile doInBackground(Uri... uris) {
        Uri uri = uris[0];
        uploadFile(uri, false);
        // Without results, the return is null if an upload threw, or an empty NbFile if no stream
        // could be opened, for example for another Uri scheme.
        if (uploadResults == null) {
            return file;
        }
        if (uploadResults.containsKey("public_id")) {
            String imageUrl = (String) uploadResults.get("public_id");
            file.setUrl(imageUrl);
        }
        if (uploadResults.containsKey("resource_type")) {
            String resourceType = (String) uploadResults.get("resource_type");
            file.setType(resourceType);
        }
        if (uploadResults.containsKey("bytes")) {
            // The cast goes through Number, so Integer, Long or Double values all work. A duration
            // of 12.7 is stored as 12 by longValue.
            long size = ((Number) uploadResults.get("bytes")).longValue();
            file.setSize(size);
        }
        if (uploadResults.containsKey("duration")) {
            long duration = ((Number) uploadResults.get("duration")).longValue();
            file.setDuration(duration);
        }
        return file;
    }

    @Override
    public void onPostExecute(NbFile file) {
        com.squareup.otto.Bus bus = NbBusProvider.getInstance();
        bus.register(this);
        if (listener != null) {
            listener.fileUploadDone(file);
        }
        bus.unregister(this);
    }
}
