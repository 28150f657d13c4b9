package io.dcloud.uniappxv

import io.dcloud.uniappxv.activity.AppLaunchActivity

/**
 * 运行时重启请求。
 */
data class RuntimeRestartRequest(
  val requestId: Long,
  val app: UniApp2,
  var url: String?,
  val launchActivity: AppLaunchActivity,
  val requestedAtMillis: Long
)
