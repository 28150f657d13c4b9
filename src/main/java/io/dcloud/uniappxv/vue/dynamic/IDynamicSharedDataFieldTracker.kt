package io.dcloud.uniappxv.vue.dynamic

/**
 * Told of every shared data field a render reads, so the reading effect can be rerun when the
 * field changes.
 */
interface IDynamicSharedDataFieldTracker {
    fun track(data: IUniDynamicSharedData, fieldIndex: Int)
}
