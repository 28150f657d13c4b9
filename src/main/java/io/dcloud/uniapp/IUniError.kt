package io.dcloud.uniapp

/**
 * The error an API reports through fail and complete: what failed (errSubject), a numeric code
 * and a message.
 */
interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}
