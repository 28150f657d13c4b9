/*
 * Asks UTSAndroid.quitApp to end the app and reports the outcome to the caller's callbacks. An
 * IllegalStateException becomes an ExitErrorImpl with code 12001 and "exit:fail" plus its message,
 * given to fail and then complete. Otherwise an ExitSuccess goes to success and then complete.
 */
package uts.sdk.modules.DCloudUniExit

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

open class ExitOptions(
    open var success: ((res: ExitSuccess) -> Unit)? = null,
    open var fail: ((res: IExitError) -> Unit)? = null,
    open var complete: ((res: Any?) -> Unit)? = null
) : UTSObject()

open class ExitSuccess(open var errMsg: String = "exit:ok") : UTSObject()

interface IExitError : IUniError

open class ExitErrorImpl(errMsg: String) : UniError("uni-exit", 12001, errMsg), IExitError

/** Quits the running app through the runtime; fails when no app is running. */
fun exit(options: ExitOptions?) {
    try {
        UTSAndroid.quitApp()
    } catch (e: IllegalStateException) {
        val error = ExitErrorImpl("exit:fail ${e.message}")
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
        // Returning here keeps success from running after fail.
        return
    }
    val result = ExitSuccess()
    options?.success?.invoke(result)
    options?.complete?.invoke(result)
}
