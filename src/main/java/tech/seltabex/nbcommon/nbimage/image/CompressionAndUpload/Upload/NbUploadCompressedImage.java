/*
 * Uploads an in-memory byte array through the Cloudinary uploader with empty options, on the
 * background thread. The result map, or null when the upload throws, goes to the base class's
 * onPostExecute for reporting.
 */
package tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Upload;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;

public class NbUploadCompressedImage extends NbUploadImageAsyncTask {
    public NbUploadCompressedImage(NbUploadTaskInterface uploadTaskInterface){
        super(uploadTaskInterface);
    }

    @Override
    public Map<String, Object> doInBackground(Object... params) {
        // params[0] must be a byte[]. The cast sits outside the try, so a wrong type fails the
        // task instead of returning null.
        byte[] data = (byte[]) params[0];
        Map uploadResults = null;
        try {
            uploadResults = NbImageProvider.getCloudinary().uploader().upload(new ByteArrayInputStream(data), Collections.EMPTY_MAP);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return uploadResults;
    }
}
