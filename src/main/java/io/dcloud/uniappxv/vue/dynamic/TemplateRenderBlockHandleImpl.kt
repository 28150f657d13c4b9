/*
 * Backs a TemplateRenderBlockHandle by sending every invoke overload to one of three renderer
 * entry points: invokeCachedBlockFixed for zero to two arguments, invokeCachedBlock3 for three,
 * and invokeCachedBlock for a list. Each call passes the same captured callback, registers,
 * options, shared data, context, spare registers, indexes, instructions and extras. A
 * non-reentrant handle always runs on its captured registers. A reentrant handle runs its
 * outermost call on those registers and uses the invoking flag to detect nested calls. Each nested
 * call gets a cloned register array and empty scratch arrays.
 */
package io.dcloud.uniappxv.vue.dynamic

class TemplateRenderBlockHandleImpl internal constructor(
    private val callback: TemplateRenderCallback,
    private val reentrant: Boolean,
    private val renderer: TemplateRender,
    private val registers: Array<Any?>,
    private val options: TemplateRenderOptions,
    private val sharedData: IUniDynamicSharedData,
    private val context: TemplateRenderExecutionContext,
    private val spareRegisters: Array<Any?>,
    private val indexes: IntArray,
    private val instructions: Array<TemplateRenderInstruction>,
    private val extras: List<TemplateRenderEffectGuard>
) : TemplateRenderBlockHandle {
    // Set while an invocation uses the shared registers; nested calls then run on a copy of them
    private var invoking: Boolean = false
    /**
     * Read once from the callback when the handle is built, not on each access.
     */
    override val sharedDataParamIndex: Int? = callback.sharedDataParamIndex

    /**
     * Serves the zero-, one- and two-argument overloads; argCount says how many of a0 and a1 are
     * real, e.g. invoke1(x) passes 1, x and null, and invoke0 passes 0 with both null.
     */
    private fun invokeFixed(
        argCount: Int,
        a0: Any?,
        a1: Any?,
        sharedDataInstance: IUniDynamicSharedData?
    ): Any? {
        // No guard here: every call, nested or not, shares the captured registers, spare registers
        // and indexes, and false is passed for both trailing flags.
        if (!reentrant) {
            return renderer.invokeCachedBlockFixed(
                callback,
                registers,
                options,
                sharedData,
                context,
                argCount,
                a0,
                a1,
                null,
                sharedDataInstance,
                spareRegisters,
                indexes,
                false,
                false,
                instructions,
                extras
            )
        }
        // A call arriving while an outer call is still running must not overwrite the outer call's
        // register values, so it works on a clone of the registers. It gets empty spare and index
        // arrays and passes false as the reentrant flag.
        if (invoking) {
            return renderer.invokeCachedBlockFixed(
                callback,
                renderer.cloneRegisters(registers),
                options,
                sharedData,
                context,
                argCount,
                a0,
                a1,
                null,
                sharedDataInstance,
                EMPTY_OBJECT_ARRAY,
                EMPTY_INT_ARRAY,
                false,
                false,
                instructions,
                extras
            )
        }

        // Set before the call and reset in finally, so an exception thrown by the renderer does
        // not leave every later call on the cloning path.
        invoking = true
        try {
            // Only reached when reentrant is true, so the outermost call is the only one that
            // passes true to the renderer.
            return renderer.invokeCachedBlockFixed(
                callback,
                registers,
                options,
                sharedData,
                context,
                argCount,
                a0,
                a1,
                null,
                sharedDataInstance,
                spareRegisters,
                indexes,
                reentrant,
                false,
                instructions,
                extras
            )
        } finally {
            invoking = false
        }
    }

    /**
     * Three-argument counterpart of invokeFixed with the same three branches, but it has no count
     * and no extra null slot.
     */
    private fun invokeBlock3(a0: Any?, a1: Any?, a2: Any?, sharedDataInstance: IUniDynamicSharedData?): Any? {
        if (!reentrant) {
            return renderer.invokeCachedBlock3(
                callback,
                registers,
                options,
                sharedData,
                context,
                a0,
                a1,
                a2,
                sharedDataInstance,
                spareRegisters,
                indexes,
                false,
                false,
                instructions,
                extras
            )
        }
        if (invoking) {
            return renderer.invokeCachedBlock3(
                callback,
                renderer.cloneRegisters(registers),
                options,
                sharedData,
                context,
                a0,
                a1,
                a2,
                sharedDataInstance,
                EMPTY_OBJECT_ARRAY,
                EMPTY_INT_ARRAY,
                false,
                false,
                instructions,
                extras
            )
        }

        invoking = true
        try {
            return renderer.invokeCachedBlock3(
                callback,
                registers,
                options,
                sharedData,
                context,
                a0,
                a1,
                a2,
                sharedDataInstance,
                spareRegisters,
                indexes,
                reentrant,
                false,
                instructions,
                extras
            )
        } finally {
            invoking = false
        }
    }

    /**
     * List form and the only path that forwards effectFirst. The fixed-arity helpers always pass
     * false there. Shared-data and reentrancy handling match the other helpers.
     */
    private fun invokeList(args: List<Any?>, overrideSharedData: IUniDynamicSharedData?, effectFirst: Boolean): Any? {
        if (!reentrant) {
            return renderer.invokeCachedBlock(
                callback,
                registers,
                options,
                sharedData,
                context,
                args,
                overrideSharedData,
                spareRegisters,
                indexes,
                false,
                effectFirst,
                instructions,
                extras
            )
        }
        if (invoking) {
            return renderer.invokeCachedBlock(
                callback,
                renderer.cloneRegisters(registers),
                options,
                sharedData,
                context,
                args,
                overrideSharedData,
                EMPTY_OBJECT_ARRAY,
                EMPTY_INT_ARRAY,
                false,
                effectFirst,
                instructions,
                extras
            )
        }

        invoking = true
        try {
            return renderer.invokeCachedBlock(
                callback,
                registers,
                options,
                sharedData,
                context,
                args,
                overrideSharedData,
                spareRegisters,
                indexes,
                reentrant,
                effectFirst,
                instructions,
                extras
            )
        } finally {
            invoking = false
        }
    }

    /**
     * Overloads without a shared-data parameter pass null for the instance, and every list
     * overload except the last uses effectFirst false. For example, invoke(args) becomes
     * invokeList(args, null, false).
     */
    override fun invoke(args: List<Any?>, overrideSharedDataInstance: IUniDynamicSharedData): Any? = invokeList(args, overrideSharedDataInstance, false)
    override fun invoke0(): Any? = invokeFixed(0, null, null, null)
    override fun invoke1(arg0: Any?, sharedDataInstance: IUniDynamicSharedData): Any? = invokeFixed(1, arg0, null, sharedDataInstance)
    override fun invoke2(arg0: Any?, arg1: Any?, sharedDataInstance: IUniDynamicSharedData): Any? = invokeFixed(2, arg0, arg1, sharedDataInstance)
    override fun invoke3(arg0: Any?, arg1: Any?, arg2: Any?, sharedDataInstance: IUniDynamicSharedData): Any? = invokeBlock3(arg0, arg1, arg2, sharedDataInstance)
    override fun invoke3(arg0: Any?, arg1: Any?, arg2: Any?): Any? = invokeBlock3(arg0, arg1, arg2, null)
    override fun invoke2(arg0: Any?, arg1: Any?): Any? = invokeFixed(2, arg0, arg1, null)
    override fun invoke1(arg0: Any?): Any? = invokeFixed(1, arg0, null, null)
    override fun invoke(args: List<Any?>): Any? = invokeList(args, null, false)
    override fun invoke(
        args: List<Any?>,
        overrideSharedDataInstance: IUniDynamicSharedData?,
        effectFirst: Boolean
    ): Any? = invokeList(args, overrideSharedDataInstance, effectFirst)
}
