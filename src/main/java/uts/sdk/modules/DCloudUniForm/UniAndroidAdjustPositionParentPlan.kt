/*
 * Target scrollTop for one parent container, identified by its snapshot index.
 */
package uts.sdk.modules.DCloudUniForm

/**
 * 单个父级滚动容器的目标 `scrollTop`。
 */
open class UniAndroidAdjustPositionParentPlan {
	var index: Number = -1
	var scrollTop: Number = 0
}
