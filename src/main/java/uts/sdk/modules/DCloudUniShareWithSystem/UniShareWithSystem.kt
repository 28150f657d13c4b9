/*
 * Builds an Android share intent from the script's share options and starts the system chooser
 * with it, reporting through the given callbacks. sendWithSystem picks a builder by type. The file
 * builders resolve paths to files (localFiles), turn those into content URIs (shareUri) and choose
 * one MIME type (mimeOf). Any problem found while building is thrown as ShareFailure with a
 * per-kind code and is caught in one place in sendWithSystem.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import io.dcloud.uniapp.IUniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject
import java.io.File

open class ShareWithSystemSuccess : UTSObject()

interface IShareWithSystemFail : IUniError

/** Thrown inside sendWithSystem when a given path can't be shared; carries the error code for it. */
private class ShareFailure(val errCode: Int, message: String?) : Exception(message)

/**
 * Sends the content to another app through the system's share sheet: text and links as
 * ACTION_SEND text/plain, one local file as ACTION_SEND with a content URI, several as
 * ACTION_SEND_MULTIPLE. Files outside DCFileProvider's roots are copied to the share cache first
 * (ShareWithSystemHook empties it at the next start).
 */
object UniShareWithSystem {
    /**
     * Built from the package name, so com.example.app gets the authority
     * com.example.app.dc.fileprovider.
     */
    private fun authority(context: Context): String = context.packageName + ".dc.fileprovider"

    /** The content URI DCFileProvider serves for file, copying it under external_cache/share when it lies outside the roots of res/xml/dc_file_provider.xml. */
    private fun shareUri(context: Context, file: File): Uri {
        // The first part of each pair is the path segment that names the root in the URI; a null
        // directory, such as a missing external one, is skipped below.
        val roots = listOf("files" to context.filesDir, "cache" to context.cacheDir,
            "external_files" to context.getExternalFilesDir(null), "external_cache" to context.externalCacheDir)
        // Canonical paths resolve ".." and links, so the prefix test compares resolved locations.
        val path = file.canonicalPath
        for ((name, dir) in roots) {
            val root = dir?.canonicalPath ?: continue
            // Adding the separator keeps a sibling such as files2/a from matching the root files.
            if (path.startsWith(root + File.separator)) {
                return Uri.Builder().scheme("content").authority(authority(context)).appendPath(name)
                    .appendEncodedPath(Uri.encode(path.substring(root.length + 1), "/")).build()
            }
        }
        // Uses the internal cache when no external cache is available.
        val shareDir = File(context.externalCacheDir ?: context.cacheDir, "share")
        shareDir.mkdirs()
        val copy = File(shareDir, file.name)
        // An earlier copy with the same name is replaced.
        file.copyTo(copy, overwrite = true)
        // The copy lies under a root, so this call returns from the loop.
        return shareUri(context, copy)
    }

    private fun localFiles(paths: List<String>, errCode: Int): List<File> {
        // An empty list fails with the kind's code and a null message.
        if (paths.isEmpty()) throw ShareFailure(errCode, null)
        return paths.map { p ->
            val file = File(if (p.startsWith("file://")) Uri.parse(p).path ?: p else UTSAndroid.convert2AbsFullPath(p))
            // Stops at the first path that is missing or is a directory, and uses that path as the
            // message.
            if (!file.isFile) throw ShareFailure(errCode, p)
            file
        }
    }

    private fun mimeOf(files: List<File>, fallback: String): String {
        val types = files.map { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension.lowercase()) ?: fallback }.distinct()
        return if (types.size == 1) types[0] else fallback
    }

    private fun fileIntent(context: Context, files: List<File>, fallbackMime: String): Intent {
        // shareUri may copy files here, before the intent exists.
        val uris = files.map { shareUri(context, it) }
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
        intent.type = mimeOf(files, fallbackMime)
        // Lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    private fun textIntent(text: String): Intent =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    private fun linkIntent(summary: String?, href: String): Intent {
        val uri = Uri.parse(href)
        if ((uri.scheme != "http" && uri.scheme != "https") || uri.host.isNullOrEmpty()) throw ShareFailure(1310604, href)
        return textIntent(if (summary.isNullOrEmpty()) href else summary + " " + href)
    }

    private fun imageIntent(context: Context, imageUrl: String?, imagePaths: UTSArray<String>?): Intent {
        val paths = ArrayList<String>()
        // imageUrl comes first, then imagePaths; if both are absent, localFiles fails with
        // 1310603.
        if (imageUrl != null) paths.add(imageUrl)
        if (imagePaths != null) paths.addAll(imagePaths)
        return fileIntent(context, localFiles(paths, 1310603), "image/*")
    }

    fun sendWithSystem(
        activity: Activity,
        type: String?,
        summary: String?,
        href: String?,
        imageUrl: String?,
        imagePaths: UTSArray<String>?,
        videoPaths: UTSArray<String>?,
        filePaths: UTSArray<String>?,
        audioPaths: UTSArray<String>?,
        success: () -> Unit,
        fail: (errCode: Number, errMsg: String?) -> Unit,
        complete: () -> Unit
    ) {
        // The intent is fully built, copies included, before any UI starts, so every path and copy
        // error reaches fail first.
        val intent = try {
            when (type) {
                "text" -> textIntent(summary ?: throw ShareFailure(1310601, null))
                "link" -> linkIntent(summary, href ?: throw ShareFailure(1310604, null))
                "image" -> imageIntent(activity, imageUrl, imagePaths)
                "video" -> fileIntent(activity, localFiles(videoPaths ?: UTSArray(), 1310605), "video/*")
                "audio" -> fileIntent(activity, localFiles(audioPaths ?: UTSArray(), 1310607), "audio/*")
                "file" -> fileIntent(activity, localFiles(filePaths ?: UTSArray(), 1310606), "*/*")
                // Without a known type the first content given decides, files before links and text
                else -> when {
                    // Only null is checked, so an empty imagePaths still picks images and then
                    // fails as empty.
                    imageUrl != null || imagePaths != null -> imageIntent(activity, imageUrl, imagePaths)
                    videoPaths != null -> fileIntent(activity, localFiles(videoPaths, 1310605), "video/*")
                    audioPaths != null -> fileIntent(activity, localFiles(audioPaths, 1310607), "audio/*")
                    filePaths != null -> fileIntent(activity, localFiles(filePaths, 1310606), "*/*")
                    href != null -> linkIntent(summary, href)
                    else -> textIntent(summary ?: "")
                }
            }
        } catch (e: ShareFailure) {
            // The message is the path or href at fault, or null when nothing was given.
            fail(e.errCode, e.message)
            return
        } catch (e: Exception) {
            // Any other error while building, such as a failed copy, reports 1310602.
            fail(1310602, e.message)
            return
        }
        try {
            // A null title leaves the chooser with the system's default title.
            activity.startActivity(Intent.createChooser(intent, null))
        } catch (e: ActivityNotFoundException) {
            fail(1310602, e.message)
            return
        }
        // These run as soon as the chooser has started, not when the user picks an app.
        success()
        complete()
    }
}
