/*
 * Compresses a picked image file in place before it is used elsewhere, and reports the outcome
 * through a callback. compressImage first waits on the disk IO executor for the file at the Uri
 * path to exist, then runs the Compressor library in a coroutine. The compressed output is copied
 * over the original file, so the caller keeps using the same Uri. NOTICE images below the size
 * limit are left untouched, while RECORD images are always compressed.
 */
package tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Compression

import android.content.Context
import android.net.Uri
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import java.io.File

object NbImageCompression {
    enum class ImageType {
        NOTICE, RECORD
    }

    /**
     * 6 MB in bytes: 1024 * 1024 * 6 = 6,291,456.
     */
    private const val MAX_SIZE_FOR_NOTICE = (1024 * 1024 * 6)
    /**
     * 1.5 MB in bytes, held as a Double: 1024 * 1536 = 1,572,864.
     */
    const val MAX_SIZE_FOR_RECORD = ((1024 * 1536).toDouble())

    // Polls every 500 ms until the file at the given path exists, at most 10 times (5 seconds);
    // a file that has not appeared by then gives null.
    private fun getFile(path: String?, tries: Int = 10): File? {
        if (path == null || path.isEmpty()) {
            NbHelper.showAshrafLog("Path Null")
            return null
        }
        val file = File(path)
        return if (file.exists()) {
            NbHelper.showAshrafLog("File found")
            file
        } else if (tries > 0) {
            NbHelper.showAshrafLog("Waiting for 500")
            Thread.sleep(500)

            getFile(path, tries - 1)
        } else {
            null
        }
    }

    //If ImageType==NOTICE then compress the image only if it is 6 MB or larger, else keep the original Image.
    //If ImageType==RECORD then always return compressed image.
    fun compressImage(context: Context, uri: Uri, type: ImageType, callback: NbImageCompressCallback) {
        // Runs off the calling thread because getFile may block for up to 5 seconds while it
        // polls.
        NbCommonApp.appExecutors.diskIO().execute {
            val file = getFile(uri.path)
            if (file == null) {
                callback.onFailure()
                return@execute
            }

            var needToCopyToOrignal = true
            // Compressor.compress is a suspend function, so the work is moved into a coroutine.
            GlobalScope.launch {
                var compressedFile: File = file
                try {

                if (type == ImageType.NOTICE) {
                    // For example, a 5 MB file (5,242,880 bytes) is below 6,291,456, so it is kept
                    // as is and nothing is copied.
                    if (file.length() < MAX_SIZE_FOR_NOTICE) {
                        needToCopyToOrignal = false
                    } else {
                        // Large NOTICE images are scaled to fit 1024 x 1024 and kept at full
                        // quality.
                        compressedFile = Compressor.compress(context, file) {
                            resolution(1024, 1024)
                            quality(100)
                        }
                    }
                } else {

                    // RECORD images use the Compressor default settings.
                    compressedFile = Compressor.compress(context, file)
                }
                if (needToCopyToOrignal) {
                    // Overwrites the source file with the compressed result, so the Uri given by
                    // the caller now points at the smaller image.
                    compressedFile.copyTo(file, true)

                }
                } catch (e: Exception) {
                    NbHelper.showAshrafLog("Compression failed")
                    callback.onFailure()
                    return@launch
                }

                val realPath = uri.path!!

                File(realPath)

                callback.onSuccess()
            }


        }
    }

    interface NbImageCompressCallback {
        fun onFailure()
        fun onSuccess()
    }
}
