/*
 * Gives a page the same dynamic shared-data handling as the component. A UniDynamicSharedDataState
 * owns field values and flags, render and text-layout calls are forwarded to it, and _setData
 * queues jobs under the changed field's cached string key. Unlike the component, this class is
 * final and does not keep a _scope of its own. It also declares job flushing and rendering as
 * native methods.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataState
import io.dcloud.uniappxv.vue.dynamic_adapter.createTemplateRenderKotlinElementHostBindings
import io.dcloud.uniappxv.vue.dynamic_adapter.createTemplateRenderNativeViewHostBindings
import io.dcloud.uniappxv.vue.dynamic_adapter.createTemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.dynamic_adapter.normalizeTemplateRenderElementBlock
import io.dcloud.uniappxv.vue.dynamic_adapter.normalizeTemplateRenderNativeViewBlock

class UniDynamicSharedDataPage(
    pageId: Any,
    val dynamicOptions: UniDynamicSharedDataComponentOptions,
) : UniSharedDataPage(pageId, dynamicOptions.toSharedDataComponentOptions()),
    IUniDynamicSharedData {

    /**
     * This must come before the init block, which reads the class definition's field count from
     * it.
     */
    private val dynamicState = UniDynamicSharedDataState(this, dynamicStateOptions(dynamicOptions))

    init {
        // Caches string keys for every field id this page's definition declares, up to id 65535.
        ensureUniDynamicSharedDataFieldKeys(dynamicState.classDefinition.fieldCount)
    }

    override val reactiveTrackTarget: Any
        get() = this

    /**
     * Each of the three bindings is created on its first resolve call with no locking and reused
     * on later calls.
     */
    private val kotlinElementHostBindings by lazy(LazyThreadSafetyMode.NONE) {
        createTemplateRenderKotlinElementHostBindings(this)
    }

    private val nativeViewHostBindings by lazy(LazyThreadSafetyMode.NONE) {
        createTemplateRenderNativeViewHostBindings(this)
    }

    private val textLayoutHostBindings by lazy(LazyThreadSafetyMode.NONE) {
        createTemplateRenderTextLayoutHostBindings(this)
    }

    override fun resolveKotlinElementHostBindings(): ITemplateRenderKotlinElementHostBindings {
        return kotlinElementHostBindings
    }

    override fun resolveNativeViewHostBindings(): ITemplateRenderNativeViewHostBindings {
        return nativeViewHostBindings
    }

    override fun resolveTextLayoutHostBindings(): ITemplateRenderTextLayoutHostBindings {
        return textLayoutHostBindings
    }

    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        // When no metadata matches, the call fails with an IllegalStateException rather than
        // returning quietly.
        dynamicState.createTextLayout(fid, eid, nodeId)
            ?: error("Dynamic textLayout metadata not found: fid=$fid, eid=$eid, nodeId=$nodeId")
    }

    override fun _renderKotlinElement(): Any {
        return normalizeTemplateRenderElementBlock(dynamicState.renderKotlinElement())
    }

    override fun _renderNativeView(): Any {
        return normalizeTemplateRenderNativeViewBlock(dynamicState.renderNativeView())
    }

    override fun _resetFlags() {
        // The inherited flags are cleared first, then the dynamic state's.
        super._resetFlags()
        dynamicState.resetFlags()
    }

    override fun requireSupportedRenderer(flags: Int) {
        // Uses IUniDynamicSharedData's default implementation instead of the superclass's.
        super<IUniDynamicSharedData>.requireSupportedRenderer(flags)
    }

    override fun getFlatten(): Int {
        return get_flatten()
    }

    override fun getFlag(id: Int): Int {
        return dynamicState.getFlag(id)
    }

    override fun getField(id: Int): Any? {
        return dynamicState.getField(id)
    }

    fun _setData(id: Int, value: Any?) {
        // When setField returns false, nothing is queued. Otherwise the id maps to its decimal
        // key, for example 12 to "12", and jobs are queued for that key.
        if (dynamicState.setField(id, value)) {
            val key = getUniDynamicSharedDataFieldKey(id)
            _queueJobs(key)
        }
    }

    /**
     * The body is native, so the call throws UnsatisfiedLinkError if no native implementation is
     * bound.
     */
    external override fun nativeFlushJobsNative()

    external override fun nativeRenderNative()

}
