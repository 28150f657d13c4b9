/*
 * Success result for showing a modal, carrying the cancel and confirm flags, optional content and
 * a message that defaults to "showModal:ok".
 */
package uts.sdk.modules.DCloudUniModal

import kotlin.properties.Delegates

open class ShowModalSuccessImpl(cancel: Boolean,confirm: Boolean,content: String? = null,errMsg: String = "showModal:ok"): ShowModalSuccess {
    override lateinit var errMsg: String
    override var content: String? = null
    /**
     * With Delegates.notNull, a read before assignment throws; the init block assigns both flags,
     * so they are set once construction finishes.
     */
    override var cancel: Boolean by Delegates.notNull()
    override var confirm: Boolean by Delegates.notNull()
    init {
        this.errMsg = errMsg
        this.content = content
        this.cancel = cancel
        this.confirm = confirm
    }
}
