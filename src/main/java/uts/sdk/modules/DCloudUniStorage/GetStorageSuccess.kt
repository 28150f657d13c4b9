package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSObject

/** data is the kept value with its JSON kind: String, Number, Boolean, UTSJSONObject or UTSArray. */
open class GetStorageSuccess(open var data: Any?) : UTSObject()
