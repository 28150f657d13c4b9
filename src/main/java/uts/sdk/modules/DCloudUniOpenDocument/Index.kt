package uts.sdk.modules.DCloudUniOpenDocument

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.UTSObject
import java.io.File

typealias OpenDocumentErrorCode = Number

val OpenDocumentUniErrorSubject: String = "uni-openDocument"

/** Error codes of openDocument: the file is missing, or no app on the device views it. */
val OpenDocumentUniErrors = mapOf<Int, String>(
    1300601 to "File not found",
    1300602 to "No app can open the file"
)

open class OpenDocumentOptions(
    var filePath: String,
    var fileType: String? = null,
    var success: ((res: OpenDocumentSuccess) -> Unit)? = null,
    var fail: ((res: IOpenDocumentError) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

open class OpenDocumentSuccess : UTSObject()

interface IOpenDocumentError : IUniError

open class OpenDocumentErrorImpl(errCode: OpenDocumentErrorCode, reason: String? = null) : UniError(), IOpenDocumentError {
    init {
        this.errSubject = OpenDocumentUniErrorSubject
        this.errCode = errCode
        val base = OpenDocumentUniErrors[errCode.toInt()] ?: ""
        this.errMsg = if (reason != null) "$base, the reason: $reason" else base
    }
}

/** Listed in BuildConfig.UTSHooksClassArray and started with the app; the module keeps nothing at start. */
class UniOpenDocumentHookProxy : UTSAndroidHookProxy {
    override fun onCreate(application: Application) {
    }
}

/** The app's FileProvider authority, declared in the manifest. */
private fun fileProviderAuthority(context: Context): String = context.packageName + ".dc.fileprovider"

/** The content URI DCFileProvider serves for file, under the roots of res/xml/dc_file_provider.xml; null outside them. */
internal fun contentUriFor(context: Context, file: File): Uri? {
    val path = file.canonicalPath
    val roots = listOf("files" to context.filesDir, "cache" to context.cacheDir,
        "external_files" to context.getExternalFilesDir(null), "external_cache" to context.externalCacheDir)
    for ((name, dir) in roots) {
        val root = dir?.canonicalPath ?: continue
        if (path.startsWith(root + File.separator)) {
            return Uri.Builder().scheme("content").authority(fileProviderAuthority(context))
                .appendPath(name).appendEncodedPath(Uri.encode(path.substring(root.length + 1), "/")).build()
        }
    }
    return null
}

/** The MIME type for fileType (an extension such as "pdf"), else for the file's own extension. */
private fun mimeTypeOf(file: File, fileType: String?): String {
    val ext = (if (!fileType.isNullOrEmpty()) fileType else file.extension).lowercase()
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
}

/** Opens the local file filePath in a viewer app through ACTION_VIEW and the app's FileProvider. */
val openDocument: (options: OpenDocumentOptions?) -> Unit = fun(options: OpenDocumentOptions?) {
    if (options == null) return
    val failWith = fun(code: Int, reason: String?) {
        val err = OpenDocumentErrorImpl(code, reason)
        options.fail?.invoke(err)
        options.complete?.invoke(err)
    }
    val context: Context = UTSAndroid.getUniActivity() ?: UTSAndroid.getAppContext() ?: return
    val file = File(UTSAndroid.convert2AbsFullPath(options.filePath))
    if (!file.isFile) {
        failWith(1300601, options.filePath)
        return
    }
    val uri = contentUriFor(context, file) ?: try {
        contentUriFor(context, file.copyTo(File(context.cacheDir, "uni-openDocument" + File.separator + file.name), true))!!
    } catch (e: Exception) {
        failWith(1300601, e.message)
        return
    }
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setDataAndType(uri, mimeTypeOf(file, options.fileType))
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        failWith(1300602, e.message)
        return
    }
    val res = OpenDocumentSuccess()
    options.success?.invoke(res)
    options.complete?.invoke(res)
}
