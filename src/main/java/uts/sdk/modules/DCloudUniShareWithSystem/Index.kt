/*
 * Exposes the system share entry point. shareWithSystem stores the options in ShareManager and
 * rejects a call that carries no content. It then passes every field to
 * UniShareWithSystem.sendWithSystem along with three callbacks. Failures go through
 * ShareManager.failedAction, which also fires complete; success and completion use the two helpers
 * below.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA

/**
 * Codes are plain numbers, and the known ones are the keys of ShareWithSystemUniErrors.
 */
typealias ShareWithSystemErrorCode = Number

val ShareWithSystemUniErrorSubject: String = "uni-shareWithSystem"

/**
 * Holds the base messages for codes 1310600 to 1310607. ShareWithSystemFailImpl looks its code up
 * here and uses an empty base for any other code.
 */
val ShareWithSystemUniErrors = Map<ShareWithSystemErrorCode, String>(
    _uA(
        _uA(
            1310600,
            "Cancel share"
        ),
        _uA(
            1310601,
            "Shared content can not be empty"
        ),
        _uA(
            1310602,
            "Failed to share"
        ),
        _uA(
            1310603,
            "Failed to load image paths"
        ),
        _uA(
            1310604,
            "Invalid herf"
        ),
        _uA(
            1310605,
            "Invalid video paths"
        ),
        _uA(
            1310606,
            "Invalid file paths"
        ),
        _uA(
            1310607,
            "Invalid audio paths"
        )
    )
)

val shareWithSystem: (options: ShareWithSystemOptions) -> Unit = fun(options: ShareWithSystemOptions): Unit {
    ShareManager.options = options
    // type is not part of this check, so a call that sets only type still fails with 1310601.
    if (
        options.href == null
        && options.imageUrl == null
        && options.imagePaths == null
        && options.summary == null
        && options.videoPaths == null
        && options.audioPaths == null
        && options.filePaths == null
    ) {
        // failedAction reads the options stored just above, so that store must come first. Both
        // fail and complete fire here.
        ShareManager.failedAction(1310601, null)
        return
    }
    val topActivity = UTSAndroid.getTopPageActivity()!!;
    UniShareWithSystem.sendWithSystem(topActivity,
        options.type,
        options.summary,
        options.href,
        options.imageUrl,
        options.imagePaths,
        options.videoPaths,
        options.filePaths,
        options.audioPaths,
        {
            shareWithSystemSuccess(options)
        },
        { errCode, errMsg ->
            ShareManager.failedAction(errCode, errMsg)
        },
        {
            shareWithSystemComplete(options)
        });
}

// Calls success directly rather than through ShareManager; complete comes only from
// shareWithSystemComplete.
fun shareWithSystemSuccess(options: ShareWithSystemOptions) {
    options.success?.invoke(ShareWithSystemSuccess())
}

fun shareWithSystemComplete(options: ShareWithSystemOptions) {
    options.complete?.invoke(Any())
}
