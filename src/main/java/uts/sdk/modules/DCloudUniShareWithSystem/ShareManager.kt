/*
 * Keeps the options of the latest shareWithSystem call in a shared companion slot. It reports each
 * result to them, passing one result object first to the specific callback and then to complete.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

public open class ShareManager {
    companion object {
        var options: ShareWithSystemOptions? = null
        /**
         * If no options have been stored yet, every callback call here is skipped.
         */
        public fun failedAction(errCode: ShareWithSystemErrorCode, errMsg: String?): Unit {
            val fail =  ShareWithSystemFailImpl(errCode, errMsg)
            options?.fail?.invoke(fail)
            options?.complete?.invoke(fail)
        }

        public fun successAction(): Unit {
            val success = ShareWithSystemSuccess()
            options?.success?.invoke(success)
            options?.complete?.invoke(success)
        }
    }
}
