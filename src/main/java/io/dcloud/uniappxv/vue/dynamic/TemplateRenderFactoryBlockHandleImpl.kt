/*
 * Block handle that ignores its arguments and renders the captured factory executor through the
 * context, using either the stored shared data or a supplied instance.
 */
package io.dcloud.uniappxv.vue.dynamic

class TemplateRenderFactoryBlockHandleImpl internal constructor(
    private val context: TemplateRenderExecutionContext,
    private val executor: TemplateRenderFactoryExecutor,
    private val sharedData: IUniDynamicSharedData
) : TemplateRenderBlockHandle {

    /**
     * The args list is unused; only the supplied shared-data instance replaces the stored one.
     */
    override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? {
        return context.renderTemplateFactory(executor, sharedDataInstance)
    }

    override fun invoke0(): Any? {
        return context.renderTemplateFactory(executor, sharedData)
    }

    /**
     * The args list is dropped, so this renders exactly like invoke0 with the stored shared data.
     */
    override fun invoke(args: List<Any?>): Any? {
        return invoke0()
    }
}
