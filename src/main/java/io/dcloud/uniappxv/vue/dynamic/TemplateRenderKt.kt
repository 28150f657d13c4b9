/*
 * Shared helpers for the template render runtime's executors. They decode bit-packed instruction
 * operands and flag words, read and type-check register values, build slot and component source
 * objects, and resolve factory executors by id. Register reads with the wrong type or a bad index
 * log through DiagnosticLog and yield null. A bad recycle context register or a missing factory
 * executor throws instead.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

/**
 * The event option values 1, 2, 4, 8 and 16 are distinct single bits, so they can be OR-combined
 * into one options word and tested independently.
 */
internal const val TEMPLATE_RENDER_ELEMENT_EVENT_OPTION_CAPTURE: Int = 1

internal const val TEMPLATE_RENDER_ELEMENT_EVENT_OPTION_ONCE: Int = 2

internal const val TEMPLATE_RENDER_ELEMENT_EVENT_OPTION_PASSIVE: Int = 4

internal const val TEMPLATE_RENDER_ELEMENT_EVENT_OPTION_STOP: Int = 8

internal const val TEMPLATE_RENDER_ELEMENT_EVENT_OPTION_EFFECT: Int = 16

/**
 * One shared default instance, so callers without options avoid allocating a new one.
 */
internal val TEMPLATE_RENDER_EMPTY_RUNTIME_BASE_OPTIONS = TemplateRenderRuntimeBaseOptions()

internal val TEMPLATE_RENDER_EMPTY_BASE_RENDER_OPTIONS = TemplateRenderBaseRenderOptions()

internal fun decodeRecycleContextRegister(
  instruction: Int,
  registerCount: Int,
  executorName: String,
): Int {
  // The register is stored one-based above the low five bits. For example, instruction 96 gives
  // (96 ushr 5) - 1 = 2. Zero upper bits decode to -1 and are rejected below.
  val recycleContextRegister = (instruction ushr 5) - 1
  if (recycleContextRegister !in 0 until registerCount) {
    throw IllegalStateException(
      "Template render runtime $executorName has invalid recycle context register $recycleContextRegister " +
        "decoded from instruction.c=$instruction; register count is $registerCount.",
    )
  }
  return recycleContextRegister
}

/**
 * Shared empty arrays; callers must not rely on writing into them, since they have no slots.
 */
internal val EMPTY_OBJECT_ARRAY: Array<Any?> = emptyArray()

internal val EMPTY_INT_ARRAY: IntArray = IntArray(0)

/**
 * 无参数时走 invoke0，否则按参数列表调用。
 */
internal operator fun TemplateRenderBlockHandle.invoke(args: List<Any?> = emptyList()): Any? {
  // An empty list takes the invoke0 fast path. Otherwise the member invoke(List) is chosen,
  // because a member wins over this extension, so there is no recursion.
  return if (args.isEmpty()) {
    invoke0()
  } else {
    invoke(args)
  }
}

internal fun TemplateRenderBlockHandle.usesScopedSharedData(): Boolean {
  // A null index counts as -1, so only a present, non-negative index enables scoped shared data.
  return (sharedDataParamIndex ?: -1) >= 0
}

/**
 * 携带共享数据、无参数的 block 调用入口。
 */
internal operator fun TemplateRenderBlockHandle.invoke(
  sharedDataInstance: IUniDynamicSharedData,
): Any? {
  // Forwards to the member overload with an empty argument list, so handles decide themselves how
  // to treat shared data with no arguments.
  return invoke(emptyList(), sharedDataInstance)
}

internal fun appendDynamicSlotSource(
  source: TemplateRenderRawSlotsSource,
  renderBlock: TemplateRenderBlockHandle,
) {
  // Sources are appended in call order, with no de-duplication.
  source.rawSlots.dynamicSources.add(renderBlock)
}

internal fun appendNamedSlotSource(
  source: TemplateRenderRawSlotsSource,
  slotName: String,
  renderBlock: TemplateRenderBlockHandle,
) {
  // Duplicate slot names are not merged here; each call adds another entry.
  source.rawSlots.namedSlots.add(TemplateRenderNamedSlotSource(slotName, renderBlock))
}

internal fun createComponentSource(
  component: Any?,
  isSingleRoot: Boolean,
): TemplateRenderComponentSource {
  return TemplateRenderComponentSource(component, isSingleRoot = isSingleRoot)
}

internal fun createDynamicComponentSource(
  componentBlock: TemplateRenderBlockHandle,
  isSingleRoot: Boolean,
): TemplateRenderDynamicComponentSource {
  return TemplateRenderDynamicComponentSource(componentBlock, isSingleRoot = isSingleRoot)
}

/**
 * 按下标读取 List 或数组寄存器的值，越界或下标为负时返回 null。
 */
internal fun readTemplateRenderIndexedValue(
  value: Any?,
  index: Int,
): Any? {
  // A negative index short-circuits before the type checks, so no diagnostic is logged for it.
  if (index < 0) {
    return null
  }
  if (value is List<*>) {
    return if (index < value.size) value[index] else null
  }
  if (value is Array<*>) {
    return if (index < value.size) value[index] else null
  }
  // Only values that are neither a List nor an Array reach here; an out-of-range index on a valid
  // container returns null silently.
  DiagnosticLog.b("Template render runtime expected indexed register for array access.")
  return null
}

