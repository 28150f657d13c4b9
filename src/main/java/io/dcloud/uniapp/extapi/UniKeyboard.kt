/*
 * Exposes the keyboard hide function and the keyboard height change subscribe and unsubscribe
 * functions as top-level values.
 */
package io.dcloud.uniapp.extapi

val hideKeyboard = uts.sdk.modules.DCloudUniKeyboard.hideKeyboard
val onKeyboardHeightChange = uts.sdk.modules.DCloudUniKeyboard.onKeyboardHeightChange
val offKeyboardHeightChange = uts.sdk.modules.DCloudUniKeyboard.offKeyboardHeightChange
