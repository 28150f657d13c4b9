/*
 * Result and error types for the screen-brightness and keep-screen-on calls. Success classes carry
 * what each call hands back, and each fail interface has an Impl that builds a UniError from a
 * code and a message.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** value: the brightness in 0..1. */
open class GetScreenBrightnessSuccess(open var value: Number) : UTSObject()

open class SetScreenBrightnessSuccess : UTSObject()

open class SetKeepScreenOnSuccess(open var errMsg: String) : UTSObject()

interface GetScreenBrightnessFail : IUniError

interface SetScreenBrightnessFail : IUniError

interface SetKeepScreenOnFail : IUniError

/**
 * All three Impl classes pass SetScreenBrightnessUniErrorSubject as the subject, so errors from
 * get and keep-screen-on carry that subject too.
 */
open class GetScreenBrightnessFailImpl(errCode: Number, errMsg: String) :
    UniError(SetScreenBrightnessUniErrorSubject, errCode, errMsg), GetScreenBrightnessFail

open class SetScreenBrightnessFailImpl(errCode: Number, errMsg: String) :
    UniError(SetScreenBrightnessUniErrorSubject, errCode, errMsg), SetScreenBrightnessFail

open class SetKeepScreenOnFailImpl(errCode: Number, errMsg: String) :
    UniError(SetScreenBrightnessUniErrorSubject, errCode, errMsg), SetKeepScreenOnFail
