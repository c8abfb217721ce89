/*
 * Checks a file against an expected MD5 digest. calculateMD5 streams the file through
 * MessageDigest in 4096-byte chunks and yields lowercase hex, and checkMD5 compares that
 * case-sensitively with the expected value.
 */
package tech.seltabex.nbtraining.training.prefetch

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

private fun calculateMD5(file: File): String {
    val digest = MessageDigest.getInstance("MD5")
    FileInputStream(file).use { fis ->
        val byteArray = ByteArray(4096)
        var bytesCount: Int

        while (true) {
            bytesCount = fis.read(byteArray)

            if (bytesCount <= 0) break

            digest.update(byteArray, 0, bytesCount)
        }

        val bytes = digest.digest()

        // Left-pad the hex digest with zeros to 32 characters
        return String.format("%32s", BigInteger(1, bytes).toString(16)).replace(' ', '0')
    }
}

 fun checkMD5(md5: String?, file: File): Boolean {
    // A null or empty expected digest skips hashing and counts as a match.
    if (md5.isNullOrEmpty()) {
        return true
    }

    val calculatedDigest = calculateMD5(file)
    return TextUtils.equals(md5, calculatedDigest)
}
