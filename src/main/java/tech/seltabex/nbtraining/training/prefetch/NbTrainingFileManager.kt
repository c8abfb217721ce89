/*
 * Keeps training files in a Training directory and a TrainingTemp directory under the app's files
 * directory. with() must run before any Builder method, because it stores and creates the
 * directories in shared object state and returns the one Builder kept for the process. Files are
 * addressed by a hashed name and move from the temp directory to the main one through a part file.
 * Clearing and the asynchronous copies run on the shared disk executor, so they finish after the
 * call returns.
 */
package tech.seltabex.nbtraining.training.prefetch

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import tech.seltabex.nbcommon.NbCommonApp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object NbTrainingFileManager {

    private var trainingMainDir: File? = null
    private var trainingTempDir: File? = null
    private var cacheDir: File? = null
    private const val STORAGE_SIZE_THRESHOLD_FOR_TRAINING = 50 * 1024 * 1024L
    private const val TRAINING_TEMP_DIR = "TrainingTemp"
    private const val TRAINING_MAIN_DIR = "Training"

    fun isStorageAvailableForTraining(sizeRequired: Long): Boolean {
        // The comparison is strict, so needing exactly the available amount returns false.
        return availableInternalMemorySize > sizeRequired
    }

    private var builder: Builder? = null

    fun with(context: Context): Builder {
        cacheDir = ContextWrapper(context).filesDir
        if (cacheDir != null && !cacheDir!!.exists()) {
            cacheDir?.mkdir()
        }

        // Each call to with() rebuilds these paths from the new context, which changes the
        // directories the shared Builder uses.
        trainingMainDir = File(cacheDir, TRAINING_MAIN_DIR)
        if (trainingMainDir != null && !trainingMainDir!!.exists()) {
            trainingMainDir?.mkdir()
        }

        trainingTempDir = File(cacheDir, TRAINING_TEMP_DIR)
        if (trainingTempDir != null && !trainingTempDir!!.exists()) {
            trainingTempDir?.mkdir()
        }

        //Create Training Builder instance only once
        if (builder == null)
            builder = Builder()

        return builder!!
    }

    class Builder {

        private fun clearMainFiles() {
            NbCommonApp.appExecutors.diskIO().execute {
                // Deletes only the direct children of the directory, and does so after the method
                // has already returned.
                trainingMainDir?.listFiles()?.forEach {
                    it.delete()
                }
            }
        }

        private fun clearTempFiles() {
            NbCommonApp.appExecutors.diskIO().execute {
                trainingTempDir?.listFiles()?.forEach {
                    it.delete()
                }
            }
        }

        fun clearAllFiles() {
            clearMainFiles()
            clearTempFiles()
        }

        /**
         * Copy file source to destination
         */
        @Throws(Exception::class)
        fun copyFile(src: File, dst: File) {
            // The source is opened here, so a missing or unreadable source is raised to the caller;
            // the copy runs later on the disk executor, so read and write errors are raised there.
            val inputStream = FileInputStream(src)
            // The task owns the opened stream and closes it through use.
            NbCommonApp.appExecutors.diskIO().execute {
                inputStream.use {
                    FileOutputStream(dst).use { outputStream ->
                        val buf = ByteArray(1024)
                        var len: Int

                        while (inputStream.read(buf).also { len = it } > 0) {
                            outputStream.write(buf, 0, len)
                        }
                    }
                }
            }

        }

        @Throws(Exception::class)
        fun copyFileInSameThread(src: File, dst: File) {
            // Runs on the caller's thread, so errors reach the caller; an existing destination is
            // truncated and overwritten.
            FileInputStream(src).use { inputStream ->
                FileOutputStream(dst).use { outputStream ->
                    val buf = ByteArray(1024)
                    var len: Int

                    while (inputStream.read(buf).also { len = it } > 0) {
                        outputStream.write(buf, 0, len)
                    }
                }
            }
        }

        /**
         * The file is named by the name's decimal hashCode, so "abc" becomes 96354. Names with
         * equal hash codes share one file.
         */
        fun getTempFile(name: String) = File(trainingTempDir, name.hashCode().toString())

        fun getMainFile(name: String) = File(trainingMainDir, name.hashCode().toString())

        /**
         * Copy file from Temp Dir to Main Dir
         * @param name
         */
        @Throws(Exception::class)
        fun copyFileFromTempDirToMainDir(name: String) {
            // The copy is written beside the main file and renamed into place once complete.
            NbCommonApp.appExecutors.diskIO().execute {
                val partFile = File(trainingMainDir, name.hashCode().toString() + ".part")
                copyFileInSameThread(getTempFile(name), partFile)
                // A half-written copy never appears under the main name, so isFileDownloaded
                // cannot count it.
                partFile.renameTo(getMainFile(name))
            }
        }

        fun getUriByCloudinaryId(id: String): Uri {
            // The absolute path is parsed as it stands, giving a URI with no scheme.
            return Uri.parse(getMainFile(id).absolutePath)
        }

        /**
         * length() is 0 for a missing file, so missing files and empty files both count as not
         * downloaded.
         */
        fun isFileDownloaded(id: String) = getMainFile(id).length() > 0
    }
}
