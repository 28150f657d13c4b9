/*
 * Helpers for zip archives: creating directories, checking extracted entries for zip-slip, and
 * adding files recursively to a ZipOutputStream.
 */
package io.dcloud.uniappxv

import app.adapter.ErrorReporter
import app.common.CommonUtils
import app.prefs.PrefKeys
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream

internal object ZipArchive {
    fun ensureDirectory(directory: File?) {
        // A null directory is ignored, and a failed mkdirs is reported rather than thrown.
        if (directory != null && !directory.isDirectory && !directory.mkdirs()) {
            ErrorReporter.reportFailure(directory, "Failed to create directory: ")
        }
    }

    // Rejects entries whose canonical path leaves the destination directory.
    fun resolveZipEntry(destinationDir: File, entry: ZipEntry): File {
        val destination: File = File(destinationDir, entry.name).canonicalFile
        // The trailing separator stops a sibling such as /data/outside from passing as inside
        // /data/out. The equality test admits an entry that resolves to the directory itself.
        val root = PrefKeys.ensureTrailingSeparator(destinationDir.canonicalPath, File.separator)

        if (destination != destinationDir.canonicalFile && !destination.path.startsWith(root)) {
            throw ZipException("ZIP entry escapes destination directory: " + entry.name)
        }

        return destination
    }

    fun addToZip(file: File, zipOutputStream: ZipOutputStream, relativePath: String) {
        // Entry names join path parts with File.separator, and a blank relativePath gives just the
        // file name. Directories add no entry of their own, and a null listFiles result is
        // skipped.
        val currentPath = CommonUtils.concatThreeStrings(relativePath, if (relativePath.isBlank()) "" else File.separator, file.name)

        if (file.isDirectory) {
            file.listFiles()?.forEach { child ->
                addToZip(file = child, zipOutputStream = zipOutputStream, relativePath = currentPath)
            }
            return
        }

        zipOutputStream.putNextEntry(ZipEntry(currentPath))

        try {
            // Both the stream buffer and the copy use 1 MiB chunks, and closeEntry runs even when
            // reading fails.
            val inputStream = BufferedInputStream(FileInputStream(file), 1048576)
            inputStream.use {
                it.copyTo(zipOutputStream, 1048576)
            }
        } finally {
            zipOutputStream.closeEntry()
        }
    }
}
