/*
 * Extracts a zip archive into a directory and packs an array of files into one archive, using 1
 * MiB buffers throughout. Directory creation, the mapping of entries to target files and the
 * adding of files to an archive are done by ZipArchive. ZipUtil itself only opens and closes the
 * streams and drives the loop over entries.
 */
package io.dcloud.uniappxv.utils

import io.dcloud.uniappxv.ZipArchive
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object ZipUtil {
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(file: File, s: String) {
        val outputDir = File(s)
        ZipArchive.ensureDirectory(outputDir)
        // Every entry is resolved against the canonical form of the output directory.
        val canonicalOutputDir = outputDir.canonicalFile
        ZipInputStream(BufferedInputStream(FileInputStream(file), 1048576)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val entryFile = ZipArchive.resolveZipEntry(canonicalOutputDir, entry)
                if (entry.isDirectory) {
                    ZipArchive.ensureDirectory(entryFile)
                } else {
                    ZipArchive.ensureDirectory(entryFile.parentFile)
                    // Each file entry is written through its own stream, which is closed before
                    // the next entry is read.
                    BufferedOutputStream(FileOutputStream(entryFile), 1048576).use { fos ->
                        zis.copyTo(fos, 1048576)
                    }
                }
                // Closing the entry moves the stream past any unread data, ready for nextEntry.
                zis.closeEntry()
                entry = zis.nextEntry
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun zipFiles(files:Array<File>, combinedZipFile: File) {
        ZipArchive.ensureDirectory(combinedZipFile.parentFile)
        // use closes the stream, which finishes the archive even when addToZip throws.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(combinedZipFile), 1048576)).use { outputStream ->
            for (filePath in files.filterNotNull()) {
                ZipArchive.addToZip(filePath, outputStream, "")
            }
        }
    }
}
