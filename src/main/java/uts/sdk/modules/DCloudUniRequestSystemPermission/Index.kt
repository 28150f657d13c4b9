package uts.sdk.modules.DCloudUniRequestSystemPermission

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class RequestSystemPermissionOptions(
    open var permissions: UTSArray<String>,
    open var success: ((res: RequestSystemPermissionSuccess) -> Unit)? = null,
    open var fail: ((res: RequestSystemPermissionFail) -> Unit)? = null,
    open var complete: ((res: Any?) -> Unit)? = null
) : UTSObject()

/** allRight: every permission asked for was granted; grantedList: those that were. */
open class RequestSystemPermissionSuccess(open var allRight: Boolean, open var grantedList: UTSArray<String>) : UTSObject()

/** doNotAskAgain: the system will not ask again; deniedList: the permissions refused. */
open class RequestSystemPermissionFail(open var doNotAskAgain: Boolean, open var deniedList: UTSArray<String>) : UTSObject()

/** Asks for Android runtime permissions from the page activity; without one, nothing is granted. */
val requestSystemPermission: (options: RequestSystemPermissionOptions) -> Unit = fun(options) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        val result = RequestSystemPermissionFail(false, UTSArray(options.permissions))
        options.fail?.invoke(result)
        options.complete?.invoke(result)
        return
    }
    UTSAndroid.requestSystemPermission(activity, options.permissions, fun(allRight: Boolean, grantedList: UTSArray<String>) {
        val result = RequestSystemPermissionSuccess(allRight, grantedList)
        options.success?.invoke(result)
        options.complete?.invoke(result)
    }, fun(doNotAskAgain: Boolean, deniedList: UTSArray<String>) {
        val result = RequestSystemPermissionFail(doNotAskAgain, deniedList)
        options.fail?.invoke(result)
        options.complete?.invoke(result)
    })
}
