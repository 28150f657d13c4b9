/*
 * Re-exports getElementById from the DCloudUniGetElementById module.
 */
package io.dcloud.uniapp.extapi

val getElementById = uts.sdk.modules.DCloudUniGetElementById.getElementById
