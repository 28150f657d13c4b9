/*
 * Runs a component whose template data lives in a UniDynamicSharedDataState rather than in its own
 * fields. Field reads, flag reads, text-layout creation and both render paths are handed to that
 * state, and each render result passes through the adapter's normalize function before it is
 * returned. Writes go through _setData, which turns a changed field id into its cached string key
 * and queues jobs under that key. The three host-binding objects are built from this instance on
 * first request and then reused.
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

open class UniDynamicSharedDataComponent(
    scope: UniSharedDataPage,
    val dynamicOptions: UniDynamicSharedDataComponentOptions,
) : UniSharedDataComponent(scope, dynamicOptions.toSharedDataComponentOptions()),
    IUniDynamicSharedData {

    override var _scope: UniSharedDataPage? = scope
    /**
     * This is declared before the init block so it already exists when that block reads its field
     * count, because Kotlin runs property initializers and init blocks in source order.
     */
    private val dynamicState = UniDynamicSharedDataState(this, dynamicStateOptions(dynamicOptions))

    init {
        // Fills the shared key cache for ids 0 through fieldCount minus one, capped at 65535, so
        // the key lookup in _setData finds its chunk for those ids.
        ensureUniDynamicSharedDataFieldKeys(dynamicState.classDefinition.fieldCount)
    }

    override val reactiveTrackTarget: Any
        get() = this

    /**
     * This is built on the first resolve call and reused after that, and LazyThreadSafetyMode.NONE
     * puts no lock around that first build.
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
        // A null result from the state becomes an IllegalStateException whose message names all
        // three ids.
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
        super._resetFlags()
        dynamicState.resetFlags()
    }

    override fun requireSupportedRenderer(flags: Int) {
        // Picks the interface's default implementation over the one inherited from the superclass.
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

    open fun _setData(id: Int, value: Any?) {
        // Jobs are queued only when setField returns true, and they are keyed by the id's decimal
        // string from the shared cache, so id 300 queues under "300".
        if (dynamicState.setField(id, value)) {
            val key = getUniDynamicSharedDataFieldKey(id)
            _queueJobs(key)
        }
    }
}
