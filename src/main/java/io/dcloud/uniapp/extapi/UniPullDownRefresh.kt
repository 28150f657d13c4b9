/*
 * Re-exports the module's start and stop pull-down refresh functions at package level.
 */
package io.dcloud.uniapp.extapi

val startPullDownRefresh = uts.sdk.modules.DCloudUniPullDownRefresh.startPullDownRefresh
val stopPullDownRefresh = uts.sdk.modules.DCloudUniPullDownRefresh.stopPullDownRefresh
