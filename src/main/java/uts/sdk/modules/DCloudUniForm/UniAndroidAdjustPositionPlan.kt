package uts.sdk.modules.DCloudUniForm

import io.dcloud.uts.UTSArray

/**
 * `adjust-position` 的统一决策结果。
 *
 * 说明：
 * - `parentPlans` 按传入父级快照的顺序写入。
 * - `rootTranslateY` 为父级滚动承接后仍需由根节点平移的距离。
 */
open class UniAndroidAdjustPositionPlan {
	/**
	 * Parents without scroll room get no entry, so the indexes in parentPlans may have gaps.
	 */
	var shouldAdjust = false
	var parentPlans: UTSArray<UniAndroidAdjustPositionParentPlan> = UTSArray()
	var rootTranslateY: Number = 0
}
