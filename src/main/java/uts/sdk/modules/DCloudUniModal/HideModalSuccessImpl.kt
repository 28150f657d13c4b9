/*
 * Success result for hiding a modal, holding only a message that defaults to "hideModal:ok".
 */
package uts.sdk.modules.DCloudUniModal

open class HideModalSuccessImpl(errMsg: String = "hideModal:ok"): HideModalSuccess {
    override lateinit var errMsg: String
    init {
        this.errMsg = errMsg
    }
}
