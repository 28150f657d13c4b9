/*
 * Re-exports requestSystemPermission from the DCloudUniRequestSystemPermission module as a
 * top-level property of this package.
 */
package io.dcloud.uniapp.extapi

val requestSystemPermission = uts.sdk.modules.DCloudUniRequestSystemPermission.requestSystemPermission;
