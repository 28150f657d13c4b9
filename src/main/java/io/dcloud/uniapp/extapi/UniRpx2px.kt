/*
 * Exposes the module's rpx2px function through a public top-level getter.
 */
package io.dcloud.uniapp.extapi

private val rpx2px = uts.sdk.modules.DCloudUniRpx2px.rpx2px

fun getRpx2px() = rpx2px
