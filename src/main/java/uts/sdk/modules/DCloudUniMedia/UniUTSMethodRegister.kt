/*
 * Converts the loosely typed option objects sent from the JS side of the _uni-media module into
 * typed option classes, then routes each call to the matching media function. registerUTSMethod
 * installs one dispatcher. For each call it checks the method id and the argument count, hands the
 * single argument to the matching createUTS…Options factory and passes the result on. Each factory
 * copies the plain fields with casts and turns the success, fail and complete entries into Kotlin
 * functions. Each wrapper is made once per UTSCallback and stored in its fnJS field, so later
 * calls that pass the same callback reuse the same wrapper.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Holds no instance state. All the work is done by the companion object's functions, which share
 * nothing except the fnJS cache kept on each UTSCallback they receive.
 */
open class UniUTSMethodRegister {
    companion object {
        /**
         * Builds ChooseFileOptions from a JS object. Plain fields use nullable casts, so a missing
         * key or a null value gives null, while a value of another type throws ClassCastException.
         * The UTSArray casts cannot check element types, because generics are erased on the JVM.
         */
        fun createUTSChooseFileOptions(options: UTSJSONObject): ChooseFileOptions {
            val count = options.get("count") as Number?
            val type = options.get("type") as String?
            val extension = options.get("extension") as UTSArray<String>?
            val sizeType = options.get("sizeType")
            val sourceType = options.get("sourceType") as UTSArray<String>?

            // The native wrapper of a JS callback is created once and cached on the callback
            val success: ((ChooseFileSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                // A key that exists but holds null counts as absent, so success stays null. When
                // present, the value must be a UTSCallback or the cast throws. A null fnJS means
                // no wrapper has been made for this callback yet.
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    // The wrapper looks the key up again each time it runs instead of capturing
                    // the callback, so it forwards the result to whatever UTSCallback the options
                    // object holds at that moment.
                    val callback: (ChooseFileSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    // Storing the wrapper on the UTSCallback means a later call with the same
                    // callback gets back the identical Kotlin function instead of a new one. For
                    // example, the same JS function passed to two chooseFile calls yields one
                    // wrapper.
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                // This cast is unchecked: on the JVM it only confirms that fnJS is a one-argument
                // function. A wrapper cached earlier under another result type therefore passes
                // too, and it still works because the wrapper hands its argument to invoke
                // untyped.
                success = fnJS as (ChooseFileSuccess) -> Unit
            } else {
                success = null
            }

            // fail goes through the same steps as success, with IMediaError as the argument type.
            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            // complete is built by the shared helper, which applies the same presence test and
            // fnJS cache as the inline code above.
            val complete = createUTSCompleteCallback(options)

            // The values are passed by position, so this order must match the parameter order of
            // the ChooseFileOptions constructor.
            return ChooseFileOptions(count, type, extension, sizeType, sourceType, success, fail, complete)
        }

        /** The complete callback, wrapped and cached on its UTSCallback like success and fail; null when absent. */
        private fun createUTSCompleteCallback(options: UTSJSONObject): ((Any) -> Unit)? {
            // Presence is checked first, so an absent key and an explicit null both return null
            // before the UTSCallback cast, which would throw on null.
            if (!options.hasOwnProperty("complete") || options.get("complete") == null) return null
            var fnJS = (options.get("complete") as UTSCallback).fnJS
            if (fnJS == null) {
                val callback: (Any) -> Unit = { res ->
                    (options.get("complete") as UTSCallback).invoke(res)
                }
                fnJS = callback
                (options.get("complete") as UTSCallback).fnJS = fnJS
            }
            // Later calls with the same callback return this same function, because fnJS is no
            // longer null after the first call.
            return fnJS as (Any) -> Unit
        }

        /**
         * width and height are required: their non-null casts throw when the key is missing or
         * null. quality and resize may be absent.
         */
        fun createUTSChooseImageCropOptions(options: UTSJSONObject): ChooseImageCropOptions {
            val width = options.get("width") as Number
            val height = options.get("height") as Number
            val quality = options.get("quality") as Number?
            val resize = options.get("resize") as Boolean?
            return ChooseImageCropOptions(width, height, quality, resize)
        }

        /**
         * Builds ChooseImageOptions the same way as createUTSChooseFileOptions, with one extra
         * step: a nested crop object is converted through createUTSChooseImageCropOptions.
         */
        fun createUTSChooseImageOptions(options: UTSJSONObject): ChooseImageOptions {
            val pageOrientation = options.get("pageOrientation") as String?
            val albumMode = options.get("albumMode") as String?
            val count = options.get("count") as Number?
            val sizeType = options.get("sizeType") as UTSArray<String>?
            val sourceType = options.get("sourceType") as UTSArray<String>?
            val extension = options.get("extension") as UTSArray<String>?
            val crop = if (options.hasOwnProperty("crop") && options.get("crop") != null) {
                // Reached only when crop is present and not null. The value must be a
                // UTSJSONObject, and inside it width and height must be set, or the crop factory
                // throws.
                createUTSChooseImageCropOptions((options.get("crop") as UTSJSONObject))
            } else {
                null
            }

            // success for chooseImage uses the same presence test and fnJS cache as in
            // createUTSChooseFileOptions, typed to ChooseImageSuccess.
            val success: ((ChooseImageSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (ChooseImageSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (ChooseImageSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            // complete is wrapped inline here rather than through createUTSCompleteCallback, but
            // the steps and the caching on fnJS are the same.
            val complete: ((Any) -> Unit)?
            if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                var fnJS = (options.get("complete") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (Any) -> Unit = { res ->
                        (options.get("complete") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("complete") as UTSCallback).fnJS = fnJS
                }
                complete = fnJS as (Any) -> Unit
            } else {
                complete = null
            }

            return ChooseImageOptions(pageOrientation, albumMode, count, sizeType, sourceType, extension, crop, success, fail, complete)
        }

        /**
         * success, fail and complete go through the cached UTSCallback wrapper.
         */
        fun createUTSChooseVideoOptions(options: UTSJSONObject): ChooseVideoOptions {
            // This object has no crop entry, and all seven plain fields are optional: each gives
            // null when its key is missing or null.
            val pageOrientation = options.get("pageOrientation") as String?
            val albumMode = options.get("albumMode") as String?
            val sourceType = options.get("sourceType") as UTSArray<String>?
            val compressed = options.get("compressed") as Boolean?
            val maxDuration = options.get("maxDuration") as Number?
            val camera = options.get("camera") as String?
            val extension = options.get("extension") as UTSArray<String>?

            val success: ((ChooseVideoSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (ChooseVideoSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (ChooseVideoSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            // complete follows the same caching rule as success and fail. An absent key yields null.
            val complete = createUTSCompleteCallback(options)
            return ChooseVideoOptions(pageOrientation, albumMode, sourceType, compressed, maxDuration, camera, extension, success, fail, complete)
        }

        /**
         * src is the only required field; its non-null cast throws if the key is missing or null.
         * width and height are read as strings here, while compressedWidth and compressedHeight
         * are read as numbers.
         */
        fun createUTSCompressImageOptions(options: UTSJSONObject): CompressImageOptions {
            val src = options.get("src") as String
            val quality = options.get("quality") as Number?
            val rotate = options.get("rotate") as Number?
            val width = options.get("width") as String?
            val height = options.get("height") as String?
            val compressedHeight = options.get("compressedHeight") as Number?
            val compressedWidth = options.get("compressedWidth") as Number?

            val success: ((CompressImageSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (CompressImageSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (CompressImageSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            val complete = createUTSCompleteCallback(options)
            // Values are passed by position, so compressedHeight goes ahead of compressedWidth
            // here. Any reordering must follow the constructor.
            return CompressImageOptions(src, quality, rotate, width, height, compressedHeight, compressedWidth, success, fail, complete)
        }

        /**
         * Builds CompressVideoOptions. src is required; quality is an optional string, and
         * bitrate, fps and resolution are optional numbers.
         */
        fun createUTSCompressVideoOptions(options: UTSJSONObject): CompressVideoOptions {
            val src = options.get("src") as String
            val quality = options.get("quality") as String?
            val bitrate = options.get("bitrate") as Number?
            val fps = options.get("fps") as Number?
            val resolution = options.get("resolution") as Number?

            val success: ((CompressVideoSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (CompressVideoSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (CompressVideoSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            val complete = createUTSCompleteCallback(options)
            return CompressVideoOptions(src, quality, bitrate, fps, resolution, success, fail, complete)
        }

        /**
         * Needs only src plus the three callbacks. A missing src throws before any callback is
         * wrapped, because src is read first.
         */
        fun createUTSGetImageInfoOptions(options: UTSJSONObject): GetImageInfoOptions {
            val src = options.get("src") as String

            val success: ((GetImageInfoSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (GetImageInfoSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (GetImageInfoSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            val complete = createUTSCompleteCallback(options)
            return GetImageInfoOptions(src, success, fail, complete)
        }

        /**
         * Same shape as createUTSGetImageInfoOptions, with GetVideoInfoSuccess as the success
         * argument type.
         */
        fun createUTSGetVideoInfoOptions(options: UTSJSONObject): GetVideoInfoOptions {
            val src = options.get("src") as String

            val success: ((GetVideoInfoSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (GetVideoInfoSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (GetVideoInfoSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            val complete = createUTSCompleteCallback(options)
            return GetVideoInfoOptions(src, success, fail, complete)
        }

        /**
         * filePath is required and is read before the callbacks, so a missing or null filePath
         * throws before any fnJS cache is written.
         */
        fun createUTSSaveImageToPhotosAlbumOptions(options: UTSJSONObject): SaveImageToPhotosAlbumOptions {
            val filePath = options.get("filePath") as String

            val success: ((SaveImageToPhotosAlbumSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (SaveImageToPhotosAlbumSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (SaveImageToPhotosAlbumSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            val complete = createUTSCompleteCallback(options)
            return SaveImageToPhotosAlbumOptions(filePath, success, fail, complete)
        }

        /**
         * Mirrors the image version: a required filePath, then the three cached callbacks.
         */
        fun createUTSSaveVideoToPhotosAlbumOptions(options: UTSJSONObject): SaveVideoToPhotosAlbumOptions {
            val filePath = options.get("filePath") as String

            val success: ((SaveVideoToPhotosAlbumSuccess) -> Unit)?
            if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (SaveVideoToPhotosAlbumSuccess) -> Unit = { res ->
                        (options.get("success") as UTSCallback).invoke(res)
                    }
                    fnJS = callback
                    (options.get("success") as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (SaveVideoToPhotosAlbumSuccess) -> Unit
            } else {
                success = null
            }

            val fail: ((IMediaError) -> Unit)?
            if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (IMediaError) -> Unit = { err ->
                        (options.get("fail") as UTSCallback).invoke(err)
                    }
                    fnJS = callback
                    (options.get("fail") as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (IMediaError) -> Unit
            } else {
                fail = null
            }

            val complete = createUTSCompleteCallback(options)
            return SaveVideoToPhotosAlbumOptions(filePath, success, fail, complete)
        }

        /**
         * UTSAutoRegister marks this for automatic registration. The function only installs the
         * dispatcher under the module name _uni-media; no media work happens until a call arrives
         * through UTSBridge.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            // Dispatches a call from the JS side by its method id
            UTSBridge.registerUTSMethod("_uni-media", dispatch@{ methodId, parameters ->
                if (numberEquals(methodId, 0)) {
                    // Each id accepts exactly one argument, the options object. Zero or two
                    // arguments throw a UTSError that names the API and the count, for example
                    // "chooseImage parameters length error, got 2 parameters".
                    if (parameters.size != 1) {
                        throw UTSError("chooseImage parameters length error, got ${parameters.size} parameters")
                    }
                    // The single argument must be a UTSJSONObject, or this cast throws before
                    // chooseImage runs. Any exception from the factory also propagates out of the
                    // dispatcher.
                    val options = createUTSChooseImageOptions(parameters[0] as UTSJSONObject);
                    chooseImage(options);
                    // The value returned by chooseImage is not used, and the dispatcher yields
                    // Unit. Anything JS receives afterwards has to come through the wrapped
                    // callbacks.
                    return@dispatch Unit
                }
                // Ids are tested one after another from 0 to 8. Each branch returns, so at most
                // one runs per call; for example, id 1 builds ChooseFileOptions and calls
                // chooseFile.
                if (numberEquals(methodId, 1)) {
                    if (parameters.size != 1) {
                        throw UTSError("chooseFile parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSChooseFileOptions(parameters[0] as UTSJSONObject);
                    chooseFile(options);
                    return@dispatch Unit
                }
                // Id 2 maps to getImageInfo and id 3 to saveImageToPhotosAlbum. The ids are fixed
                // numbers and must stay in step with the JS side that sends them.
                if (numberEquals(methodId, 2)) {
                    if (parameters.size != 1) {
                        throw UTSError("getImageInfo parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSGetImageInfoOptions(parameters[0] as UTSJSONObject);
                    getImageInfo(options);
                    return@dispatch Unit
                }
                if (numberEquals(methodId, 3)) {
                    if (parameters.size != 1) {
                        throw UTSError("saveImageToPhotosAlbum parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSSaveImageToPhotosAlbumOptions(parameters[0] as UTSJSONObject);
                    saveImageToPhotosAlbum(options);
                    return@dispatch Unit
                }
                // Ids 4 and 5 cover compressImage and chooseVideo. The ids do not follow the order
                // of the factory functions above.
                if (numberEquals(methodId, 4)) {
                    if (parameters.size != 1) {
                        throw UTSError("compressImage parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSCompressImageOptions(parameters[0] as UTSJSONObject);
                    compressImage(options);
                    return@dispatch Unit
                }
                if (numberEquals(methodId, 5)) {
                    if (parameters.size != 1) {
                        throw UTSError("chooseVideo parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSChooseVideoOptions(parameters[0] as UTSJSONObject);
                    chooseVideo(options);
                    return@dispatch Unit
                }
                // Ids 6 to 8 handle getVideoInfo, saveVideoToPhotosAlbum and compressVideo, the
                // last of the nine known ids.
                if (numberEquals(methodId, 6)) {
                    if (parameters.size != 1) {
                        throw UTSError("getVideoInfo parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSGetVideoInfoOptions(parameters[0] as UTSJSONObject);
                    getVideoInfo(options);
                    return@dispatch Unit
                }
                if (numberEquals(methodId, 7)) {
                    if (parameters.size != 1) {
                        throw UTSError("saveVideoToPhotosAlbum parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSSaveVideoToPhotosAlbumOptions(parameters[0] as UTSJSONObject);
                    saveVideoToPhotosAlbum(options);
                    return@dispatch Unit
                }
                if (numberEquals(methodId, 8)) {
                    if (parameters.size != 1) {
                        throw UTSError("compressVideo parameters length error, got ${parameters.size} parameters")
                    }
                    val options = createUTSCompressVideoOptions(parameters[0] as UTSJSONObject);
                    compressVideo(options);
                    return@dispatch Unit
                }
                // Reached only when no branch matched. toString(10) writes the id in base 10, so a
                // call with id 9 fails with "methodId 9 not found in module _uni-media".
                throw UTSError("methodId " + methodId.toString(10) + " not found in module _uni-media");
            })
        }
    }
}
