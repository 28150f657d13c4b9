/*
 * Exposes the video module's createVideoContext at package level under the same name.
 */
package io.dcloud.uniapp.extapi

val createVideoContext = uts.sdk.modules.DCloudUniVideo.createVideoContext
