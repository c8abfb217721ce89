/*
 * Uploads one image or GIF, given by Uri, to Cloudinary on a background thread and hands an NbFile
 * to the listener. doInBackground opens a stream from the content or file Uri and uploads it with
 * eager width variants. It then copies the returned public_id and resource_type into the NbFile.
 * onPostExecute delivers the result on the main thread.
 */
package tech.seltabex.nbcommon.nbimage.nbgif

import android.content.ContentResolver
import android.net.Uri
import android.os.AsyncTask
import com.cloudinary.Transformation
import com.cloudinary.utils.ObjectUtils
import tech.seltabex.nbcommon.model.widget.NbFile
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbcommon.nbimage.image.NbUploadFileListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Background Async task to upload image to cloudinary.
 */
class NbUploadGifTask(val listener: NbUploadFileListener?) : AsyncTask<Uri, Void, NbFile>() {

    /**
     * Only the first Uri is used, and it needs a listener for its Context. Schemes other than
     * content and file leave the stream null.
     */
    override fun doInBackground(vararg uris: Uri?): NbFile? {

        var stream: InputStream? = null
        try {
            val uri = uris[0]
            if (uri != null && uri.path != null && listener != null) {
                val context = listener.getContext()
                if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                    stream = context.contentResolver.openInputStream(uri)
                } else if (ContentResolver.SCHEME_FILE == uri.scheme) {
                    val file = File(uri.path)
                    stream = FileInputStream(file)
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        var result: NbFile? = NbFile()
        // Without a stream, an empty NbFile is returned rather than null.
        if (stream == null) {
            return result
        }
        // The eager widths 480, 720 and 1080 match the width buckets chosen in
        // NbCloudinaryGifProvider.
        val r320 = Transformation<Transformation<out Any?>?>()
        r320.width(480)

        val r640 = Transformation<Transformation<out Any?>?>()
        r640.width(720)

        val r1080 = Transformation<Transformation<out Any?>?>()
        r1080.width(1080)
        val eagerTransformation = listOf(r320, r640, r1080)

        // eager_async asks Cloudinary to build the derived widths after the upload returns.
        val options = ObjectUtils.asMap(
                "eager", eagerTransformation,
                "eager_async", true
        )


        var response: Map<*, *>?
        try {
            // If the upload fails, the result becomes null, so the listener can tell this case
            // apart from the empty no-stream result.
            response = NbImageProvider.getCloudinary().uploader().upload(stream, options)
        } catch (e: Exception) {
            e.printStackTrace()
            result = null
            response = null
        } finally {
            // The stream is closed whether the upload succeeded or not.
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


        if (response == null) {
            return result
        }

        // The Cloudinary public_id is stored as the file's url, which is what
        // NbCloudinaryGifProvider.getUrl expects as its id.
        if (response.containsKey("public_id")) {
            result!!.setUrl(response["public_id"] as String?)
        }
        if (response.containsKey("resource_type")) {
            result!!.setType(response["resource_type"] as String?)
        }

        return result
    }

    override fun onPostExecute(result: NbFile?) {
        super.onPostExecute(result)
        listener?.fileUploadDone(result)
    }

}
