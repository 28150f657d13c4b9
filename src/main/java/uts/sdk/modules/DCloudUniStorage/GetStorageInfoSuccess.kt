package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/** keys: every kept key; currentSize and limitSize in KB. */
open class GetStorageInfoSuccess(
    open var keys: UTSArray<String>,
    open var currentSize: Number,
    open var limitSize: Number
) : UTSObject()
