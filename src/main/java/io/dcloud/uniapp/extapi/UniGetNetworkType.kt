/*
 * Exposes the network type query and the network status change subscribe and unsubscribe functions
 * as top-level values.
 */
package io.dcloud.uniapp.extapi

val getNetworkType = uts.sdk.modules.DCloudUniGetNetworkType.getNetworkType
val onNetworkStatusChange = uts.sdk.modules.DCloudUniGetNetworkType.onNetworkStatusChange
val offNetworkStatusChange = uts.sdk.modules.DCloudUniGetNetworkType.offNetworkStatusChange
