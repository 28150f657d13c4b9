package io.dcloud.uniapp

import io.dcloud.uts.UTSError

/**
 * The base of the API errors; it is also a throwable carrying errMsg as its message.
 */
open class UniError : UTSError, IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""

    constructor() : super()

    constructor(errMsg: String) : super(errMsg) {
        this.errMsg = errMsg
    }

    constructor(errSubject: String, errCode: Number, errMsg: String) : super(errMsg) {
        this.errSubject = errSubject
        this.errCode = errCode
        this.errMsg = errMsg
    }

    override var name: String = "UniError"
}
