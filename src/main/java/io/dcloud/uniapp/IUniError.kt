package io.dcloud.uniapp

/** The error a uni API hands to fail: which API (subject), its code and message. */
interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}
