/*
 * Layout and scroll state of one parent container, consumed by the adjust-position planner.
 */
package uts.sdk.modules.DCloudUniForm

/**
 * 单个父级滚动容器的布局快照。
 */
open class UniAndroidAdjustPositionParentSnapshot {
	var index: Number = -1
	var y: Number = 0
	var height: Number = 0
	var scrollTop: Number = 0
	var scrollLeft: Number = 0
	var scrollHeight: Number = 0
}
