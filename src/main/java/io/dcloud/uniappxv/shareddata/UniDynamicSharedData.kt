/*
 * Fields and flags are delegated to a UniDynamicSharedDataState built from the options, which
 * loads the bundle's shared data class. Reads go straight to the state, while _setData writes to
 * it and queues jobs under the field's key when the value changes. The three host bindings are
 * made once per instance on first use, and rendering passes the state's output through the
 * normalize functions.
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

/**
 * Shared data that is neither a page nor a component (a v-for item, a nested object) whose fields
 * and flags come from a bundle's shared data class, as UniDynamicSharedDataComponent's do.
 */
open class UniDynamicSharedData(
    scope: UniSharedDataPage?,
    val dynamicOptions: UniDynamicSharedDataComponentOptions,
) : UniSharedData(scope), IUniDynamicSharedData {

    /**
     * A bundle the loader cannot return makes the load lambda in dynamicStateOptions throw an
     * IllegalStateException naming it.
     */
    private val dynamicState = UniDynamicSharedDataState(this, dynamicStateOptions(dynamicOptions))

    /**
     * This must follow the dynamicState initializer: Kotlin runs initializers in declaration
     * order, so placed above it this block would read an unset state.
     */
    init {
        ensureUniDynamicSharedDataFieldKeys(dynamicState.classDefinition.fieldCount)
    }

    override val reactiveTrackTarget: Any
        get() = this

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first call must not race on two threads.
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

    override fun resolveKotlinElementHostBindings(): ITemplateRenderKotlinElementHostBindings = kotlinElementHostBindings

    override fun resolveNativeViewHostBindings(): ITemplateRenderNativeViewHostBindings = nativeViewHostBindings

    override fun resolveTextLayoutHostBindings(): ITemplateRenderTextLayoutHostBindings = textLayoutHostBindings

    /**
     * Unknown ids throw an IllegalStateException with all three ids in the message.
     */
    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        dynamicState.createTextLayout(fid, eid, nodeId)
            ?: error("Dynamic textLayout metadata not found: fid=$fid, eid=$eid, nodeId=$nodeId")
    }

    override fun _renderKotlinElement(): Any = normalizeTemplateRenderElementBlock(dynamicState.renderKotlinElement())

    override fun _renderNativeView(): Any = normalizeTemplateRenderNativeViewBlock(dynamicState.renderNativeView())

    /**
     * The superclass's flags are cleared before the state's.
     */
    override fun _resetFlags() {
        super._resetFlags()
        dynamicState.resetFlags()
    }

    override fun getFlatten(): Int = dynamicOptions.flatten

    override fun getFlag(id: Int): Int = dynamicState.getFlag(id)

    override fun getField(id: Int): Any? = dynamicState.getField(id)

    /**
     * Jobs are queued under the field's decimal key only when the value changed.
     */
    open fun _setData(id: Int, value: Any?) {
        // setField returns true only on a change, so writing an equal value queues nothing.
        if (dynamicState.setField(id, value)) {
            _queueJobs(getUniDynamicSharedDataFieldKey(id))
        }
    }
}
