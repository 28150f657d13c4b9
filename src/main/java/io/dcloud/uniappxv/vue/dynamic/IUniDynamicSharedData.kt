package io.dcloud.uniappxv.vue.dynamic

/**
 * A shared data page or component whose template comes from a bundle: it hands out its host
 * bindings, its field values and flag groups, and renders itself.
 */
interface IUniDynamicSharedData {
    /**
     * The object that reactive effects track for this shared data.
     */
    val reactiveTrackTarget: Any

    fun resolveKotlinElementHostBindings(): ITemplateRenderKotlinElementHostBindings

    fun resolveNativeViewHostBindings(): ITemplateRenderNativeViewHostBindings

    fun resolveTextLayoutHostBindings(): ITemplateRenderTextLayoutHostBindings

    fun _createTextLayout(fid: Int, eid: Int, nodeId: Int)

    fun _renderKotlinElement(): Any?

    fun _renderNativeView(): Any?

    fun _resetFlags()

    fun getFlatten(): Int

    fun getFlag(id: Int): Int

    fun getField(id: Int): Any?

    /**
     * Only the kotlin-element (1) and native-view (2) renderers can render shared data.
     */
    fun requireSupportedRenderer(flags: Int) {
        if (flags != 1 && flags != 2) {
            error("Dynamic shared data does not support renderer $flags.")
        }
    }
}

val IUniDynamicSharedData.flatten: Int
    get() = getFlatten()
