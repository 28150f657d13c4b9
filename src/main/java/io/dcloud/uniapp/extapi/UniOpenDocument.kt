/*
 * Re-exports DCloudUniOpenDocument's openDocument as a top-level value in this package.
 */
package io.dcloud.uniapp.extapi

val openDocument = uts.sdk.modules.DCloudUniOpenDocument.openDocument
