package io.dcloud.uniapp

import io.dcloud.uts.UTSError

/** The base of the uni APIs' errors; its message is errMsg as it stands. */
open class UniError : UTSError, IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""
    open var data: Any? = null

    constructor() : super()

    constructor(errMsg: String) : super(errMsg) {
        this.errMsg = errMsg
    }

    constructor(errSubject: String, errCode: Number, errMsg: String) : super(errMsg) {
        this.errSubject = errSubject
        this.errCode = errCode
        this.errMsg = errMsg
    }

    override val message: String?
        get() = errMsg

    override var name: String = "UniError"
}
