package io.dcloud.uniappxv.vue.dynamic

/**
 * Raw render-block factory descriptor owned by the shared bundle.
 */
data class TemplateRenderFactory(
    val templateId: Int,
    val renderer: Int,
    val rootNodeIds: List<Int>,
    val ops: List<TemplateRenderFactoryOp>,
    val nodeSlotCount: Int
) {
    /**
     * Volatile lets the unlocked fast-path read see an executor fully published by another thread.
     */
    @Volatile
    private var cachedExecutor: TemplateRenderFactoryExecutor? = null

    // Lazily creates the executor once, with double-checked locking.
    internal val executor: TemplateRenderFactoryExecutor
        get() {
            cachedExecutor?.let { return it }
            return synchronized(this) {
                // Checking again under the lock means racing threads create only one executor.
                cachedExecutor ?: createTemplateRenderFactoryExecutor(this).also { cachedExecutor = it }
            }
        }
}
