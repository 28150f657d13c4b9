/*
 * Builds and queries tables that map a template id to its TemplateRenderFactory, either for each
 * of the renderer indices 0, 1 and 2 or from an id map. Each lookup holds a slot list indexed by
 * template id, sized to the largest id plus one, with null where no factory has that id. Executors
 * are made lazily: ensureTemplateRenderFactoryExecutorSlots attaches a same-length
 * AtomicReferenceArray under a lock, and resolveTemplateRenderFactoryExecutor fills each entry
 * from the factory's executor with compare-and-set. The require functions log a null lookup and
 * report a missing id through StateErrors.
 */
package io.dcloud.uniappxv.vue.dynamic

import app.dispatch3.StateErrors

import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicReferenceArray

import v2.DiagnosticLog

/**
 * Only logs a negative templateId and returns normally either way, so callers still have to skip
 * negative ids themselves.
 */
internal fun checkTemplateIdNonNegative(factory: TemplateRenderFactory, description: String) {
  val templateId: Int = factory.templateId
  if (templateId < 0) {
    DiagnosticLog.error("Template render runtime $description does not support negative templateId.")
    return
  } else {
    return
  }
}

internal fun createRendererScopedTemplateRenderFactoryLookups(templateFactories: List<TemplateRenderFactory>): List<TemplateRenderFactoryLookup> =
  createRendererScopedTemplateRenderFactoryLookupsFromSlots(createRendererScopedTemplateRenderFactorySlots(templateFactories))

/**
 * Puts each renderer's slot list in a TemplateRenderFactoryLookup at the same index; a null slot
 * list leaves a null entry in the returned unmodifiable list.
 */
internal fun createRendererScopedTemplateRenderFactoryLookupsFromSlots(slotsByRenderer: List<List<TemplateRenderFactory>>): List<TemplateRenderFactoryLookup> {
  val lookups: Array<TemplateRenderFactoryLookup?> = arrayOfNulls<TemplateRenderFactoryLookup?>(slotsByRenderer.size)
  for (renderer in 0..<slotsByRenderer.size) {
    val slots = slotsByRenderer[renderer]
    if (slots != null) {
      lookups[renderer] = TemplateRenderFactoryLookup(slots)
      continue
    }
  }
  @Suppress("UNCHECKED_CAST")
  return Collections.unmodifiableList((lookups as Array<TemplateRenderFactoryLookup>).asList()) as List<TemplateRenderFactoryLookup>
}

/**
 * The first pass finds the largest templateId per renderer and the second stores each factory at
 * [renderer][templateId]. For example, factories (renderer 1, id 2) and (renderer 1, id 0) give
 * renderer 1 the list [f0, null, f2], while renderers 0 and 2 stay null. A later factory with the
 * same renderer and id overwrites the earlier one.
 */
internal fun createRendererScopedTemplateRenderFactorySlots(templateFactories: List<TemplateRenderFactory>): List<List<TemplateRenderFactory>> {
  // Starting at -1 marks a renderer with no factory, so the next loop allocates no array for it.
  val maxTemplateIds: IntArray = IntArray(3)
  Arrays.fill(maxTemplateIds, -1)
  for (index in 0..<templateFactories.size) {
    val factory = templateFactories[index]
    val renderer: Int = factory.renderer
    // Factories whose renderer is outside 0..2 are ignored by both passes.
    if (renderer in 0..<3) {
      checkTemplateIdNonNegative(factory, "renderer-scoped template factory lookup")
      val templateId: Int = factory.templateId
      if (templateId > maxTemplateIds[renderer]) {
        maxTemplateIds[renderer] = templateId
      }
      continue
    }
  }

  val slotsByRenderer: Array<Array<TemplateRenderFactory?>?> = arrayOfNulls<Array<TemplateRenderFactory?>?>(3)
  for (renderer in 0..<3) {
    val maxTemplateId: Int = maxTemplateIds[renderer]
    if (maxTemplateId >= 0) {
      // Adding one makes the highest id a valid index.
      slotsByRenderer[renderer] = arrayOfNulls<TemplateRenderFactory?>(maxTemplateId + 1)
    }
  }
  for (index in 0..<templateFactories.size) {
    val factory = templateFactories[index]
    val renderer: Int = factory.renderer
    if (renderer in 0..<3) {
      checkTemplateIdNonNegative(factory, "renderer-scoped template factory lookup")
      // Negative ids would be out of range, and the check above only logs them, so they are
      // skipped here.
      if (factory.templateId >= 0) slotsByRenderer[renderer]!![factory.templateId] = factory
    }
  }
  // Renderers without any factory keep a null slot list.
  val result: Array<MutableList<TemplateRenderFactory?>?> = arrayOfNulls<MutableList<TemplateRenderFactory?>?>(3)
  for (index in 0..<3) {
    val slots: Array<TemplateRenderFactory?>? = slotsByRenderer[index]
    result[index] = if (slots != null) Collections.unmodifiableList(slots.asList()) else null
  }
  @Suppress("UNCHECKED_CAST")
  return Collections.unmodifiableList((result as Array<MutableList<TemplateRenderFactory>>).asList()) as List<MutableList<TemplateRenderFactory>>
}

