/*
 * Declares the error type and the option and result classes of the media functions: choosing
 * images, videos and files, reading image and video info, saving to the photo album and
 * compressing. Each options class carries the call's parameters plus optional success, fail and
 * complete callbacks, and fail takes an IMediaError. MediaErrorImpl builds such an error from a
 * code of MediaUniErrors and always gives it the subject uni-media, so the code alone decides the
 * base text of the message.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * A plain Number; MediaErrorImpl converts it with toInt() before the lookup, so only the integer
 * part selects a text.
 */
typealias MediaErrorCode = Number

val MediaUniErrorSubject: String = "uni-media"

/** Error codes of the media functions. */
val MediaUniErrors = mapOf<Int, String>(
    1101001 to "user cancel",
    1101002 to "file not found",
    1101003 to "not an image",
    1101004 to "not a video",
    1101005 to "no page activity to pick from",
    1101006 to "failed to save",
    1101007 to "failed to read the picked file"
)

/**
 * The type that the fail callbacks of the options classes below receive.
 */
interface IMediaError : IUniError

open class MediaErrorImpl(errCode: MediaErrorCode, reason: String? = null) : UniError(), IMediaError {
    init {
        this.errSubject = MediaUniErrorSubject
        this.errCode = errCode
        // A code missing from MediaUniErrors gets no base text, so its message holds only the
        // reason part, if there is one.
        val base = MediaUniErrors[errCode.toInt()] ?: ""
        // The reason goes after the code's text: code 1101002 with reason "x" gives "file not
        // found, the reason: x"; without a reason the message is the base text alone.
        this.errMsg = if (reason != null) "$base, the reason: $reason" else base
    }
}

/**
 * Width and height are required; quality and resize may be left null.
 */
open class ChooseImageCropOptions(var width: Number, var height: Number, var quality: Number? = null, var resize: Boolean? = null) : UTSObject()

/**
 * sizeType, sourceType and extension are string lists; crop, when set, is a
 * ChooseImageCropOptions.
 */
open class ChooseImageOptions(
    var pageOrientation: String? = null, var albumMode: String? = null, var count: Number? = null,
    var sizeType: UTSArray<String>? = null, var sourceType: UTSArray<String>? = null, var extension: UTSArray<String>? = null,
    var crop: ChooseImageCropOptions? = null,
    var success: ((ChooseImageSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class ChooseImageTempFile(var path: String, var size: Number) : UTSObject()

/**
 * tempFilePaths and tempFiles are separate lists, and each file in tempFiles carries its path and
 * size.
 */
open class ChooseImageSuccess(var errSubject: String, var tempFilePaths: UTSArray<String>, var tempFiles: UTSArray<ChooseImageTempFile>) : UTSObject()

/**
 * Unlike in ChooseImageOptions, sizeType here is typed Any?.
 */
open class ChooseFileOptions(
    var count: Number? = null, var type: String? = null, var extension: UTSArray<String>? = null, var sizeType: Any? = null,
    var sourceType: UTSArray<String>? = null,
    var success: ((ChooseFileSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * Reuses ChooseImageTempFile for each entry of tempFiles.
 */
open class ChooseFileSuccess(var tempFilePaths: UTSArray<String>, var tempFiles: UTSArray<ChooseImageTempFile>) : UTSObject()

open class GetImageInfoOptions(
    var src: String,
    var success: ((GetImageInfoSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * orientation and type may be null; width, height and path are always set.
 */
open class GetImageInfoSuccess(var width: Number, var height: Number, var path: String, var orientation: String?, var type: String?) : UTSObject()

open class SaveImageToPhotosAlbumOptions(
    var filePath: String,
    var success: ((SaveImageToPhotosAlbumSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class SaveImageToPhotosAlbumSuccess(var path: String) : UTSObject()

/**
 * width and height are strings, while compressedWidth and compressedHeight are numbers.
 */
open class CompressImageOptions(
    var src: String, var quality: Number? = null, var rotate: Number? = null, var width: String? = null, var height: String? = null,
    var compressedHeight: Number? = null, var compressedWidth: Number? = null,
    var success: ((CompressImageSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class CompressImageSuccess(var tempFilePath: String) : UTSObject()

open class ChooseVideoOptions(
    var pageOrientation: String? = null, var albumMode: String? = null, var sourceType: UTSArray<String>? = null,
    var compressed: Boolean? = null, var maxDuration: Number? = null, var camera: String? = null, var extension: UTSArray<String>? = null,
    var success: ((ChooseVideoSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * Carries the chosen video's path, duration, size and pixel dimensions, none of them nullable.
 */
open class ChooseVideoSuccess(var tempFilePath: String, var duration: Number, var size: Number, var height: Number, var width: Number) : UTSObject()

open class GetVideoInfoOptions(
    var src: String,
    var success: ((GetVideoInfoSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * fps, bitrate, orientation and type may be null; duration, size and dimensions may not.
 */
open class GetVideoInfoSuccess(
    var orientation: String?, var type: String?, var duration: Number, var size: Number, var height: Number, var width: Number,
    var fps: Number?, var bitrate: Number?
) : UTSObject()

open class SaveVideoToPhotosAlbumOptions(
    var filePath: String,
    var success: ((SaveVideoToPhotosAlbumSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * Has no fields: success only signals that the save went through.
 */
open class SaveVideoToPhotosAlbumSuccess : UTSObject()

/**
 * quality is a string, while bitrate, fps and resolution are numbers.
 */
open class CompressVideoOptions(
    var src: String, var quality: String? = null, var bitrate: Number? = null, var fps: Number? = null, var resolution: Number? = null,
    var success: ((CompressVideoSuccess) -> Unit)? = null, var fail: ((IMediaError) -> Unit)? = null, var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * Carries the compressed file's path and its size.
 */
open class CompressVideoSuccess(var tempFilePath: String, var size: Number) : UTSObject()
