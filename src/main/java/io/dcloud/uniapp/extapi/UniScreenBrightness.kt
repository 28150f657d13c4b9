/*
 * Re-exports the screen brightness and keep-screen-on functions of DCloudUniScreenBrightness here.
 */
package io.dcloud.uniapp.extapi

val setScreenBrightness = uts.sdk.modules.DCloudUniScreenBrightness.setScreenBrightness

val getScreenBrightness = uts.sdk.modules.DCloudUniScreenBrightness.getScreenBrightness

val setKeepScreenOn = uts.sdk.modules.DCloudUniScreenBrightness.setKeepScreenOn
