/*
 * Reports storage state and sizes in bytes for the internal data partition and the primary
 * external storage, using a fresh StatFs on every property read. Each size is a block count times
 * the block size. The external figures fall back to 0 whenever the storage state is not mounted.
 */
package tech.seltabex.nbtraining.training.prefetch

import android.os.Environment
import android.os.StatFs

val isExternalMemoryAvailable: Boolean
    get() {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }


val totalInternalMemorySize: Long
    get() {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong

        // Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
        return totalBlocks * blockSize
    }


val availableInternalMemorySize: Long
    get() {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        // Counts only the blocks available to applications, which can be fewer than the free
        // blocks.
        val availableBlocks = stat.availableBlocksLong

        return availableBlocks * blockSize
    }


val internalMemoryBlockSize: Long
    get() {
        val path = Environment.getDataDirectory()
        val statFs = StatFs(path.path)
        return statFs.blockSizeLong
    }


val totalExternalMemorySize: Long
    get() {
        if (isExternalMemoryAvailable) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val totalBlocks = stat.blockCountLong

            return totalBlocks * blockSize
        } else {
            return 0
        }
    }


val availableExternalMemorySize: Long
    get() {
        if (isExternalMemoryAvailable) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong

            return availableBlocks * blockSize
        } else {
            return 0
        }
    }


/**
 * 1024 × 1024, for turning byte counts into megabytes.
 */
const val MB_SIZE_MULTIPLIER = 1048576L
const val TAG = "StorageHelperTAG"
