package io.dcloud.uniappxv.vue.dynamic

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Factories of one renderer indexed by template id; executors are created lazily beside them.
 */
class TemplateRenderFactoryLookup(val slots: List<TemplateRenderFactory?>) {
    @Volatile
    internal var executorSlots: AtomicReferenceArray<TemplateRenderFactoryExecutor>? = null
}
