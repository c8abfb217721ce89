/*
 * Downloads the training files that are not yet stored locally and reports progress through a
 * LiveData. A disk-executor task first adds up the expected sizes of all entries, counts the bytes
 * of files already on disk and collects the missing entries. It then queues a network-executor
 * task that streams each missing file into a temp file and copies it to the main file after the
 * ETag check. The local counters and the error flag are captured by both lambdas, and every change
 * to them is published through updateProgress. A final update marked completed is posted only
 * while the activity is still alive.
 */
package tech.seltabex.nbtraining.training.prefetch

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper

class NbDownloadProgressViewModel : ViewModel() {

    val nbCoreApp: NbCommonApp = NbCommonApp

    /**
     * Truncates to a whole percent, so 999 of 1000 bytes gives 99, and 512 of 2048 gives 25. A
     * zero total returns 0 instead of dividing by zero, and any exception also returns 0, because
     * the assignment never happened.
     */
    private fun getPercentage(bytesDownloaded: Long, totalBytes: Long): Int {
        var percentage = 0
        return if (totalBytes == 0L) {
            percentage
        } else try {
            percentage = (bytesDownloaded * 100 / totalBytes).toInt()
            percentage
        } catch (e: Exception) {
            percentage
        }

    }


    /**
     * Builds a new ProgressUpdateModel on every call, with the percentage derived from the two
     * byte counts. It is called from both the disk and the network executor threads.
     */
    fun updateProgress(isDownloadCompleted: Boolean, bytesDownloaded: Long, totalBytes: Long,
                       result: MutableLiveData<ProgressUpdateModel>, hasNetworkError: Boolean, asIndeterminate: Boolean) {
        val progressUpdateModel = ProgressUpdateModel()
        progressUpdateModel.isDownloadCompleted = isDownloadCompleted
        progressUpdateModel.bytesDownloaded = bytesDownloaded
        progressUpdateModel.percentageDownloaded = getPercentage(bytesDownloaded, totalBytes)
        progressUpdateModel.hasNetworkError = hasNetworkError
        progressUpdateModel.isIndeterminate = asIndeterminate

        // the value is published on the main thread
        nbCoreApp.appExecutors.mainThread().execute {
            result.postValue(progressUpdateModel)
        }

    }