/**
 * 解析插入锚点操作数：-1 表示无锚点，-2 表示 0，非负数表示寄存器下标。
 */
internal fun resolveInsertionAnchorValue(
  registers: Array<Any?>,
  operand: Int,
): Any? {
  // A non-negative operand indexes registers directly with no bounds check, so an index at or
  // above registers.size throws. Negatives other than -1 and -2 log and give null.
  return when (operand) {
    -1 -> null
    -2 -> 0
    in 0..Int.MAX_VALUE -> registers[operand]
    else -> {
      DiagnosticLog.b("Template render runtime insertion anchor operand is unsupported.")
      null
    }
  }
}

private inline fun <reified T : Any> requireTypedRegisterSource(
  value: Any?,
  sourceKindLabel: String,
  executorName: String,
): T? {
  // The reified type allows a real runtime cast; a mismatch, including null, logs the label and
  // returns null instead of throwing.
  return (value as? T) ?: run {
    DiagnosticLog.b(
      "Template render runtime expected $sourceKindLabel register for $executorName.",
    )
    null
  }
}

internal fun requireComponentSource(
  componentObj: Any?,
  executorName: String,
): TemplateRenderComponentSource? {
  return requireTypedRegisterSource(componentObj, "component source", executorName)
}

internal fun requireDynamicComponentSource(
  componentObj: Any?,
  executorName: String,
): TemplateRenderDynamicComponentSource? {
  return requireTypedRegisterSource(componentObj, "dynamic component source", executorName)
}

internal fun requireRawSlotsSource(
  componentObj: Any?,
  executorName: String,
): TemplateRenderRawSlotsSource? {
  return requireTypedRegisterSource(componentObj, "component source", executorName)
}

internal fun createExecutorResolver(
  factoryLookup: TemplateRenderFactoryLookup?,
  elementRendererResolver: Int,
): (Int) -> TemplateRenderFactoryExecutor {
  // Without a lookup, every call goes through requireFactoryExecutor with a null lookup.
  if (factoryLookup == null) {
    return { requireFactoryExecutor(elementRendererResolver, it) }
  }
  // 执行器槽位首次使用时创建，并缓存在闭包中
  var executorCache = factoryLookup.executorSlots
  // The closure captures executorCache, so the slots are created at most once per resolver, on the
  // first call that finds them null.
  return { factoryId ->
    val cacheSlots = executorCache
      ?: ensureTemplateRenderFactoryExecutorSlots(factoryLookup).also {
        executorCache = it
      }
    resolveTemplateRenderFactoryExecutor(factoryLookup, cacheSlots, factoryId) ?: run {
      // error throws IllegalStateException naming the factory id and renderer.
      error(
        "Template render runtime could not find template factory $factoryId for renderer " +
          "${resolveTemplateRendererName(elementRendererResolver)}",
      )
    }
  }
}

internal fun requireFactoryExecutor(
  elementRendererResolver: Int,
  factoryId: Int,
): TemplateRenderFactoryExecutor {
  // A null result from the lookup fails here with NullPointerException.
  return requireTemplateRenderFactoryExecutor(null, factoryId, elementRendererResolver)!!
}

internal fun decodeRecycleForCallbackFlags(flags: Int): Int {
  // Low two bits, range 0..3. For example, flags 30 gives 30 and 3 = 2.
  return flags and 3
}

internal fun decodeRecycleForVForFlags(flags: Int): Int {
  // Bits 2 to 4, range 0..7. For example, flags 30 gives (30 ushr 2) and 7 = 7.
  return (flags ushr 2) and 7
}

internal fun hasSlotOutletFallbackBlock(flags: Int): Boolean {
  // Slot outlet flags: bit 0 marks a getSlotProps block, bit 1 a fallback block and bit 2 that the
  // fallback needs the vapor context.
  return (flags and 2) != 0
}

internal fun hasSlotOutletGetSlotPropsBlock(flags: Int): Boolean {
  return (flags and 1) != 0
}

internal fun slotOutletFallbackNeedsVaporCtx(flags: Int): Boolean {
  return (flags and 4) != 0
}

/**
 * 构造固定结果的 block 句柄。
 */
internal fun createStaticBlockHandle(value: Any?): TemplateRenderBlockHandle {
  // Every overload ignores its arguments and shared data and returns the captured value, so
  // repeated calls always yield the same reference.
  return object : TemplateRenderBlockHandle {
    override fun invoke0(): Any? {
      return value
    }

    override fun invoke1(arg0: Any?): Any? {
      return value
    }

    override fun invoke2(arg0: Any?, arg1: Any?): Any? {
      return value
    }

    override fun invoke3(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
      return value
    }

    override fun invoke(args: List<Any?>): Any? {
      return value
    }

    override fun invoke1(
      arg0: Any?,
      sharedDataInstance: IUniDynamicSharedData,
    ): Any? {
      return value
    }

    override fun invoke2(
      arg0: Any?,
      arg1: Any?,
      sharedDataInstance: IUniDynamicSharedData,
    ): Any? {
      return value
    }

    override fun invoke3(
      arg0: Any?,
      arg1: Any?,
      arg2: Any?,
      sharedDataInstance: IUniDynamicSharedData,
    ): Any? {
      return value
    }

    override fun invoke(
      args: List<Any?>,
      sharedDataInstance: IUniDynamicSharedData,
    ): Any? {
      return value
    }
  }
}
