/*
 * Keeps the privacy consent in UTSAndroid and tells registered listeners when it changes. Agreeing
 * and resetting both go through changePrivacyAgree, which returns early when the value is
 * unchanged. needAuthorization is always the inverse of consent.
 */
package uts.sdk.modules.DCloudUniPrivacy

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

open class GetPrivacySettingOptions(
    open var success: ((res: GetPrivacySettingSuccessResult) -> Unit)? = null,
    open var fail: ((res: Any) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

/** needAuthorization: the user has not yet agreed to the privacy statement. */
open class GetPrivacySettingSuccessResult(open var needAuthorization: Boolean) : UTSObject()

open class PrivacyChangeResult(open var needAuthorization: Boolean) : UTSObject()

private val privacyListeners = Map<Number, (res: PrivacyChangeResult) -> Unit>()
/**
 * Pre-incremented, so ids start at 1 and are never reused.
 */
private var nextPrivacyListenerId = 0

private fun changePrivacyAgree(agree: Boolean) {
    // The consent is kept by UTSAndroid, which the device-info reads check; listeners hear only a
    // real change.
    if (UTSAndroid.isPrivacyAgree() == agree) return
    UTSAndroid.setPrivacyAgree(agree)
    val result = PrivacyChangeResult(!agree)
    // Iterates a copy, so a listener that calls offPrivacyAuthorizationChange does not alter the
    // map mid-loop.
    ArrayList(privacyListeners.values).forEach { it(result) }
}

val getPrivacySetting: (options: GetPrivacySettingOptions) -> Unit = fun(options) {
    val result = GetPrivacySettingSuccessResult(!UTSAndroid.isPrivacyAgree())
    options.success?.invoke(result)
    options.complete?.invoke(result)
}

val agreePrivacyAuthorization: () -> Unit = fun() {
    changePrivacyAgree(true)
}

val resetPrivacyAuthorization: () -> Unit = fun() {
    changePrivacyAgree(false)
}

val onPrivacyAuthorizationChange: (callback: (res: PrivacyChangeResult) -> Unit) -> Number = fun(callback): Number {
    val id = ++nextPrivacyListenerId
    privacyListeners[id] = callback
    return id
}

val offPrivacyAuthorizationChange: (id: Number) -> Unit = fun(id) {
    // Keys are matched by toInt, so an id passed back as another Number type, such as 1.0 for 1,
    // still removes the listener; filter collects the keys before any are removed.
    privacyListeners.keys.filter { it.toInt() == id.toInt() }.forEach { privacyListeners.remove(it) }
}
