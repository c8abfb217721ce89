/*
 * Opens the Uri as a stream and uploads it through the Cloudinary uploader with empty options,
 * closing the stream in finally. Content Uris are read through the ContentResolver of the
 * interface's context, and file Uris through their path. Any failure yields a null map, which the
 * base class reports as (null, 0, 0).
 */
package tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Upload;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;

public class NbUploadRawImage extends NbUploadImageAsyncTask {
    public NbUploadRawImage(NbUploadTaskInterface uploadTaskInterface) {
        super(uploadTaskInterface);
    }

    @Override
    public Map<String, Object> doInBackground(Object... object) {
        Uri uri = (Uri) object[0];
        Map uploadResults = null;
        // With no Uri or path, the task returns null at once without opening anything.
        if ((uri == null) || (uri.getPath() == null)) {
            return uploadResults;
        }
        InputStream inputStream = null;
        try {
            if (uri.getPath() != null && uploadImageTaskInterface != null) {
                Context c = uploadImageTaskInterface.getContext();
                // For any scheme other than content or file, inputStream stays null and is still
                // handed to the uploader.
                if ("content".equals(uri.getScheme())) {
                    inputStream = c.getContentResolver().openInputStream(uri);
                } else if ("file".equals(uri.getScheme())) {
                    File file = new File(uri.getPath());
                    inputStream = new FileInputStream(file);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // An exception here is discarded and leaves uploadResults null, which becomes the
            // failure path in onPostExecute.
            uploadResults = NbImageProvider.getCloudinary().uploader().upload(inputStream, Collections.EMPTY_MAP);
        }
        catch (Exception ex) {

        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uploadResults;
    }
}