/**
 * Builds one slot list from an id map and drops negative keys. An empty map, or one with only
 * negative keys, gives empty slots. For example, {0: a, 3: b} becomes [a, null, null, b].
 */
internal fun createTemplateRenderFactoryLookup(templateFactoryById: Map<Int, TemplateRenderFactory>): TemplateRenderFactoryLookup {
  var slots: List<TemplateRenderFactory?> = emptyList()
  if (!templateFactoryById.isEmpty()) {
    var maxTemplateId: Int = -1
    for (id in templateFactoryById.keys) {
      if (id > maxTemplateId) {
        maxTemplateId = id
      }
    }

    if (maxTemplateId >= 0) {
      val factorysTemp: Array<TemplateRenderFactory?> = arrayOfNulls<TemplateRenderFactory?>(maxTemplateId + 1)
      for (entry in templateFactoryById.entries) {
        val id: Int = entry.key
        if (id >= 0) {
          factorysTemp[id] = entry.value
        }
      }

      slots = factorysTemp.asList()
    }
  }
  return TemplateRenderFactoryLookup(slots)
}

/**
 * Reads without a lock first, then checks again inside synchronized(lookup), so callers that both
 * saw null install a single array. Its length equals slots.size, so a template id indexes both the
 * same way.
 */
internal fun ensureTemplateRenderFactoryExecutorSlots(lookup: TemplateRenderFactoryLookup): AtomicReferenceArray<TemplateRenderFactoryExecutor> {
  val executorSlots = lookup.executorSlots
  if (executorSlots != null) {
    return executorSlots
  }

  synchronized(lookup) {
    val executorSlots = lookup.executorSlots
    if (executorSlots == null) {
      val executorSlots2 = AtomicReferenceArray<TemplateRenderFactoryExecutor>(lookup.slots.size)
      lookup.executorSlots = executorSlots2
      return executorSlots2
    }
    return executorSlots
  }
}

/**
 * A null lookup is logged and yields null. An id with no factory is reported through
 * StateErrors.throwIllegalStateWithDetails with the renderer name, and the trailing null is
 * reached only if that call returns.
 */
internal fun requireTemplateRenderFactory(lookup: TemplateRenderFactoryLookup?, templateId: Int, renderer: Int): TemplateRenderFactory? {
  if (lookup == null) {
    DiagnosticLog.error("Template render runtime requires templateFactoryLookup for renderer ${resolveTemplateRendererName(renderer)}.")
    return null
  }

  val directFactory = resolveTemplateRenderFactory(lookup, templateId)
  if (directFactory != null) {
    return directFactory
  }

  StateErrors.throwIllegalStateWithDetails("Template render runtime could not find template factory ", templateId, " for renderer ", resolveTemplateRendererName(renderer))
  return null
}

/**
 * Works like requireTemplateRenderFactory but returns the cached executor, creating the executor
 * array on first use.
 */