    /**
     * Returns the LiveData at once, and all the work runs later on the executors. The
     * asIndeterminate value is copied unchanged into every update.
     */
    fun downloadTrainingContent(activity: AppCompatActivity, urlMap: ArrayList<UrlMapperClass>,
                                asIndeterminate: Boolean = false): LiveData<ProgressUpdateModel> {
        val result = MutableLiveData<ProgressUpdateModel>()
        val fileManager = NbTrainingFileManager.with(activity)
        // These locals are captured by the executor lambdas and changed on their threads, so they
        // hold running totals for the whole batch.
        var totalBytes: Long = 0
        val notDownloadedMap = ArrayList<UrlMapperClass>()
        var bytesDownloaded: Long = 0
        var hasNetworkError = false
        nbCoreApp.appExecutors.diskIO().execute {
            for (urlMapper in urlMap) {
                // The total counts every entry, including files already on disk, so the percentage
                // covers the whole set. For example, with two entries of size 1000 and one of them
                // already saved as 1000 bytes, the first update shows 50%.
                totalBytes += urlMapper.size
                val mainFile = fileManager.getMainFile(urlMapper.cloudinaryId)
                // A main file of length zero is treated as not downloaded, so a missing file
                // counts the same as an empty one.
                if (mainFile.length() > 0) {
                    bytesDownloaded += mainFile.length()
                } else {
                    notDownloadedMap.add(urlMapper)
                }
            }
            // The first update reports only what is already on disk, before any network work
            // starts.
            updateProgress(false, bytesDownloaded, totalBytes, result, hasNetworkError, asIndeterminate)
            // The download task is queued from inside the disk task, so it starts only after
            // notDownloadedMap is complete.
            nbCoreApp.appExecutors.networkIO().execute {
                var outputStream: OutputStream? = null
                var inputStream: InputStream? = null
                var connection: HttpURLConnection? = null
                for (urlMapper in notDownloadedMap) {
                    try {
                        // Once the activity is finishing or destroyed, the whole batch stops, and
                        // the remaining files stay undownloaded.
                        if (activity == null) {
                            break
                        }
                        if (activity.isFinishing) {
                            break
                        }
                        if (activity.isDestroyed) {
                            break
                        }
                        NbHelper.showAshrafLog("URL " + urlMapper.url)
                        connection = URL(urlMapper.url).openConnection() as HttpURLConnection
                        try {
                            // A non-200 response skips the file without setting hasNetworkError,
                            // and the finally block still runs.
                            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                                continue
                            }
                            /*
                             * checks for header presence to avoid possible NullPointerException.
                             * Handling ETag & assigning the size for the file from url connection
                             */
                            if (connection.headerFields != null) {
                                // The size is replaced by the response's content length only when
                                // an ETag is present. The quotes are stripped so that the ETag can
                                // be compared in checkMD5. The totalBytes value computed earlier
                                // is not recalculated.
                                if (connection.headerFields["ETag"] != null && connection.headerFields["ETag"]!!.size > 0) {
                                    urlMapper.eTag = connection.headerFields["ETag"]!![0].toString()
                                    urlMapper.eTag = urlMapper.eTag.replace("\"", "")
                                    urlMapper.size = connection.contentLength.toLong()
                                }
                            }


                            inputStream = connection.inputStream
                            val buf = ByteArray(1024)
                            var len: Int
                            var downloading = true

                            // Bytes go to a temp file first, so the main file, whose nonzero
                            // length means "downloaded", only appears after a full transfer.
                            val tempFile = fileManager.getTempFile(urlMapper.cloudinaryId)

                            val mainFile = fileManager.getMainFile(urlMapper.cloudinaryId)
                            outputStream = FileOutputStream(tempFile)
                            while (downloading) {
                                if (activity == null) {
                                    break
                                }
                                if (activity.isFinishing) {
                                    break
                                }
                                if (activity.isDestroyed) {
                                    break
                                }
                                // The loop reads chunks of up to 1024 bytes until read returns -1,
                                // which marks the end of the stream, and it posts a progress
                                // update for every chunk.
                                len = inputStream.read(buf)
                                if (len != -1) {
                                    bytesDownloaded += len.toLong()
                                    outputStream.write(buf, 0, len)
                                    updateProgress(false, bytesDownloaded, totalBytes, result, hasNetworkError, asIndeterminate)
                                } else {
                                    // copies the temp file only when its MD5 matches the ETag of the response
                                    if (checkMD5(urlMapper.eTag, tempFile)) {
                                        // When the check fails, the main file is not written, so a
                                        // later call treats this entry as missing again.
                                        fileManager.copyFileInSameThread(tempFile, mainFile)
                                    }
                                    downloading = false
                                }
                            }
                        } catch (e: Exception) {

                            // A failure during the transfer marks the batch as having a network
                            // error, and the loop moves on to the next file. The flag then stays
                            // set in every later update.
                            hasNetworkError = true
                        } finally {
                            outputStream?.close()
                            inputStream?.close()
                            connection?.disconnect()
                        }

                    } catch (e: Exception) {
                        // This outer catch covers failures before the transfer, such as a
                        // malformed URL or a failing openConnection.
                        hasNetworkError = true
                    }

                }

                // Observers receive the completed flag only when the activity is still alive at
                // the end of the loop.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    updateProgress(true, bytesDownloaded, totalBytes, result, hasNetworkError, asIndeterminate)
                }
                outputStream?.close()
                inputStream?.close()
                connection?.disconnect()
            }
        }
        return result
    }
}
