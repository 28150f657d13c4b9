/*
 * Runs a compiled template payload as a small register machine that builds either Kotlin elements
 * (renderer 1) or native views (renderer 2) through host adapter calls. renderPayload picks the
 * renderer. The matching render method builds an execution context and a register array seeded
 * from the options, then executeInstructions walks the render instructions and writes each result
 * into a register. Structural opcodes read the CALL_BLOCK instructions that follow them as
 * operands and wrap those callbacks in block handles, which later re-enter executeInstructions
 * through the invokeCachedBlock family. prepareExecutionData validates each payload once, turns
 * EFFECT_GUARD_BIT operands into bit masks, computes for each callback the registers to restore
 * after a non-shared block run, and caches the result by payload identity.
 */
package io.dcloud.uniappxv.vue.dynamic

import java.util.ArrayList
import java.util.IdentityHashMap

/**
 * Holds the only state of the interpreter, the prepared-payload cache. Everything else a render
 * needs lives in the execution context and the register array passed down the call chain, so one
 * TemplateRender can serve many renders of the same payload without preparing it again.
 */
class TemplateRender {
    /**
     * Keys are compared by reference, not by equals, so two equal but distinct RendererPayload
     * objects are each validated and prepared on their own. The cached value also holds a mutable
     * register-index-list map that fills in lazily during rendering.
     */
    private val executionDataCache = IdentityHashMap<RendererPayload, RendererPayloadExecutionData>()

    /**
     * Validates and caches the payload ahead of time, so a malformed payload throws here instead
     * of during its first render; a payload already in the cache returns at once.
     */
    internal fun preparePayload(payload: RendererPayload) {
        prepareExecutionData(payload)
    }

    fun renderPayload(
        payload: RendererPayload,
        sharedDataInstance: IUniDynamicSharedData,
        options: TemplateRenderOptions,
    ): TemplateRenderResult {
        // The shared data instance is asked to accept the renderer id before the host bindings for
        // that renderer are resolved.
        sharedDataInstance.requireSupportedRenderer(payload.renderer)
        // Renderer 1 uses the Kotlin element path and renderer 2 the native view path. Any other
        // id throws an IllegalStateException from error(), so a new renderer needs both a branch
        // here and its own execution context type in executeInstructions.
        return when (payload.renderer) {
            1 -> renderKotlinElementPayload(
                payload = payload,
                sharedDataInstance = sharedDataInstance,
                options = options,
                hostBindings = sharedDataInstance.resolveKotlinElementHostBindings(),
            )
            2 -> renderNativeViewPayload(
                payload = payload,
                sharedDataInstance = sharedDataInstance,
                options = options,
                hostBindings = sharedDataInstance.resolveNativeViewHostBindings(),
            )
            else -> error(
                "Template render runtime does not support renderer ${payload.renderer}.",
            )
        }
    }

    /**
     * Renders a payload with Kotlin element host bindings. The payload is prepared (or fetched
     * from the cache), adapters are wrapped in a render context and an execution context, a
     * register file sized by the payload is seeded, and the top-level render instructions run
     * once. The result is the value of the first RETURN reached, or null.
     */
    internal fun renderKotlinElementPayload(
        payload: RendererPayload,
        sharedDataInstance: IUniDynamicSharedData,
        options: TemplateRenderOptions,
        hostBindings: ITemplateRenderKotlinElementHostBindings,
    ): TemplateRenderResult {
        // Fetches from the identity cache or, on first use, validates the payload and derives the
        // instruction arrays and reset-register tables the interpreter reads.
        val executionData = prepareExecutionData(payload)
        // The render context bundles the four host adapters with the shared data, the style host
        // factory, the runtime style payload lookup and the shared data's flatten value; the
        // execution context below keeps it for calls into the host.
        val renderContext = TemplateRenderKotlinElementTemplateRenderContext(
            hostBindings.helperAdapter,
            hostBindings.factoryAdapter,
            hostBindings.propertyAdapter,
            hostBindings.styleAdapter,
            sharedDataInstance,
            options.styleHostFactory,
            options.runtimeBoundTemplateStylePayloadLookup,
            sharedDataInstance.flatten,
        )
        // The executor resolver is created with renderer id 1, so template factory opcodes in this
        // payload resolve executors for the Kotlin element renderer.
        val executionContext: TemplateRenderExecutionContext = TemplateRenderKotlinElementExecutionContext(
            executionData,
            hostBindings.helperAdapter,
            hostBindings.propertyAdapter,
            hostBindings.sharedDataFieldTracker,
            renderContext,
            createExecutorResolver(options.templateFactoryLookup, 1),
        )
        // The register count is read back through the context's execution data, which is the same
        // prepared object as executionData above.
        val contextExecutionData = executionContext.executionData
        val regCount = contextExecutionData.payload.regCount
        val initialRegisters = options.initialRegisters
        // Registers past the seeded prefix start as null. Example: regCount 8 and three initial
        // registers give registers 0 to 2 seeded and 3 to 7 null; with regCount 2 and three
        // initial values, the third value is dropped.
        val registers = arrayOfNulls<Any>(regCount)
        for (index in 0 until minOf(regCount, initialRegisters.size)) {
            registers[index] = initialRegisters[index]
        }
        val renderInstructions = contextExecutionData.renderInstructions
        // The top-level pass gets no effect guards, so an EFFECT_GUARD instruction (opcode 31) in
        // the render list fails with "not found" for any id. Guard skipping stays off, so
        // flag-based guards (opcodes 29 and 32) are evaluated.
        return TemplateRenderResult(
            executeInstructions(
                instructions = renderInstructions,
                instructionCount = renderInstructions.size,
                registers = registers,
                options = options,
                data = executionContext.sharedDataInstance,
                context = executionContext,
                effectGuards = emptyList(),
                skipEffectGuards = false,
            ),
        )
    }

    /**
     * Same flow as renderKotlinElementPayload, with native view context classes and an executor
     * resolver created for renderer 2. Opcodes that use the Kotlin element adapter fail in this
     * path because that adapter is never assigned.
     */
    internal fun renderNativeViewPayload(
        payload: RendererPayload,
        sharedDataInstance: IUniDynamicSharedData,
        options: TemplateRenderOptions,
        hostBindings: ITemplateRenderNativeViewHostBindings,
    ): TemplateRenderResult {
        val executionData = prepareExecutionData(payload)
        // Uses the same argument order as the Kotlin element render context, with the native view
        // host adapters.
        val renderContext = TemplateRenderNativeViewTemplateRenderContext(
            hostBindings.helperAdapter,
            hostBindings.factoryAdapter,
            hostBindings.propertyAdapter,
            hostBindings.styleAdapter,
            sharedDataInstance,
            options.styleHostFactory,
            options.runtimeBoundTemplateStylePayloadLookup,
            sharedDataInstance.flatten,
        )
        // Renderer id 2 is passed to the executor resolver, the only setting besides the context
        // classes that tells the two paths apart.
        val executionContext: TemplateRenderExecutionContext = TemplateRenderNativeViewExecutionContext(
            executionData,
            hostBindings.helperAdapter,
            hostBindings.propertyAdapter,
            hostBindings.sharedDataFieldTracker,
            renderContext,
            createExecutorResolver(options.templateFactoryLookup, 2),
        )
        val contextExecutionData = executionContext.executionData
        val regCount = contextExecutionData.payload.regCount
        val initialRegisters = options.initialRegisters
        // Seeds the registers the same way as the Kotlin element path: at most regCount values are
        // copied, and the rest stay null.
        val registers = arrayOfNulls<Any>(regCount)
        for (index in 0 until minOf(regCount, initialRegisters.size)) {
            registers[index] = initialRegisters[index]
        }
        val renderInstructions = contextExecutionData.renderInstructions
        // Runs the render list with no effect guards and with guard skipping off, and wraps the
        // returned register value (or null) in the result.
        return TemplateRenderResult(
            executeInstructions(
                instructions = renderInstructions,
                instructionCount = renderInstructions.size,
                registers = registers,
                options = options,
                data = executionContext.sharedDataInstance,
                context = executionContext,
                effectGuards = emptyList(),
                skipEffectGuards = false,
            ),
        )
    }