internal fun requireTemplateRenderFactoryExecutor(lookup: TemplateRenderFactoryLookup?, templateId: Int, renderer: Int): TemplateRenderFactoryExecutor? {
  if (lookup == null) {
    DiagnosticLog.error("Template render runtime requires templateFactoryLookup for renderer ${resolveTemplateRendererName(renderer)}.")
    return null
  }

  val directFactory = resolveTemplateRenderFactoryExecutor(lookup, templateId)
  if (directFactory != null) {
    return directFactory
  }

  StateErrors.throwIllegalStateWithDetails("Template render runtime could not find template factory ", templateId, " for renderer ", resolveTemplateRendererName(renderer))
  return null
}

/**
 * Ids that are negative or past the end give null instead of an exception.
 */
internal fun resolveTemplateRenderFactory(lookup: TemplateRenderFactoryLookup, templateId: Int): TemplateRenderFactory? =
  if (templateId >= 0 && templateId < lookup.slots.size) lookup.slots[templateId] else null

/**
 * The bounds check uses the executor array's length, which matches slots.size when the array came
 * from ensureTemplateRenderFactoryExecutorSlots.
 */
internal fun resolveTemplateRenderFactoryExecutor(lookup: TemplateRenderFactoryLookup, executorSlots: AtomicReferenceArray<TemplateRenderFactoryExecutor>, templateId: Int): TemplateRenderFactoryExecutor? {
  if (templateId < 0 || templateId >= executorSlots.length()) {
    return null
  }

  var executor: TemplateRenderFactoryExecutor? = executorSlots.get(templateId)
  if (executor != null) {
    return executor
  }
  val factory: TemplateRenderFactory = lookup.slots[templateId] ?: return null
  // The executor is read before publishing; if this thread loses the race, its copy is discarded.
  val created: TemplateRenderFactoryExecutor = factory.executor
  // Publish the executor once; if another thread won the race, use its executor.
  while (true) {
    // Only the first writer's compare-and-set from null succeeds. Nothing here clears an entry, so
    // after a failed attempt the next read normally finds the winner's executor and the loop ends.
    if (executorSlots.compareAndSet(templateId, null, created)) {
      executor = created
      return created
    }

    executor = executorSlots.get(templateId)
    if (executor != null) {
      return executor
    }
  }
}

/**
 * Gives the names of the renderer indices used by every lookup here. Other values are logged and
 * return null, which then shows as "null" inside the error messages above.
 */
internal fun resolveTemplateRendererName(renderer: Int): String? {
  when (renderer) {
    0 -> return "element"
    1 -> return "kotlin-element"
    2 -> return "native-view"
    else -> {
      DiagnosticLog.error("Unknown template render renderer $renderer for template lookup.")
      return null
    }
  }
}

internal fun resolveTemplateRenderFactoryExecutor(lookup: TemplateRenderFactoryLookup, templateId: Int): TemplateRenderFactoryExecutor? =
  resolveTemplateRenderFactoryExecutor(lookup, ensureTemplateRenderFactoryExecutorSlots(lookup), templateId)

/**
 * A single-renderer form of the same two passes, keeping only factories whose renderer matches.
 * For example, renderer 2 with ids 1 and 4 gives five slots, and with no match the slots are
 * empty.
 */
internal fun createTemplateRenderFactoryLookup(renderer: Int, templateFactories: List<TemplateRenderFactory>): TemplateRenderFactoryLookup {
  var maxTemplateId: Int = -1
  for (index in 0..<templateFactories.size) {
    val factory = templateFactories[index]
    if (factory.renderer == renderer) {
      checkTemplateIdNonNegative(factory, "template factory lookup")
      val templateId: Int = factory.templateId
      if (templateId > maxTemplateId) {
        maxTemplateId = templateId
      }
    }
  }

  var slots: List<TemplateRenderFactory?>
  if (maxTemplateId < 0) {
    slots = emptyList()
  } else {
    val result: Array<TemplateRenderFactory?> = arrayOfNulls<TemplateRenderFactory?>(maxTemplateId + 1)
    for (index in 0..<templateFactories.size) {
      val factory = templateFactories[index]
      if (factory.renderer == renderer) {
        checkTemplateIdNonNegative(factory, "template factory lookup")
        if (factory.templateId >= 0) result[factory.templateId] = factory
      }
    }

    slots = result.asList()
  }
  return TemplateRenderFactoryLookup(slots)
}