    /**
     * Interprets one instruction array. Each instruction has an opcode and operands a, b and c,
     * whose meaning depends on the opcode; most write their result to register a. pc advances by
     * one after each instruction. Opcodes that take trailing CALL_BLOCK operands add the number
     * they consume, and jumps set pc themselves and skip the increment through continue. The call
     * returns at RETURN (27), at RETURN_NULL (28), or with null when pc runs past
     * instructionCount. Nested blocks call this again with their own instructions.
     */
    private fun executeInstructions(
        instructions: Array<TemplateRenderInstruction>,
        instructionCount: Int,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
        effectGuards: List<TemplateRenderEffectGuard>,
        skipEffectGuards: Boolean,
    ): Any? {
        val executionData = context.executionData
        val constPool = executionData.payload.constPool
        val callbacks = context.callbacks
        val sharedDataFieldTracker = context.sharedDataFieldTracker
        // Only the adapter that matches the context type is assigned. Reading the other lateinit
        // variable throws UninitializedPropertyAccessException, so an element opcode inside a
        // native view payload, or the reverse, fails at its first adapter access.
        lateinit var elementHelperHostAdapter: TemplateRenderKotlinElementPayloadHelperHostAdapter
        lateinit var nativeViewHelperHostAdapter: ITemplateRenderNativeViewHelperHostAdapter
        when (context) {
            is TemplateRenderKotlinElementExecutionContext -> {
                // The Kotlin element execution context itself serves as the helper host adapter;
                // the cast throws if it does not implement that interface.
                elementHelperHostAdapter = context as TemplateRenderKotlinElementPayloadHelperHostAdapter
            }
            is TemplateRenderNativeViewExecutionContext -> {
                // The native view path takes its helper adapter from a property of the context
                // instead.
                nativeViewHelperHostAdapter = context.helperAdapter
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Flag values are read at most once per execution epoch; the epoch is taken lazily.
        var effectGuardEpoch = 0
        // pc indexes the instruction being run; relative jumps are counted from the jumping
        // instruction itself.
        var pc = 0
        while (pc < instructionCount) {
            val i = instructions[pc]
            when (i.op) {
                // Creates an element from template factory executor b; bit 0 of c asks for a key.
                // When the adapter can finalize, the factory renders now and the adapter finishes
                // the result. Otherwise the adapter gets a block handle that renders the factory
                // each time it is invoked.
                1 -> {
                    val executor = context.requireTemplateFactoryExecutor(i.b)
                    val needsKey = (i.c and 1) != 0
                    registers[i.a] = if (elementHelperHostAdapter.supportsElementFactoryResultFinalize()) {
                        elementHelperHostAdapter.finalizeElementFactoryResult(
                            context.renderTemplateFactory(executor, data),
                            needsKey,
                        )
                    } else {
                        elementHelperHostAdapter.elementFactory(
                            createTemplateFactoryBlockHandle(context, executor, data),
                            needsKey,
                        )
                    }
                }
                // Native view version of the factory opcode. The eager finalize path is taken only
                // when the helper adapter also implements the optional factory-result interface;
                // otherwise a lazy block handle is passed, as on the element path.
                2 -> {
                    val executor = context.requireTemplateFactoryExecutor(i.b)
                    val needsKey = (i.c and 1) != 0
                    val factoryResultHostAdapter =
                        nativeViewHelperHostAdapter as? ITemplateRenderNativeViewFactoryResultHostAdapter
                    registers[i.a] = if (factoryResultHostAdapter != null) {
                        factoryResultHostAdapter.finalizeNativeViewFactoryResult(
                            context.renderTemplateFactory(executor, data),
                            needsKey,
                        )
                    } else {
                        nativeViewHelperHostAdapter.nativeViewFactory(
                            createTemplateFactoryBlockHandle(context, executor, data),
                            needsKey,
                        )
                    }
                }
                // Reads indexed element c of the value held in register b.
                3 -> {
                    registers[i.a] = readTemplateRenderIndexedValue(registers[i.b], i.c)
                }
                // Opcodes 4, 6 and 8 walk an existing element tree from the node in register b:
                // first child, next sibling, and child number c.
                4 -> {
                    registers[i.a] = elementHelperHostAdapter.childElement(registers[i.b])
                }
                // The odd-numbered native view tree navigation and insertion opcodes (5, 7, 9 and
                // 11) always throw on this runtime.
                5 -> error(
                    "Template render runtime Android renderNativeView does not support CHILD_NATIVE_VIEW.",
                )
                6 -> {
                    registers[i.a] = elementHelperHostAdapter.nextElement(registers[i.b])
                }
                7 -> error(
                    "Template render runtime Android renderNativeView does not support NEXT_NATIVE_VIEW.",
                )
                8 -> {
                    registers[i.a] = elementHelperHostAdapter.nthChildElement(registers[i.b], i.c)
                }
                9 -> error(
                    "Template render runtime Android renderNativeView does not support NTH_CHILD_NATIVE_VIEW.",
                )
                // Sets the insertion state of the element in register a, with an anchor resolved
                // from operand b rather than read straight from a register.
                10 -> {
                    elementHelperHostAdapter.setElementInsertionState(
                        registers[i.a],
                        resolveInsertionAnchorValue(registers, i.b),
                    )
                }
                11 -> error(
                    "Template render runtime Android renderNativeView does not support SET_NATIVE_VIEW_INSERTION_STATE.",
                )
                // Conditional rendering. The next two instructions must be CALL_BLOCKs for the
                // condition and the true branch; bit 1 of c adds a false-branch CALL_BLOCK after
                // them. All three handles share this register array. Example without a false
                // branch at pc 10: blocks at 11 and 12, pc += 2, and the loop increment resumes at
                // 13; with a false branch, blocks at 11 to 13 and execution resumes at 14.
                20 -> { // CREATE_ELEMENT_IF
                    val conditionBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected condition CALL_BLOCK immediately after CREATE_ELEMENT_IF.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val whenTrueBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 2,
                            callbacks,
                            "Template render runtime expected positive CALL_BLOCK immediately after CREATE_ELEMENT_IF condition block.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    // Bit 1 of c is tested here and again when pc is advanced, so both checks must
                    // change together, or the interpreter will execute the false block's
                    // CALL_BLOCK directly or skip an unrelated instruction.
                    val whenFalseBlock = if ((i.c and 2) != 0) {
                        resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                pc + 3,
                                callbacks,
                                "Template render runtime expected negative CALL_BLOCK immediately after CREATE_ELEMENT_IF positive block.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                    } else {
                        null
                    }
                    // The blocks are handed over unevaluated; when and how often they run is up to
                    // the adapter.
                    registers[i.a] = elementHelperHostAdapter.createElementIf(conditionBlock, whenTrueBlock, whenFalseBlock)
                    pc += 1 + (if ((i.c and 2) != 0) {
                        2
                    } else {
                        1
                    })
                }
                // Native view version of conditional rendering, with the same operand layout, bit
                // 1 of c for the false branch, and the same pc advance.
                21 -> { // CREATE_NATIVE_VIEW_IF
                    val conditionBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected condition CALL_BLOCK immediately after CREATE_NATIVE_VIEW_IF.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val whenTrueBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 2,
                            callbacks,
                            "Template render runtime expected positive CALL_BLOCK immediately after CREATE_NATIVE_VIEW_IF condition block.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val whenFalseBlock = if ((i.c and 2) != 0) {
                        resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                pc + 3,
                                callbacks,
                                "Template render runtime expected negative CALL_BLOCK immediately after CREATE_NATIVE_VIEW_IF positive block.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                    } else {
                        null
                    }
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewIf(
                        conditionBlock,
                        whenTrueBlock,
                        whenFalseBlock,
                    )
                    pc += 1 + (if ((i.c and 2) != 0) {
                        2
                    } else {
                        1
                    })
                }
                // List rendering over the source in register b. The render CALL_BLOCK must sit at
                // pc + 1, and bit 0 of c adds a key CALL_BLOCK at pc + 2. pc moves past the one or
                // two consumed blocks, so they are not run as standalone CALL_BLOCKs.
                22 -> { // CREATE_ELEMENT_FOR
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_ELEMENT_FOR.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val keyBlock = if ((i.c and 1) != 0) {
                        resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                pc + 2,
                                callbacks,
                                "Template render runtime expected key CALL_BLOCK after CREATE_ELEMENT_FOR render block.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                    } else {
                        null
                    }
                    registers[i.a] = elementHelperHostAdapter.createElementFor(registers[i.b], renderBlock, keyBlock)
                    // Advances over the render block, plus the key block when bit 0 of c is set.
                    pc += if ((i.c and 1) != 0) {
                        2
                    } else {
                        1
                    }
                }
                // Native view list rendering with the same operand layout as the element version:
                // render block first, then an optional key block selected by bit 0 of c.
                23 -> { // CREATE_NATIVE_VIEW_FOR
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_NATIVE_VIEW_FOR.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val keyBlock = if ((i.c and 1) != 0) {
                        resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                pc + 2,
                                callbacks,
                                "Template render runtime expected key CALL_BLOCK after CREATE_NATIVE_VIEW_FOR render block.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                    } else {
                        null
                    }
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewFor(
                        registers[i.b],
                        renderBlock,
                        keyBlock,
                    )
                    pc += if ((i.c and 1) != 0) {
                        2
                    } else {
                        1
                    }
                }
                // Recycling list. Operand c packs three fields that the helper decoders split:
                // callback flags, the register holding the recycle context, and the v-for flags.
                // The render block is always at pc + 1. Callback flag bit 0 adds a key block and
                // bit 1 a type block, packed in that order after it. Example with both bits at pc
                // 20: render 21, key 22, type 23, pc += 3, and the next instruction is 24.
                24 -> { // CREATE_ELEMENT_RECYCLE_FOR
                    val callbacksFlags = decodeRecycleForCallbackFlags(i.c)
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_ELEMENT_RECYCLE_FOR.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    // Counts the consumed operand instructions; it starts at 1 for the mandatory
                    // render block.
                    var extraInstructionCount = 1
                    // Position of the next optional block. It moves only after a key block, so a
                    // lone type block sits directly at pc + 2.
                    var nextOffset = pc + 2
                    val keyBlock = if ((callbacksFlags and 1) != 0) {
                        val block = resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                nextOffset,
                                callbacks,
                                "Template render runtime expected key CALL_BLOCK after CREATE_ELEMENT_RECYCLE_FOR render block.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                        extraInstructionCount += 1
                        nextOffset += 1
                        block
                    } else {
                        null
                    }
                    val typeBlock = if ((callbacksFlags and 2) != 0) {
                        val block = resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                nextOffset,
                                callbacks,
                                "Template render runtime expected type CALL_BLOCK after CREATE_ELEMENT_RECYCLE_FOR callbacks.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                        extraInstructionCount += 1
                        block
                    } else {
                        null
                    }
                    // The recycle context register is decoded from c; the register count and
                    // opcode name go to the decoder along with it. The list source comes from
                    // register b.
                    registers[i.a] = elementHelperHostAdapter.createElementRecycleFor(
                        registers[
                            decodeRecycleContextRegister(
                                i.c,
                                registers.size,
                                "CREATE_ELEMENT_RECYCLE_FOR",
                            ),
                        ],
                        registers[i.b],
                        renderBlock,
                        keyBlock,
                        typeBlock,
                        decodeRecycleForVForFlags(i.c),
                    )
                    pc += extraInstructionCount
                }
                // Native view recycling list with the same packed c operand, block order and pc
                // arithmetic as the element version.
                25 -> { // CREATE_NATIVE_VIEW_RECYCLE_FOR
                    val callbacksFlags = decodeRecycleForCallbackFlags(i.c)
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_NATIVE_VIEW_RECYCLE_FOR.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    var extraInstructionCount = 1
                    var nextOffset = pc + 2
                    val keyBlock = if ((callbacksFlags and 1) != 0) {
                        val block = resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                nextOffset,
                                callbacks,
                                "Template render runtime expected key CALL_BLOCK after CREATE_NATIVE_VIEW_RECYCLE_FOR render block.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                        extraInstructionCount += 1
                        nextOffset += 1
                        block
                    } else {
                        null
                    }
                    val typeBlock = if ((callbacksFlags and 2) != 0) {
                        val block = resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                nextOffset,
                                callbacks,
                                "Template render runtime expected type CALL_BLOCK after CREATE_NATIVE_VIEW_RECYCLE_FOR callbacks.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                        extraInstructionCount += 1
                        block
                    } else {
                        null
                    }
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewRecycleFor(
                        registers[
                            decodeRecycleContextRegister(
                                i.c,
                                registers.size,
                                "CREATE_NATIVE_VIEW_RECYCLE_FOR",
                            ),
                        ],
                        registers[i.b],
                        renderBlock,
                        keyBlock,
                        typeBlock,
                        decodeRecycleForVForFlags(i.c),
                    )
                    pc += extraInstructionCount
                }
                // A CALL_BLOCK run as a standalone instruction; CALL_BLOCKs consumed as operands
                // are stepped over by their owning opcode. A render-effect callback is not run
                // here. A snapshot invoker is handed to context.renderEffect, which decides when
                // to call it. Any other callback runs immediately on this register array, and its
                // result is discarded.
                26 -> { // CALL_BLOCK
                    // An id inside the array with no callback throws from !!, and an id outside it
                    // throws an index exception.
                    val callback = callbacks[i.a]!!
                    if (callback.kind == TemplateRenderCallbackKind.RENDER_EFFECT) {
                        context.renderEffect(
                            invokeCallbackInvokerOf(callback, registers, options, data, context),
                            false,
                        )
                    } else {
                        // Runs on the same register array with no reset list, so every register
                        // the callback writes, apart from its parameter registers when it has any,
                        // stays changed for the instructions that follow.
                        invokeCallbackWithClearedRegisters(
                            callback = callback,
                            registers = registers,
                            options = options,
                            data = data,
                            context = context,
                        )
                    }
                }
                // Leaves only the current executeInstructions call. Inside a block this becomes
                // the block invocation's return value, not the whole render's.
                27 -> {
                    return registers[i.a]
                }
                28 -> {
                    return null
                }
                // Flag guard: if flag group a ANDed with mask b is zero, jump forward c
                // instructions from this one. Example at pc 5 with c 3: the next instruction is 8.
                // When the flag bit is set, execution falls through to pc + 1. With
                // skipEffectGuards set, the guard is ignored and execution always falls through.
                29 -> {
                    if (!skipEffectGuards) {
                        // The epoch is advanced only when a pass meets its first guard, so a pass
                        // with no guards leaves the context's epoch untouched.
                        if (effectGuardEpoch == 0) {
                            effectGuardEpoch = nextEffectGuardEpoch(context)
                        }
                        if ((readEffectGuardFlag(data, context, i.a, effectGuardEpoch) and i.b) == 0) {
                            pc += i.c
                            continue
                        }
                    }
                }
                // Unconditional relative jump by a, counted from this instruction. Example at pc 7
                // with a 4: execution continues at 11.
                30 -> {
                    pc += i.a
                    continue
                }
                // Named guard: evaluates guard a from this block's effect guard list and jumps
                // forward b instructions when no group in it has a set flag.
                31 -> {
                    if (!skipEffectGuards) {
                        if (effectGuardEpoch == 0) {
                            effectGuardEpoch = nextEffectGuardEpoch(context)
                        }
                        if (!evaluateEffectGuard(data, context, effectGuardEpoch, effectGuards, i.a)) {
                            pc += i.b
                            continue
                        }
                    }
                }
                32 -> { // EFFECT_GUARD_BIT; b was turned into a bit mask when the payload was prepared
                    // Same test as opcode 29, but b already holds 1 shl bit from payload
                    // preparation. Example: a bit index of 3 arrives here as mask 8.
                    if (!skipEffectGuards) {
                        if (effectGuardEpoch == 0) {
                            effectGuardEpoch = nextEffectGuardEpoch(context)
                        }
                        if ((readEffectGuardFlag(data, context, i.a, effectGuardEpoch) and i.b) == 0) {
                            pc += i.c
                            continue
                        }
                    }
                }
                // Opcodes 40 to 45 turn the component source in register b into a component for
                // the matching renderer. Each require helper names the opcode in its failure, and
                // !! throws if a helper returns null.
                40 -> { // CREATE_ELEMENT_COMPONENT
                    val source = requireComponentSource(registers[i.b], "CREATE_ELEMENT_COMPONENT")!!
                    registers[i.a] = elementHelperHostAdapter.createElementComponent(source)
                }
                41 -> { // CREATE_NATIVE_VIEW_COMPONENT
                    val source = requireComponentSource(registers[i.b], "CREATE_NATIVE_VIEW_COMPONENT")!!
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewComponent(source)
                }
                // Same as opcodes 40 and 41, but the adapter's WithFallback creation call is used.
                42 -> { // CREATE_ELEMENT_COMPONENT_WITH_FALLBACK
                    val source = requireComponentSource(registers[i.b], "CREATE_ELEMENT_COMPONENT_WITH_FALLBACK")!!
                    registers[i.a] = elementHelperHostAdapter.createElementComponentWithFallback(source)
                }
                43 -> { // CREATE_NATIVE_VIEW_COMPONENT_WITH_FALLBACK
                    val source = requireComponentSource(registers[i.b], "CREATE_NATIVE_VIEW_COMPONENT_WITH_FALLBACK")!!
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewComponentWithFallback(source)
                }
                // Dynamic components take a source built by opcodes 103 or 104, checked by a
                // separate require helper.
                44 -> { // CREATE_ELEMENT_DYNAMIC_COMPONENT
                    val source = requireDynamicComponentSource(registers[i.b], "CREATE_ELEMENT_DYNAMIC_COMPONENT")!!
                    registers[i.a] = elementHelperHostAdapter.createElementDynamicComponent(source)
                }
                45 -> { // CREATE_NATIVE_VIEW_DYNAMIC_COMPONENT
                    val source = requireDynamicComponentSource(registers[i.b], "CREATE_NATIVE_VIEW_DYNAMIC_COMPONENT")!!
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewDynamicComponent(source)
                }
                // Slot outlet. Flags in c say whether a getSlotProps CALL_BLOCK follows at pc + 1
                // and whether a fallback CALL_BLOCK follows after it. The fallback may need a
                // WITH_ELEMENT_VAPOR_CTX marker (opcode 60) first; the marker is checked but never
                // executed. Example with all three at pc 20: getSlotProps 21, marker 22, fallback
                // 23, consumed 3, next instruction 24.
                46 -> { // CREATE_ELEMENT_SLOT
                    var consumed = 0
                    val getSlotPropsBlock = if (hasSlotOutletGetSlotPropsBlock(i.c)) {
                        consumed += 1
                        resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                pc + 1,
                                callbacks,
                                "Template render runtime expected getSlotProps CALL_BLOCK after CREATE_ELEMENT_SLOT.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                    } else {
                        null
                    }
                    val fallbackBlock = if (hasSlotOutletFallbackBlock(i.c)) {
                        var fallbackIndex = pc + 1 + consumed
                        val hasVaporCtx = slotOutletFallbackNeedsVaporCtx(i.c)
                        if (hasVaporCtx) {
                            // The flag makes the marker mandatory: any other opcode, or running
                            // off the end (null), throws instead of treating the next instruction
                            // as the fallback.
                            val nextOpcode = opcodeAt(instructions, fallbackIndex, instructionCount)
                            if (nextOpcode != 60) {
                                error(
                                    "Template render runtime expected WITH_ELEMENT_VAPOR_CTX before CREATE_ELEMENT_SLOT fallback block.",
                                )
                            }
                            fallbackIndex += 1
                        }
                        val block = resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                fallbackIndex,
                                callbacks,
                                "Template render runtime expected fallback CALL_BLOCK after CREATE_ELEMENT_SLOT.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                        // Counts the fallback CALL_BLOCK plus the marker when present, so the
                        // marker is stepped over along with the block.
                        consumed += if (hasVaporCtx) 2 else 1
                        if (hasVaporCtx) {
                            elementHelperHostAdapter.withElementVaporCtx(block)
                        } else {
                            block
                        }
                    } else {
                        null
                    }
                    // A non-negative b names a register holding the slot name. A negative b is a
                    // constant operand, such as a pool entry at -100000 minus its index. Either
                    // way the value must be a String.
                    val slotName = requireString(
                        value = if (i.b >= 0) registers[i.b] else resolveConstOperand(i.b, constPool),
                        message = "Template render runtime expected string slot name for CREATE_ELEMENT_SLOT.",
                    )
                    // Register a is read as the first argument before it is overwritten with the
                    // adapter's result, so it must already hold whatever the adapter expects
                    // there.
                    registers[i.a] = elementHelperHostAdapter.createElementSlot(
                        registers[i.a],
                        slotName,
                        getSlotPropsBlock,
                        fallbackBlock,
                    )
                    // Advances past the consumed operand instructions; when none were consumed,
                    // only the loop increment applies.
                    if (consumed != 0) {
                        pc += consumed
                    }
                }
                // Native view slot outlet. Its optional fallback marker must be
                // WITH_NATIVE_VIEW_VAPOR_CTX (opcode 61), and the operand order and pc arithmetic
                // match the element version.
                47 -> { // CREATE_NATIVE_VIEW_SLOT
                    var consumed = 0
                    val getSlotPropsBlock = if (hasSlotOutletGetSlotPropsBlock(i.c)) {
                        consumed += 1
                        resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                pc + 1,
                                callbacks,
                                "Template render runtime expected getSlotProps CALL_BLOCK after CREATE_NATIVE_VIEW_SLOT.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                    } else {
                        null
                    }
                    val fallbackBlock = if (hasSlotOutletFallbackBlock(i.c)) {
                        var fallbackIndex = pc + 1 + consumed
                        val hasVaporCtx = slotOutletFallbackNeedsVaporCtx(i.c)
                        if (hasVaporCtx) {
                            val nextOpcode = opcodeAt(instructions, fallbackIndex, instructionCount)
                            if (nextOpcode != 61) {
                                error(
                                    "Template render runtime expected WITH_NATIVE_VIEW_VAPOR_CTX before CREATE_NATIVE_VIEW_SLOT fallback block.",
                                )
                            }
                            fallbackIndex += 1
                        }
                        val block = resolveBlock(
                            opcodeCallback(
                                instructions,
                                instructionCount,
                                fallbackIndex,
                                callbacks,
                                "Template render runtime expected fallback CALL_BLOCK after CREATE_NATIVE_VIEW_SLOT.",
                            ),
                            registers,
                            options,
                            data,
                            context,
                            shareRegisters = true,
                        )
                        consumed += if (hasVaporCtx) 2 else 1
                        if (hasVaporCtx) {
                            nativeViewHelperHostAdapter.withNativeViewVaporCtx(block)
                        } else {
                            block
                        }
                    } else {
                        null
                    }
                    val slotName = requireString(
                        value = if (i.b >= 0) registers[i.b] else resolveConstOperand(i.b, constPool),
                        message = "Template render runtime expected string slot name for CREATE_NATIVE_VIEW_SLOT.",
                    )
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewSlot(
                        registers[i.a],
                        slotName,
                        getSlotPropsBlock,
                        fallbackBlock,
                    )
                    if (consumed != 0) {
                        pc += consumed
                    }
                }
                // Dynamic slot. No flag marks the vapor context here; it is inferred by looking at
                // whether opcode 60 sits at pc + 1. The render CALL_BLOCK follows directly or
                // after that marker, and the slot name must be a String in register b.
                48 -> { // CREATE_ELEMENT_DYNAMIC_SLOT
                    val nextOpcode = opcodeAt(instructions, pc + 1, instructionCount)
                    val hasVaporCtx = nextOpcode == 60
                    val blockIndex = pc + (if (hasVaporCtx) 2 else 1)
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            blockIndex,
                            callbacks,
                            "Template render runtime expected CALL_BLOCK immediately after CREATE_ELEMENT_DYNAMIC_SLOT.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val withVaporCtxBlock = if (hasVaporCtx) {
                        elementHelperHostAdapter.withElementVaporCtx(renderBlock)
                    } else {
                        renderBlock
                    }
                    registers[i.a] = elementHelperHostAdapter.createElementDynamicSlot(
                        requireString(
                            value = registers[i.b],
                            message = "Template render runtime expected string slot name for CREATE_ELEMENT_DYNAMIC_SLOT.",
                        ),
                        withVaporCtxBlock,
                    )
                    // pc is set to the CALL_BLOCK's index, so the loop increment resumes after it,
                    // stepping over the marker and the block.
                    pc = blockIndex
                }
                // Native view dynamic slot, which infers the vapor context from opcode 61 at pc +
                // 1.
                49 -> { // CREATE_NATIVE_VIEW_DYNAMIC_SLOT
                    val nextOpcode = opcodeAt(instructions, pc + 1, instructionCount)
                    val hasVaporCtx = nextOpcode == 61
                    val blockIndex = pc + (if (hasVaporCtx) 2 else 1)
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            blockIndex,
                            callbacks,
                            "Template render runtime expected CALL_BLOCK immediately after CREATE_NATIVE_VIEW_DYNAMIC_SLOT.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val withVaporCtxBlock = if (hasVaporCtx) {
                        nativeViewHelperHostAdapter.withNativeViewVaporCtx(renderBlock)
                    } else {
                        renderBlock
                    }
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewDynamicSlot(
                        requireString(
                            value = registers[i.b],
                            message = "Template render runtime expected string slot name for CREATE_NATIVE_VIEW_DYNAMIC_SLOT.",
                        ),
                        withVaporCtxBlock,
                    )
                    pc = blockIndex
                }
                // Slots generated from the list in register b. One render CALL_BLOCK at pc + 1 is
                // required and then stepped over.
                50 -> { // CREATE_ELEMENT_FOR_SLOTS
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected CALL_BLOCK immediately after CREATE_ELEMENT_FOR_SLOTS.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    registers[i.a] = elementHelperHostAdapter.createElementForSlots(registers[i.b], renderBlock)
                    pc += 1
                }
                // Native view version: the render CALL_BLOCK must sit at pc + 1 and is stepped
                // over.
                51 -> { // CREATE_NATIVE_VIEW_FOR_SLOTS
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected CALL_BLOCK immediately after CREATE_NATIVE_VIEW_FOR_SLOTS.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewForSlots(registers[i.b], renderBlock)
                    pc += 1
                }
                // A negative b means there is no source register, and the adapter gets null.
                52 -> {
                    val value = if (i.b >= 0) {
                        registers[i.b]
                    } else {
                        null
                    }
                    registers[i.a] = elementHelperHostAdapter.createElementDynamicSlotVector(value)
                }
                53 -> {
                    val value = if (i.b >= 0) {
                        registers[i.b]
                    } else {
                        null
                    }
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewDynamicSlotVector(value)
                }
                // Keyed fragment. A key CALL_BLOCK at pc + 1 and a render CALL_BLOCK at pc + 2 are
                // both required, and pc skips both.
                54 -> { // CREATE_ELEMENT_KEYED_FRAGMENT
                    val keyBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected key CALL_BLOCK immediately after CREATE_ELEMENT_KEYED_FRAGMENT.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 2,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_ELEMENT_KEYED_FRAGMENT.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    registers[i.a] = elementHelperHostAdapter.createElementKeyedFragment(keyBlock, renderBlock)
                    pc += 2
                }
                // Native view keyed fragment with the same two required blocks, key first, then
                // render.
                55 -> { // CREATE_NATIVE_VIEW_KEYED_FRAGMENT
                    val keyBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected key CALL_BLOCK immediately after CREATE_NATIVE_VIEW_KEYED_FRAGMENT.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 2,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_NATIVE_VIEW_KEYED_FRAGMENT.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewKeyedFragment(keyBlock, renderBlock)
                    pc += 2
                }
                // Collects registers into a new list. Operand b is a constant operand naming a
                // pool entry that lists register indexes, such as [2, 5], which gives [r2, r5].
                // The parsed index array is cached per operand in the prepared payload, but the
                // values are read fresh each time.
                56, 57 -> {
                    val indexes = resolveRegisterIndexList(executionData, i.b, constPool)
                    registers[i.a] = readRegisterList(registers, indexes)
                }
                // Opcodes 58 and 59 create a recycle context, which recycling lists later read
                // through the register encoded in their c operand.
                58 -> {
                    registers[i.a] = elementHelperHostAdapter.createElementRecycleContext()
                }
                59 -> {
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewRecycleContext()
                }
                // Element-specific prop, event, ref, v-show, class and style opcodes (62, 65 to 68
                // and 70 to 72) always throw in this runtime. Only opcode 63, the native view
                // dynamic props, is handled.
                62 -> error(
                    "Template render runtime does not support SET_ELEMENT_DYNAMIC_PROPS in kotlin-element renderer payloads.",
                )
                // Sets dynamic props from register b on the native view in register a, through the
                // native view adapter.
                63 -> {
                    nativeViewHelperHostAdapter.setNativeViewDynamicProps(registers[i.a], registers[i.b])
                }
                // Text in register b is applied to the element in register a.
                64 -> {
                    elementHelperHostAdapter.setElementText(registers[i.a], registers[i.b])
                }
                65 -> error(
                    "Template render runtime does not support ON_ELEMENT in kotlin-element renderer payloads.",
                )
                66 -> error(
                    "Template render runtime does not support SET_ELEMENT_DYNAMIC_EVENTS in kotlin-element renderer payloads.",
                )
                67 -> error(
                    "Template render runtime does not support ON_ELEMENT_REF in kotlin-element renderer payloads.",
                )
                68 -> error(
                    "Template render runtime does not support APPLY_ELEMENT_V_SHOW in kotlin-element renderer payloads.",
                )
                // Property setter: target in register a, setter id b, value in register c. The
                // context applies it on both renderer paths.
                69 -> {
                    context.applyPropertySetter(registers[i.a], i.b, registers[i.c])
                }
                70 -> error(
                    "Template render runtime does not support SET_ELEMENT_CLASS in kotlin-element renderer payloads.",
                )
                71 -> error(
                    "Template render runtime does not support SET_ELEMENT_STYLE in kotlin-element renderer payloads.",
                )
                72 -> error(
                    "Template render runtime does not support SET_ELEMENT_HOVER_CLASS in kotlin-element renderer payloads.",
                )
                // Stores the shared data of this pass. Inside a block that can be an override or a
                // shared-data argument instead of the render's own data.
                77 -> {
                    registers[i.a] = data
                }
                // Turns callback b into a block value held in register a. The handle gets its own
                // copy of the registers taken now (shareRegisters false), so later writes here do
                // not reach it, and it restores its reset registers after each run.
                78 -> {
                    val callback = callbacks[i.b]!!
                    registers[i.a] = resolveBlock(
                        callback = callback,
                        registers = registers,
                        options = options,
                        data = data,
                        context = context,
                        shareRegisters = false,
                    )
                }
                // Loads a constant operand into register a; the negative codes for null, true,
                // false and pool entries are decoded by resolveConstOperand.
                80 -> {
                    registers[i.a] = resolveConstOperand(i.b, constPool)
                }
                // Reads shared data field b, reporting the read to the field tracker first so the
                // host can record the dependency.
                81 -> {
                    registers[i.a] = readSharedDataField(data, sharedDataFieldTracker, i.b)
                }
                82 -> {
                    registers[i.a] = context.toDisplayString(registers[i.b])
                }
                // Adds or concatenates. If either side is a String, both sides are joined as text
                // with null treated as empty: "a" + null gives "a", and 1 + "x" gives "1x".
                // Otherwise both sides must be Numbers and the sum is a Double, so 1 + 2 gives
                // 3.0, while 1 + null throws.
                83 -> { // ADD
                    val left = registers[i.b]
                    val right = registers[i.c]
                    registers[i.a] = if (left !is String && right !is String) {
                        requireNumber(left, "ADD", "left") + requireNumber(right, "ADD", "right")
                    } else {
                        (left?.toString() ?: "") + (right?.toString() ?: "")
                    }
                }
                // SUB, MUL, DIV and MOD require Numbers on both sides and always produce a Double.
                // Division by zero does not throw: 1 / 0 gives Infinity, and 5 % 0 gives NaN.
                84 -> {
                    registers[i.a] =
                        requireNumber(registers[i.b], "SUB", "left") - requireNumber(registers[i.c], "SUB", "right")
                }
                85 -> {
                    registers[i.a] =
                        requireNumber(registers[i.b], "MUL", "left") * requireNumber(registers[i.c], "MUL", "right")
                }
                86 -> {
                    registers[i.a] =
                        requireNumber(registers[i.b], "DIV", "left") / requireNumber(registers[i.c], "DIV", "right")
                }
                87 -> {
                    registers[i.a] =
                        requireNumber(registers[i.b], "MOD", "left") % requireNumber(registers[i.c], "MOD", "right")
                }
                // Opcodes 88 and 89 compare with numeric widening. Int 1 equals Double 1.0, NaN
                // never equals anything, and null equals only null.
                88 -> {
                    registers[i.a] = valuesEqual(registers[i.b], registers[i.c])
                }
                89 -> {
                    registers[i.a] = !valuesEqual(registers[i.b], registers[i.c])
                }
                // Opcodes 90 to 93 order numbers numerically and everything else as strings. A
                // mixed pair such as 10 and "9" is compared as text, so 10 > "9" is false.
                90 -> {
                    registers[i.a] = compareValues(registers[i.b], registers[i.c]) > 0
                }
                91 -> {
                    registers[i.a] = compareValues(registers[i.b], registers[i.c]) >= 0
                }
                92 -> {
                    registers[i.a] = compareValues(registers[i.b], registers[i.c]) < 0
                }
                93 -> {
                    registers[i.a] = compareValues(registers[i.b], registers[i.c]) <= 0
                }
                // Logical AND: register a gets c when b is truthy, otherwise b itself. Example: b
                // = 0 gives 0, and b = "x" gives the value of c.
                94 -> {
                    registers[i.a] = if (isTruthy(registers[i.b])) {
                        registers[i.c]
                    } else {
                        registers[i.b]
                    }
                }
                // Logical OR: register a keeps b when it is truthy, otherwise takes c. Example: b
                // = "" gives the value of c.
                95 -> {
                    registers[i.a] = if (isTruthy(registers[i.b])) {
                        registers[i.b]
                    } else {
                        registers[i.c]
                    }
                }
                96 -> {
                    registers[i.a] = !isTruthy(registers[i.b])
                }
                // Conditional choice where register a is both the condition and the destination: a
                // truthy condition is replaced by register b, a falsy one by register c.
                97 -> {
                    registers[i.a] = if (isTruthy(registers[i.a])) {
                        registers[i.b]
                    } else {
                        registers[i.c]
                    }
                }
                // Joins c consecutive registers starting at b, skipping nulls. Example: b = 4 and
                // c = 3 read registers 4, 5 and 6, so "a", null, 7 become "a7". With c = 0 the
                // result is "".
                98 -> {
                    val builder = StringBuilder()
                    repeat(i.c) { index ->
                        val part = registers[i.b + index]
                        if (part != null) {
                            builder.append(part)
                        }
                    }
                    registers[i.a] = builder.toString()
                }
                99 -> {
                    registers[i.a] = registers[i.b]
                }
                // Runs one of two CALL_BLOCKs right away and stores its result in register a. The
                // true block must sit at pc + 1, and a non-zero c adds a false block at pc + 2.
                // Register b must hold an actual Boolean; a truthy number or string throws instead
                // of being tested.
                100 -> { // SELECT_BLOCK
                    val whenTrueCallback = opcodeCallback(
                        instructions = instructions,
                        instructionCount = instructionCount,
                        operandIndex = pc + 1,
                        callbacks = callbacks,
                        message = "Template render runtime expected positive CALL_BLOCK immediately after SELECT_BLOCK.",
                    )
                    val whenFalseCallback = if (i.c != 0) {
                        opcodeCallback(
                            instructions = instructions,
                            instructionCount = instructionCount,
                            operandIndex = pc + 2,
                            callbacks = callbacks,
                            message = "Template render runtime expected negative CALL_BLOCK after SELECT_BLOCK positive block.",
                        )
                    } else {
                        null
                    }
                    val condition = registers[i.b] as? Boolean
                        ?: error("Template render runtime expected bool condition register for SELECT_BLOCK.")
                    // A false condition with no false block leaves selectedCallback null, so
                    // register a becomes null.
                    val selectedCallback = if (condition) whenTrueCallback else whenFalseCallback
                    registers[i.a] = selectedCallback?.let {
                        invokeCallbackWithClearedRegisters(
                            callback = it,
                            registers = registers,
                            options = options,
                            data = data,
                            context = context,
                        )
                    }
                    // Steps over both blocks only when a false block was read, which happens
                    // exactly when c is non-zero.
                    pc += if (whenFalseCallback != null) 2 else 1
                }
                // Opcodes 101 and 102 build a component source from register b, and c == 1 sets
                // its boolean flag. Both are handled the same way.
                101, 102 -> {
                    registers[i.a] = createComponentSource(registers[i.b], i.c == 1)
                }
                // Dynamic component sources need a block handle in register b (for example one
                // made by opcode 78), and any other value throws.
                103, 104 -> {
                    registers[i.a] = createDynamicComponentSource(asBlockHandle(registers[i.b]), i.c == 1)
                }
                // Appends a named slot to the raw slots value held in register a; register a
                // itself is not reassigned. A marker for either renderer (60 or 61) may precede
                // the CALL_BLOCK and decides which adapter wraps the block. Opcodes 105 and 106
                // behave identically, and opcodes 60 and 61 have no branch of their own, so they
                // are only valid as skipped markers.
                105, 106 -> {
                    val nextOpcode = opcodeAt(instructions, pc + 1, instructionCount)
                    val blockIndex = if (nextOpcode != 60 && nextOpcode != 61) {
                        pc + 1
                    } else {
                        pc + 2
                    }
                    var slotBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            blockIndex,
                            callbacks,
                            "Template render runtime expected CALL_BLOCK after component named slot append opcode.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    if (nextOpcode == 60) {
                        slotBlock = elementHelperHostAdapter.withElementVaporCtx(slotBlock)
                    } else if (nextOpcode == 61) {
                        slotBlock = nativeViewHelperHostAdapter.withNativeViewVaporCtx(slotBlock)
                    }
                    // The slot name uses the same register-or-constant rule as slot outlets:
                    // non-negative b is a register, and negative b is a constant operand.
                    val slotName = requireString(
                        value = if (i.b >= 0) registers[i.b] else resolveConstOperand(i.b, constPool),
                        message = "Template render runtime expected string slot name while appending component named slot.",
                    )
                    appendNamedSlotSource(
                        requireRawSlotsSource(registers[i.a], "RAW_SLOTS_APPEND_COMPONENT_NAMED_SLOT")!!,
                        slotName,
                        slotBlock,
                    )
                    pc = blockIndex
                }
                // Appends a dynamic slot source to the raw slots in register a. Unlike opcodes 105
                // and 106, the marker must match the opcode: 107 accepts only 60 and 108 only 61.
                // A mismatched marker is not consumed, and opcodeCallback then fails because it is
                // not a CALL_BLOCK.
                107, 108 -> {
                    val vaporCtxOpcode = if (i.op == 107) 60 else 61
                    val hasVaporCtx = opcodeAt(instructions, pc + 1, instructionCount) == vaporCtxOpcode
                    val blockIndex = pc + (if (hasVaporCtx) 2 else 1)
                    var slotBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            blockIndex,
                            callbacks,
                            "Template render runtime expected CALL_BLOCK after component dynamic slot source append opcode.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    if (hasVaporCtx) {
                        slotBlock = if (vaporCtxOpcode == 60) {
                            elementHelperHostAdapter.withElementVaporCtx(slotBlock)
                        } else {
                            nativeViewHelperHostAdapter.withNativeViewVaporCtx(slotBlock)
                        }
                    }
                    appendDynamicSlotSource(
                        requireRawSlotsSource(registers[i.a], "RAW_SLOTS_APPEND_COMPONENT_DYNAMIC_SLOT_SOURCE")!!,
                        slotBlock,
                    )
                    pc = blockIndex
                }
                // Static list over register b with one render CALL_BLOCK. Any non-zero c is
                // rejected before the block is read.
                109 -> { // CREATE_ELEMENT_STATIC_FOR
                    if (i.c != 0) {
                        error("Template render runtime expected CREATE_ELEMENT_STATIC_FOR instruction.c to be 0.")
                    }
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_ELEMENT_STATIC_FOR.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    registers[i.a] = elementHelperHostAdapter.createElementStaticFor(registers[i.b], renderBlock)
                    pc += 1
                }
                // Native view static list, with the same zero-c requirement and the single render
                // block.
                110 -> { // CREATE_NATIVE_VIEW_STATIC_FOR
                    if (i.c != 0) {
                        error("Template render runtime expected CREATE_NATIVE_VIEW_STATIC_FOR instruction.c to be 0.")
                    }
                    val renderBlock = resolveBlock(
                        opcodeCallback(
                            instructions,
                            instructionCount,
                            pc + 1,
                            callbacks,
                            "Template render runtime expected render CALL_BLOCK immediately after CREATE_NATIVE_VIEW_STATIC_FOR.",
                        ),
                        registers,
                        options,
                        data,
                        context,
                        shareRegisters = true,
                    )
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewStaticFor(registers[i.b], renderBlock)
                    pc += 1
                }
                // Teleport. Bits 0, 1 and 2 of b select optional to, disabled and defer blocks,
                // and bit 0 of c selects a children block; any other bit set throws. The chosen
                // blocks follow in that fixed order with no gaps. Example: b = 5 and c = 1 read to
                // at pc + 1, defer at pc + 2, and children at pc + 3, so consumed ends at 3.
                111 -> { // CREATE_ELEMENT_TELEPORT
                    if ((i.b and 7.inv()) != 0 || (i.c and 1.inv()) != 0) {
                        error("Template render runtime CREATE_ELEMENT_TELEPORT has invalid flags.")
                    }
                    var consumed = 0
                    // Reads the CALL_BLOCK right after those already consumed, so each call takes
                    // the next slot. Argument evaluation order keeps the to, disabled, defer,
                    // children sequence.
                    fun nextBlock(message: String): TemplateRenderBlockHandle {
                        val callback = opcodeCallback(
                            instructions = instructions,
                            instructionCount = instructionCount,
                            operandIndex = pc + consumed + 1,
                            callbacks = callbacks,
                            message = message,
                        )
                        consumed += 1
                        return resolveBlock(
                            callback = callback,
                            registers = registers,
                            options = options,
                            data = data,
                            context = context,
                            shareRegisters = true,
                        )
                    }
                    val props = TemplateRenderTeleportProps(
                        if ((i.b and 1) != 0) {
                            nextBlock("Template render runtime expected to CALL_BLOCK after CREATE_ELEMENT_TELEPORT.")
                        } else {
                            null
                        },
                        if ((i.b and 2) != 0) {
                            nextBlock("Template render runtime expected disabled CALL_BLOCK after CREATE_ELEMENT_TELEPORT.")
                        } else {
                            null
                        },
                        if ((i.b and 4) != 0) {
                            nextBlock("Template render runtime expected defer CALL_BLOCK after CREATE_ELEMENT_TELEPORT.")
                        } else {
                            null
                        },
                    )
                    val childrenBlock = if ((i.c and 1) != 0) {
                        nextBlock("Template render runtime expected children CALL_BLOCK after CREATE_ELEMENT_TELEPORT.")
                    } else {
                        null
                    }
                    registers[i.a] = elementHelperHostAdapter.createElementTeleport(props, childrenBlock)
                    pc += consumed
                }
                // Native view teleport with the same flag checks, block order and pc arithmetic as
                // the element version.
                112 -> { // CREATE_NATIVE_VIEW_TELEPORT
                    if ((i.b and 7.inv()) != 0 || (i.c and 1.inv()) != 0) {
                        error("Template render runtime CREATE_NATIVE_VIEW_TELEPORT has invalid flags.")
                    }
                    var consumed = 0
                    fun nextBlock(message: String): TemplateRenderBlockHandle {
                        val callback = opcodeCallback(
                            instructions = instructions,
                            instructionCount = instructionCount,
                            operandIndex = pc + consumed + 1,
                            callbacks = callbacks,
                            message = message,
                        )
                        consumed += 1
                        return resolveBlock(
                            callback = callback,
                            registers = registers,
                            options = options,
                            data = data,
                            context = context,
                            shareRegisters = true,
                        )
                    }
                    val props = TemplateRenderTeleportProps(
                        if ((i.b and 1) != 0) {
                            nextBlock("Template render runtime expected to CALL_BLOCK after CREATE_NATIVE_VIEW_TELEPORT.")
                        } else {
                            null
                        },
                        if ((i.b and 2) != 0) {
                            nextBlock("Template render runtime expected disabled CALL_BLOCK after CREATE_NATIVE_VIEW_TELEPORT.")
                        } else {
                            null
                        },
                        if ((i.b and 4) != 0) {
                            nextBlock("Template render runtime expected defer CALL_BLOCK after CREATE_NATIVE_VIEW_TELEPORT.")
                        } else {
                            null
                        },
                    )
                    val childrenBlock = if ((i.c and 1) != 0) {
                        nextBlock("Template render runtime expected children CALL_BLOCK after CREATE_NATIVE_VIEW_TELEPORT.")
                    } else {
                        null
                    }
                    registers[i.a] = nativeViewHelperHostAdapter.createNativeViewTeleport(props, childrenBlock)
                    pc += consumed
                }
                else -> error("Unhandled template render opcode ${i.op}")
            }
            // Every instruction that does not jump or return moves forward by one, which also
            // lands just past any operand instructions an opcode has consumed.
            pc += 1
        }
        // Reached when the instructions run out without RETURN or RETURN_NULL; the pass yields
        // null.
        return null
    }

    /**
     * Builds, once per payload object, what the interpreter needs: validated callbacks indexed by
     * id, copies of the instruction arrays with EFFECT_GUARD_BIT operands rewritten to masks, and
     * for every callback the sorted registers it or the blocks it calls may write. Any invalid
     * input throws before the cache is touched, so a failed payload is tried again in full on the
     * next call.
     */
    private fun prepareExecutionData(payload: RendererPayload): RendererPayloadExecutionData {
        val cached = executionDataCache[payload]
        if (cached != null) {
            return cached
        }
        // EFFECT_GUARD_BIT needs a >= 0 and 0 <= b < 32, so that 1 shl b below is a single Int
        // bit. b = 31 gives Int.MIN_VALUE, which is still non-zero.
        validateEffectGuardInstructions(payload.render)
        val callbacks = indexCallbacks(payload.callbacks)
        for (index in callbacks.indices) {
            // error() does not return, so an empty slot stops preparation here.
            val callback = callbacks[index]
                ?: error("Template render runtime callback ids must be continuous.")
            // Checks each callback's EFFECT_GUARD_BIT operands, reporting the callback id and
            // instruction index on failure.
            for (instructionIndex in callback.instructions.indices) {
                validateEffectGuardInstruction(callback.instructions[instructionIndex], callback.id, instructionIndex)
            }
        }
        val render = payload.render
        // Only EFFECT_GUARD_BIT instructions are replaced by copies with b set to the mask (b = 3
        // becomes 8); every other instruction is kept as the same object.
        val renderInstructions = Array(render.size) { index ->
            val instruction = render[index]
            if (instruction.op == 32) {
                instruction.copy(b = 1 shl instruction.b)
            } else {
                instruction
            }
        }
        // Indexed by callback id, so opcodes can reach a callback's rewritten instructions from
        // the id alone.
        val callbackInstructionsById: Array<Array<TemplateRenderInstruction>?> = if (callbacks.isEmpty()) {
            emptyArray()
        } else {
            Array(callbacks.size) { index ->
                val callback = callbacks[index]
                if (callback != null) {
                    val callbackInstructions = callback.instructions
                    Array(callbackInstructions.size) { instructionIndex ->
                        val instruction = callbackInstructions[instructionIndex]
                        if (instruction.op == 32) {
                            instruction.copy(b = 1 shl instruction.b)
                        } else {
                            instruction
                        }
                    }
                } else {
                    null
                }
            }
        }
        // For each callback id, the sorted register indexes that a non-shared block run saves and
        // restores.
        val callbackResetRegisterIndexesById: Array<IntArray?>
        if (callbacks.isEmpty()) {
            callbackResetRegisterIndexesById = emptyArray()
        } else {
            // Ids of the callbacks each callback invokes directly through CALL_BLOCK.
            val childCallbackIdsById = arrayOfNulls<IntArray>(callbacks.size)
            for (index in callbacks.indices) {
                val callback = callbacks[index] ?: continue
                val childIds = ArrayList<Int>(callback.instructions.size)
                for (instructionIndex in callback.instructions.indices) {
                    val instruction = callback.instructions[instructionIndex]
                    validateEffectGuardInstruction(instruction, callback.id, instructionIndex)
                    // Every CALL_BLOCK with a non-negative id counts as a child, including those
                    // used as operands of structural opcodes, since those also run as blocks.
                    if (instruction.op == 26 && instruction.a >= 0) {
                        childIds.add(instruction.a)
                    }
                }
                childCallbackIdsById[index] = childIds.toIntArray()
            }
            // visited marks callbacks whose collection has started. resetIndexesById stays null
            // until the collection finishes, which is what ends recursion through cycles.
            val visited = BooleanArray(callbacks.size)
            val resetIndexesById = arrayOfNulls<IntArray>(callbacks.size)
            // Instead of a fresh set per callback, registers are tagged with a per-collection
            // stamp number, and a register belongs to the current callback when its stamp equals
            // the current one. Child collections overwrite stamps, which is why the parent
            // re-stamps each child's result.
            val registerStamps = IntArray(payload.regCount)
            var stamp = 0

            // Collects the registers a callback or any block it calls may write, so they can be restored afterwards.
            fun collectResetRegisters(callbackId: Int): IntArray {
                // Ids outside the table contribute no registers instead of throwing.
                if (callbackId < 0 || callbackId >= callbacks.size) {
                    return EMPTY_INT_ARRAY
                }
                // A finished callback returns its stored result. A callback still being collected,
                // reached again through a cycle, returns empty, so its registers come only from
                // the outer collection.
                if (visited[callbackId]) {
                    return resetIndexesById[callbackId] ?: EMPTY_INT_ARRAY
                }
                visited[callbackId] = true
                val callback = callbacks[callbackId] ?: return EMPTY_INT_ARRAY
                stamp += 1
                val currentStamp = stamp
                // Parameter registers are stamped because invocations overwrite them. Those
                // outside 0 until regCount are ignored.
                for (paramIndex in 0 until callback.paramCount) {
                    val register = callback.paramStartReg + paramIndex
                    if (register >= 0 && register < payload.regCount) {
                        registerStamps[register] = currentStamp
                    }
                }
                // Operand a of every instruction is stamped as a possible destination. For opcodes
                // where a is not a register, such as a jump distance or flag group, the list may
                // hold extra registers, which are then saved and restored needlessly.
                for (instructionIndex in callback.instructions.indices) {
                    val register = callback.instructions[instructionIndex].a
                    if (register >= 0 && register < payload.regCount) {
                        registerStamps[register] = currentStamp
                    }
                }
                val childIds = childCallbackIdsById[callbackId]
                if (childIds != null) {
                    // Registers written by called blocks count for the caller too, since running
                    // the caller runs them.
                    for (childId in childIds) {
                        val childRegisters = collectResetRegisters(childId)
                        for (register in childRegisters) {
                            registerStamps[register] = currentStamp
                        }
                    }
                }
                // Scanning the register range in order gives ascending indexes. Example: params at
                // 4 and 5, destinations 2 and 4, and a child writing 7 give [2, 4, 5, 7].
                val stampedRegisters = ArrayList<Int>()
                for (register in registerStamps.indices) {
                    if (registerStamps[register] == currentStamp) {
                        stampedRegisters.add(register)
                    }
                }
                val result = stampedRegisters.toIntArray()
                resetIndexesById[callbackId] = result
                return result
            }

            // Fills the table for every callback, each computed once thanks to the visited flags.
            for (callback in callbacks) {
                if (callback != null) {
                    collectResetRegisters(callback.id)
                }
            }
            callbackResetRegisterIndexesById = resetIndexesById
        }
        // The last argument is the empty per-operand cache that resolveRegisterIndexList fills
        // during rendering.
        val executionData = RendererPayloadExecutionData(
            payload,
            renderInstructions,
            callbackInstructionsById,
            callbacks,
            callbackResetRegisterIndexesById,
            HashMap(),
        )
        // Stored only after all validation has passed.
        executionDataCache[payload] = executionData
        return executionData
    }

    /**
     * A shallow copy: register values are shared, and only the array slots are independent.
     */
    internal fun cloneRegisters(registers: Array<Any?>): Array<Any?> = registers.copyOf()

    /**
     * Runs a callback's instructions for a block handle. The shared data is the override if given,
     * else the argument at sharedDataParamIndex, else data. With shared registers, parameter slots
     * are saved, filled, and restored afterwards. Otherwise parameters are written, and after the
     * run every reset register is put back from savedRegisters. Missing arguments become null, and
     * extra arguments are ignored.
     */
    internal fun invokeCachedBlock(
        callback: TemplateRenderCallback,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
        args: List<Any?>,
        sharedDataOverride: IUniDynamicSharedData?,
        savedRegisters: Array<Any?>,
        resetIndexes: IntArray,
        shareRegisters: Boolean,
        skipEffectGuards: Boolean,
        instructions: Array<TemplateRenderInstruction>,
        effectGuards: List<TemplateRenderEffectGuard>,
    ): Any? {
        val paramCount = callback.paramCount
        val paramStartReg = callback.paramStartReg
        val invocationData: IUniDynamicSharedData = if (sharedDataOverride == null) {
            val sharedDataParamIndex = callback.sharedDataParamIndex
            if (sharedDataParamIndex != null) {
                // The shared data index must point at a supplied argument. An index past args.size
                // throws even when the callback declares that many parameters.
                if (sharedDataParamIndex < 0 || sharedDataParamIndex >= args.size) {
                    error("Template render runtime callback sharedData arg is out of range.")
                }
                args[sharedDataParamIndex] as? IUniDynamicSharedData
                    ?: error("Template render runtime callback sharedData arg must implement IUniDynamicSharedData.")
            } else {
                data
            }
        } else {
            sharedDataOverride
        }
        // Shared mode: the block runs on the caller's registers and only its parameter slots are
        // restored, so other registers it writes stay visible to the caller.
        if (shareRegisters) {
            if (paramCount == 0) {
                return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
            }
            // The context has one scratch array. If it is already held by an outer invocation,
            // this one allocates its own, so saved values are never overwritten by a nested call.
            val previousParams: Array<Any?> = if (context.callbackParamScratchInUse) {
                arrayOfNulls(paramCount)
            } else {
                context.callbackParamScratchInUse = true
                // The scratch array grows to the largest parameter count seen and is then reused.
                if (context.callbackParamScratch.size < paramCount) {
                    context.callbackParamScratch = arrayOfNulls(paramCount)
                }
                context.callbackParamScratch
            }
            for (paramIndex in 0 until paramCount) {
                val register = paramStartReg + paramIndex
                previousParams[paramIndex] = registers[register]
                registers[register] = if (paramIndex < args.size) args[paramIndex] else null
            }
            try {
                return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
            } finally {
                // Restores the caller's parameter values, even when the block throws, and nulls
                // the saved slots so the scratch array keeps no references.
                for (paramIndex in 0 until paramCount) {
                    registers[paramStartReg + paramIndex] = previousParams[paramIndex]
                    previousParams[paramIndex] = null
                }
                // Only the invocation that claimed the scratch array releases it; nested
                // invocations with their own arrays leave the flag alone.
                if (previousParams === context.callbackParamScratch) {
                    context.callbackParamScratchInUse = false
                }
            }
        }
        // Nothing to write or restore, so the block runs directly on its register copy.
        if (paramCount == 0 && resetIndexes.isEmpty()) {
            return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
        }
        for (paramIndex in 0 until paramCount) {
            registers[paramStartReg + paramIndex] = if (paramIndex < args.size) args[paramIndex] else null
        }
        try {
            return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
        } finally {
            // Restores every reset register, parameters included since they are stamped, to the
            // values captured when the handle or invoker was created. Each run therefore starts
            // from the same state, and values it writes to those registers do not carry into the
            // next run.
            for (index in resetIndexes.indices) {
                registers[resetIndexes[index]] = savedRegisters[index]
            }
        }
    }

    /**
     * Same as invokeCachedBlock with exactly three positional arguments and no argument list. All
     * three count as supplied, so a sharedDataParamIndex from 0 to 2 is accepted, and parameters
     * past index 2 are set to null.
     */
    internal fun invokeCachedBlock3(
        callback: TemplateRenderCallback,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
        arg0: Any?,
        arg1: Any?,
        arg2: Any?,
        sharedDataOverride: IUniDynamicSharedData?,
        savedRegisters: Array<Any?>,
        resetIndexes: IntArray,
        shareRegisters: Boolean,
        skipEffectGuards: Boolean,
        instructions: Array<TemplateRenderInstruction>,
        effectGuards: List<TemplateRenderEffectGuard>,
    ): Any? {
        val paramCount = callback.paramCount
        val paramStartReg = callback.paramStartReg
        val invocationData: IUniDynamicSharedData = if (sharedDataOverride == null) {
            val sharedDataParamIndex = callback.sharedDataParamIndex
            if (sharedDataParamIndex != null) {
                // Only indexes 0 to 2 can name the shared data argument, and anything higher
                // throws.
                val sharedDataArg = when (sharedDataParamIndex) {
                    0 -> arg0
                    1 -> arg1
                    2 -> arg2
                    else -> error("Template render runtime callback sharedData arg is out of range.")
                }
                sharedDataArg as? IUniDynamicSharedData
                    ?: error("Template render runtime callback sharedData arg must implement IUniDynamicSharedData.")
            } else {
                data
            }
        } else {
            sharedDataOverride
        }
        if (shareRegisters) {
            if (paramCount == 0) {
                return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
            }
            val previousParams: Array<Any?> = if (context.callbackParamScratchInUse) {
                arrayOfNulls(paramCount)
            } else {
                context.callbackParamScratchInUse = true
                if (context.callbackParamScratch.size < paramCount) {
                    context.callbackParamScratch = arrayOfNulls(paramCount)
                }
                context.callbackParamScratch
            }
            for (paramIndex in 0 until paramCount) {
                val register = paramStartReg + paramIndex
                previousParams[paramIndex] = registers[register]
                // Parameters from the fourth on are cleared to null, since only three arguments
                // can be passed this way.
                registers[register] = when (paramIndex) {
                    0 -> arg0
                    1 -> arg1
                    2 -> arg2
                    else -> null
                }
            }
            try {
                return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
            } finally {
                for (paramIndex in 0 until paramCount) {
                    registers[paramStartReg + paramIndex] = previousParams[paramIndex]
                    previousParams[paramIndex] = null
                }
                if (previousParams === context.callbackParamScratch) {
                    context.callbackParamScratchInUse = false
                }
            }
        }
        if (paramCount == 0 && resetIndexes.isEmpty()) {
            return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
        }
        // Non-shared mode writes the three arguments into the parameter registers without saving
        // them, because the reset list restores them afterwards.
        for (paramIndex in 0 until paramCount) {
            registers[paramStartReg + paramIndex] = when (paramIndex) {
                0 -> arg0
                1 -> arg1
                2 -> arg2
                else -> null
            }
        }
        try {
            return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
        } finally {
            for (index in resetIndexes.indices) {
                registers[resetIndexes[index]] = savedRegisters[index]
            }
        }
    }

    /**
     * Like invokeCachedBlock3, but argCount says how many of arg0 to arg2 count as supplied.
     * Example: argCount 1 with two parameters sets the first to arg0 and the second to null, and a
     * sharedDataParamIndex of 1 throws.
     */
    internal fun invokeCachedBlockFixed(
        callback: TemplateRenderCallback,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
        argCount: Int,
        arg0: Any?,
        arg1: Any?,
        arg2: Any?,
        sharedDataOverride: IUniDynamicSharedData?,
        savedRegisters: Array<Any?>,
        resetIndexes: IntArray,
        shareRegisters: Boolean,
        skipEffectGuards: Boolean,
        instructions: Array<TemplateRenderInstruction>,
        effectGuards: List<TemplateRenderEffectGuard>,
    ): Any? {
        val paramCount = callback.paramCount
        val paramStartReg = callback.paramStartReg
        val invocationData: IUniDynamicSharedData = if (sharedDataOverride == null) {
            val sharedDataParamIndex = callback.sharedDataParamIndex
            if (sharedDataParamIndex != null) {
                // Checks against argCount first, so an index naming an unsupplied slot throws even
                // when it is 2 or less.
                if (sharedDataParamIndex < 0 || sharedDataParamIndex >= argCount) {
                    error("Template render runtime callback sharedData arg is out of range.")
                }
                val sharedDataArg = when (sharedDataParamIndex) {
                    0 -> arg0
                    1 -> arg1
                    2 -> arg2
                    else -> error("Template render runtime callback sharedData arg is out of range.")
                }
                sharedDataArg as? IUniDynamicSharedData
                    ?: error("Template render runtime callback sharedData arg must implement IUniDynamicSharedData.")
            } else {
                data
            }
        } else {
            sharedDataOverride
        }
        if (shareRegisters) {
            if (paramCount == 0) {
                return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
            }
            val previousParams: Array<Any?> = if (context.callbackParamScratchInUse) {
                arrayOfNulls(paramCount)
            } else {
                context.callbackParamScratchInUse = true
                if (context.callbackParamScratch.size < paramCount) {
                    context.callbackParamScratch = arrayOfNulls(paramCount)
                }
                context.callbackParamScratch
            }
            for (paramIndex in 0 until paramCount) {
                val register = paramStartReg + paramIndex
                previousParams[paramIndex] = registers[register]
                // Parameter slots at argCount or beyond get null even if values were passed in
                // arg1 or arg2.
                registers[register] = if (paramIndex < argCount) {
                    when (paramIndex) {
                        0 -> arg0
                        1 -> arg1
                        2 -> arg2
                        else -> null
                    }
                } else {
                    null
                }
            }
            try {
                return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
            } finally {
                // Restores the caller's parameter registers and clears the saved slots, even when
                // execution throws.
                for (paramIndex in 0 until paramCount) {
                    registers[paramStartReg + paramIndex] = previousParams[paramIndex]
                    previousParams[paramIndex] = null
                }
                if (previousParams === context.callbackParamScratch) {
                    context.callbackParamScratchInUse = false
                }
            }
        }
        if (paramCount == 0 && resetIndexes.isEmpty()) {
            return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
        }
        for (paramIndex in 0 until paramCount) {
            registers[paramStartReg + paramIndex] = if (paramIndex < argCount) {
                when (paramIndex) {
                    0 -> arg0
                    1 -> arg1
                    2 -> arg2
                    else -> null
                }
            } else {
                null
            }
        }
        try {
            return executeInstructions(instructions, instructions.size, registers, options, invocationData, context, effectGuards, skipEffectGuards)
        } finally {
            // Puts the reset registers back to their captured values, even if the block threw.
            for (index in resetIndexes.indices) {
                registers[resetIndexes[index]] = savedRegisters[index]
            }
        }
    }

    /**
     * Runs callback immediately on the caller's own register array. With no arguments, no override
     * and an empty reset list, the non-shared path restores nothing: parameters are set to null
     * and everything the callback writes stays in the caller's registers.
     */
    private fun invokeCallbackWithClearedRegisters(
        callback: TemplateRenderCallback,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
    ): Any? {
        val instructions = context.executionData.callbackInstructionsById[callback.id]!!
        val effectGuards = callback.effectGuards
        return invokeCachedBlock(
            callback,
            registers,
            options,
            data,
            context,
            emptyList(),
            null,
            EMPTY_OBJECT_ARRAY,
            EMPTY_INT_ARRAY,
            false,
            false,
            instructions,
            effectGuards,
        )
    }

    /**
     * Builds the runner for a render effect. Registers are copied now, and the reset registers'
     * values in that copy are saved. Each call runs the callback on the copy with data as the
     * override, so a shared data parameter is never consulted, and then restores the saved values.
     * The Boolean argument is passed through as skipEffectGuards.
     */
    private fun invokeCallbackInvokerOf(
        callback: TemplateRenderCallback,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
    ): (Boolean) -> Any? {
        // The copy is taken when the CALL_BLOCK runs, so later writes to the live registers do not
        // reach the effect.
        val capturedRegisters = cloneRegisters(registers)
        val resetIndexes = context.executionData.callbackResetRegisterIndexesById[callback.id] ?: EMPTY_INT_ARRAY
        val savedRegisters: Array<Any?> = if (resetIndexes.isEmpty()) {
            EMPTY_OBJECT_ARRAY
        } else {
            Array(resetIndexes.size) { index -> capturedRegisters[resetIndexes[index]] }
        }
        val instructions = context.executionData.callbackInstructionsById[callback.id]!!
        val effectGuards = callback.effectGuards
        return { skipEffectGuards ->
            invokeCachedBlock(
                callback,
                capturedRegisters,
                options,
                data,
                context,
                emptyList(),
                data,
                savedRegisters,
                resetIndexes,
                false,
                skipEffectGuards,
                instructions,
                effectGuards,
            )
        }
    }

    /**
     * Wraps callback in a block handle. Shared handles use the caller's live registers with no
     * reset list. Unshared handles get a register copy taken now, plus the values of the
     * callback's reset registers from that copy, which are restored after every invocation. All
     * three handle entry points run the callback's rewritten instructions with its own effect
     * guards.
     */
    private fun resolveBlock(
        callback: TemplateRenderCallback,
        registers: Array<Any?>,
        options: TemplateRenderOptions,
        data: IUniDynamicSharedData,
        context: TemplateRenderExecutionContext,
        shareRegisters: Boolean,
    ): TemplateRenderBlockHandle {
        // Shared handles must be invoked while the caller's register layout still holds the values
        // the block expects, since they read the live array.
        val blockRegisters = if (!shareRegisters) cloneRegisters(registers) else registers
        val resetIndexes = if (shareRegisters) {
            EMPTY_INT_ARRAY
        } else {
            context.executionData.callbackResetRegisterIndexesById[callback.id] ?: EMPTY_INT_ARRAY
        }
        // A saved-value array is kept only for unshared handles whose callback writes at least one
        // register.
        val savedRegisters: Array<Any?> = when {
            shareRegisters -> EMPTY_OBJECT_ARRAY
            resetIndexes.isEmpty() -> EMPTY_OBJECT_ARRAY
            else -> Array(resetIndexes.size) { index -> blockRegisters[resetIndexes[index]] }
        }
        val instructions = context.executionData.callbackInstructionsById[callback.id]!!
        val effectGuards = callback.effectGuards
        // Each entry point passes its arguments through to the matching invokeCachedBlock variant
        // with the state captured above.
        return object : TemplateRenderBlockHandle {
            override fun invoke(
                args: List<Any?>,
                sharedData: IUniDynamicSharedData?,
                skipEffectGuards: Boolean,
            ): Any? = invokeCachedBlock(
                callback,
                blockRegisters,
                options,
                data,
                context,
                args,
                sharedData,
                savedRegisters,
                resetIndexes,
                shareRegisters,
                skipEffectGuards,
                instructions,
                effectGuards,
            )

            override fun invokeFixed(
                argCount: Int,
                arg0: Any?,
                arg1: Any?,
                arg2: Any?,
                sharedData: IUniDynamicSharedData?,
                skipEffectGuards: Boolean,
            ): Any? = invokeCachedBlockFixed(
                callback,
                blockRegisters,
                options,
                data,
                context,
                argCount,
                arg0,
                arg1,
                arg2,
                sharedData,
                savedRegisters,
                resetIndexes,
                shareRegisters,
                skipEffectGuards,
                instructions,
                effectGuards,
            )

            override fun invoke3(
                arg0: Any?,
                arg1: Any?,
                arg2: Any?,
                sharedData: IUniDynamicSharedData?,
                skipEffectGuards: Boolean,
            ): Any? = invokeCachedBlock3(
                callback,
                blockRegisters,
                options,
                data,
                context,
                arg0,
                arg1,
                arg2,
                sharedData,
                savedRegisters,
                resetIndexes,
                shareRegisters,
                skipEffectGuards,
                instructions,
                effectGuards,
            )
        }
    }

    /**
     * Wraps a template factory in a block handle. Every entry point ignores its arguments, shared
     * data override and guard flag, and renders the factory again with the data captured here.
     */
    private fun createTemplateFactoryBlockHandle(
        context: TemplateRenderExecutionContext,
        executor: TemplateRenderFactoryExecutor,
        data: IUniDynamicSharedData,
    ): TemplateRenderBlockHandle = object : TemplateRenderBlockHandle {
        override fun invoke(
            args: List<Any?>,
            sharedData: IUniDynamicSharedData?,
            skipEffectGuards: Boolean,
        ): Any? = context.renderTemplateFactory(executor, data)

        override fun invokeFixed(
            argCount: Int,
            arg0: Any?,
            arg1: Any?,
            arg2: Any?,
            sharedData: IUniDynamicSharedData?,
            skipEffectGuards: Boolean,
        ): Any? = context.renderTemplateFactory(executor, data)

        override fun invoke3(
            arg0: Any?,
            arg1: Any?,
            arg2: Any?,
            sharedData: IUniDynamicSharedData?,
            skipEffectGuards: Boolean,
        ): Any? = context.renderTemplateFactory(executor, data)
    }

    /**
     * Stateless helpers for callback indexing, value semantics, effect guard flags and operand
     * decoding.
     */
    companion object {
        /**
         * Each id must be in 0 until size and unique. Because error() does not return, an array
         * that comes back has every slot filled; an empty list gives an empty array.
         */
        private fun indexCallbacks(callbacks: List<TemplateRenderCallback>): Array<TemplateRenderCallback?> {
            if (callbacks.isEmpty()) {
                return arrayOfNulls(0)
            }
            val indexed = arrayOfNulls<TemplateRenderCallback>(callbacks.size)
            for (index in callbacks.indices) {
                val callback = callbacks[index]
                // Ids must form a permutation of 0 until size: three callbacks need ids 0, 1 and 2
                // in any order, and 3 or a repeated id throws.
                if (callback.id < 0 || callback.id >= callbacks.size) {
                    error("Template render runtime callback ${callback.id} is out of range.")
                }
                if (indexed[callback.id] != null) {
                    error("Template render runtime callback ${callback.id} is duplicated.")
                }
                indexed[callback.id] = callback
            }
            return indexed
        }

        /**
         * Numbers are compared as Doubles, so 2 and 10.0 order numerically. Any other pair,
         * including a number against a string, is compared as text with null taken as "", which
         * orders "10" before "9" and null before "a".
         */
        private fun compareValues(left: Any?, right: Any?): Int {
            val leftNumber = left as? Number
            val rightNumber = right as? Number
            if (leftNumber != null && rightNumber != null) {
                return leftNumber.toDouble().compareTo(rightNumber.toDouble())
            }
            return (left?.toString() ?: "").compareTo(right?.toString() ?: "")
        }

        /**
         * JavaScript-style truthiness: null, false, 0, NaN and "" are falsy. Every other value,
         * including empty collections and non-string objects, is truthy.
         */
        private fun isTruthy(value: Any?): Boolean {
            if (value == null) {
                return false
            }
            if (value is Boolean) {
                return value
            }
            if (value is Number) {
                val number = value.toDouble()
                return !number.isNaN() && number != 0.0
            }
            if (value is String) {
                return value.isNotEmpty()
            }
            return true
        }

        /**
         * Advances the context epoch and returns it. Flags are reread once per epoch, and each
         * executeInstructions call that meets a guard takes its own epoch, so a nested block never
         * reuses an outer pass's cached flag values.
         */
        private fun nextEffectGuardEpoch(context: TemplateRenderExecutionContext): Int {
            val nextEpoch = context.effectGuardFlagEpoch + 1
            val epoch = if (nextEpoch == Int.MAX_VALUE) {
                // Restart the epoch counter; old stamps must not match the new epochs.
                context.effectGuardFlagStamps.fill(0)
                // 0 is the initial stamp and never handed out as an epoch, so after the reset no
                // group counts as already read.
                1
            } else {
                nextEpoch
            }
            context.effectGuardFlagEpoch = epoch
            return epoch
        }

        /**
         * Returns the flags of one group, calling data.getFlag at most once per group per epoch.
         * The cache arrays grow to flagGroup + 1, with copyOf padding zeros. Example: size 2 and
         * group 5 grow both arrays to size 6, and the new stamp 0 forces a read.
         */
        private fun readEffectGuardFlag(
            data: IUniDynamicSharedData,
            context: TemplateRenderExecutionContext,
            flagGroup: Int,
            epoch: Int,
        ): Int {
            if (flagGroup < 0) {
                error("Template render runtime effect guard flag group is invalid.")
            }
            if (flagGroup >= context.effectGuardFlagValues.size) {
                val newSize = flagGroup + 1
                context.effectGuardFlagValues = context.effectGuardFlagValues.copyOf(newSize)
                context.effectGuardFlagStamps = context.effectGuardFlagStamps.copyOf(newSize)
            }
            if (context.effectGuardFlagStamps[flagGroup] != epoch) {
                context.effectGuardFlagValues[flagGroup] = data.getFlag(flagGroup)
                context.effectGuardFlagStamps[flagGroup] = epoch
            }
            return context.effectGuardFlagValues[flagGroup]
        }

        /**
         * True when any group of guard effectGuardId has a flag in its mask, reading each group
         * through the epoch cache; a guard with no groups is false. The id must index the current
         * block's effect guard list.
         */
        private fun evaluateEffectGuard(
            data: IUniDynamicSharedData,
            context: TemplateRenderExecutionContext,
            epoch: Int,
            effectGuards: List<TemplateRenderEffectGuard>,
            effectGuardId: Int,
        ): Boolean {
            if (effectGuardId < 0 || effectGuardId >= effectGuards.size) {
                error("Template render runtime effect guard $effectGuardId was not found.")
            }
            val groups = effectGuards[effectGuardId].groups
            for (groupIndex in groups.indices) {
                val group = groups[groupIndex]
                val flags = readEffectGuardFlag(data, context, group.flagGroup, epoch)
                if ((group.mask and flags) != 0) {
                    return true
                }
            }
            return false
        }

        /**
         * Turns a constant operand into an array of register indexes, caching it per operand in
         * the prepared payload so later executions skip the checks. Only a List made entirely of
         * Ints is accepted; anything else throws and is not cached.
         */
        private fun resolveRegisterIndexList(
            data: RendererPayloadExecutionData,
            constIndex: Int,
            constPool: List<Any?>,
        ): IntArray {
            val cached = data.registerIndexListByOperand[constIndex]
            if (cached != null) {
                return cached
            }
            val value = resolveConstOperand(constIndex, constPool)
            if (value !is List<*>) {
                // error() does not return; the smart cast to List below relies on it.
                error("Template render runtime expected const pool register index list.")
            }
            for (index in value.indices) {
                if (value[index] !is Int) {
                    error("Template render runtime expected const pool register index list.")
                }
            }
            val indexes = IntArray(value.size) { index -> value[index] as Int }
            data.registerIndexListByOperand[constIndex] = indexes
            return indexes
        }

        /**
         * Builds a new list each time, in index order. An index past the register array throws
         * instead of reading null.
         */
        private fun readRegisterList(
            registers: Array<Any?>,
            indexes: IntArray,
        ): List<Any?> {
            val length = indexes.size
            if (length <= 0) {
                return emptyList()
            }
            val values = ArrayList<Any?>(length)
            for (index in 0 until length) {
                values.add(registers[indexes[index]])
            }
            return values
        }

        /**
         * Reports the read to the tracker before fetching, so the dependency is recorded even if
         * getField throws.
         */
        private fun readSharedDataField(
            data: IUniDynamicSharedData,
            tracker: IDynamicSharedDataFieldTracker,
            fieldIndex: Int,
        ): Any? {
            tracker.track(data, fieldIndex)
            return data.getField(fieldIndex)
        }

        /**
         * Accepts any Number and widens it to Double, so Long values above 2^53 lose precision.
         * The error message names the instruction and operand side.
         */
        private fun requireNumber(
            value: Any?,
            instructionName: String,
            side: String,
        ): Double {
            val number = value as? Number
                ?: throw IllegalStateException("Template render runtime $instructionName requires numeric $side operand.")
            return number.toDouble()
        }

        /**
         * Numbers are compared by Double value, so 1 and 1.0 are equal and NaN is never equal.
         * Other non-null pairs use equals(), and null equals only null.
         */
        private fun valuesEqual(left: Any?, right: Any?): Boolean {
            if (left != null && right != null) {
                if (left is Number && right is Number) {
                    val leftValue = left.toDouble()
                    val rightValue = right.toDouble()
                    return !leftValue.isNaN() && !rightValue.isNaN() && leftValue == rightValue
                }
                return left == right
            }
            return left == null && right == null
        }

        /**
         * Decodes an operand: non-negative values are literal Ints, -1 is null, -2 true and -3
         * false, and -100000 or below indexes the pool at -value - 100000 (-100004 gives entry 4).
         * Other negative values between, such as -5, come back unchanged as Ints.
         */
        private fun resolveConstOperand(value: Int, constPool: List<Any?>): Any? {
            if (value >= 0) {
                return value
            }
            if (value == -1) {
                return null
            }
            if (value == -2) {
                return true
            }
            if (value == -3) {
                return false
            }
            if (value <= -100000) {
                val index = -value - 100000
                if (index >= 0 && index < constPool.size) {
                    return constPool[index]
                }
                error("Template render runtime const pool operand is out of range.")
            }
            return value
        }

        /**
         * Casts to String or throws with the given message; null throws too.
         */
        private fun requireString(value: Any?, message: String): String =
            value as? String ?: error(message)

        /**
         * Looks at the opcode at an index without executing it. Out-of-range indexes give null, so
         * a lookahead at the end of the array never matches a marker opcode.
         */
        private fun opcodeAt(
            instructions: Array<TemplateRenderInstruction>,
            operandIndex: Int,
            instructionCount: Int,
        ): Int? {
            if (operandIndex >= 0 && operandIndex < instructionCount) {
                return instructions[operandIndex].op
            }
            return null
        }

        /**
         * Fetches the callback of the CALL_BLOCK expected at operandIndex. A missing instruction,
         * a different opcode, or an id with no callback all throw, the first two with the caller's
         * message.
         */
        private fun opcodeCallback(
            instructions: Array<TemplateRenderInstruction>,
            instructionCount: Int,
            operandIndex: Int,
            callbacks: Array<TemplateRenderCallback?>,
            message: String,
        ): TemplateRenderCallback {
            if (operandIndex < 0 || operandIndex >= instructionCount) {
                error(message)
            }
            val instruction = instructions[operandIndex]
            if (instruction.op != 26) {
                error(message)
            }
            return callbacks[instruction.a]!!
        }

        /**
         * Casts to a block handle, throwing for any other value including null.
         */
        private fun asBlockHandle(value: Any?): TemplateRenderBlockHandle =
            value as? TemplateRenderBlockHandle
                ?: error("Template render runtime expected block register for dynamic component source getter.")

        /**
         * Checks the top-level render list the same way validateEffectGuardInstruction checks
         * callback instructions, with the index in the message.
         */
        private fun validateEffectGuardInstructions(
            instructions: List<TemplateRenderInstruction>,
        ) {
            for (index in instructions.indices) {
                val instruction = instructions[index]
                if (instruction.op == 32 && (instruction.a < 0 || instruction.b < 0 || instruction.b >= 32)) {
                    error("Template render runtime render[$index] has invalid EFFECT_GUARD_BIT operands.")
                }
            }
        }

        /**
         * Rejects an EFFECT_GUARD_BIT with a negative flag group or a bit index outside 0 to 31,
         * naming the callback id and instruction index.
         */
        private fun validateEffectGuardInstruction(
            instruction: TemplateRenderInstruction,
            callbackId: Int,
            instructionIndex: Int,
        ) {
            if (instruction.op == 32 && (instruction.a < 0 || instruction.b < 0 || instruction.b >= 32)) {
                error(
                    "Template render runtime callback ${callbackId}[${instructionIndex}] has invalid EFFECT_GUARD_BIT operands.",
                )
            }
        }
    }
}
