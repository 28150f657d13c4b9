/*
 * Keeps the field values and change-flag bitmasks for one shared-data class read from a cached
 * template bundle, and renders the data through runtimes built on first use. setField stores a
 * value only when it differs from the current one, then ORs the field's bit into its group's mask.
 * getFlag reports those bits until resetFlags clears them. The bundle, class and field metadata
 * are fetched at construction, so the `!!` lookups throw there when the class id is not in the
 * bundle.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

class UniDynamicSharedDataState(
    private val sharedData: IUniDynamicSharedData,
    private val options: UniDynamicSharedDataStateOptions
) {
    private var kotlinElementRuntime: TemplateRenderRuntime? = null
    private var nativeViewRuntime: TemplateRenderRuntime? = null
    /**
     * Shared through the cache by bundleKey, so states with the same key reuse one parsed bundle;
     * this instance keeps its reference even after the cache entry is invalidated.
     */
    private val bundle = UniDynamicSharedDataStateBundleCache.require(
        bundleKey = options.bundleKey,
        loadBundleBytes = options.loadBundleBytes
    )
    private val sharedDataClass = bundle.requireSharedDataClass(options.sharedDataClassId)!!
    /**
     * Resolved only on the first text-layout call, not when the state is constructed.
     */
    private val hostBindingsLazy: Lazy<ITemplateRenderTextLayoutHostBindings> =
        lazy { sharedData.resolveTextLayoutHostBindings() }
    private val sharedDataFields = bundle.requireSharedDataFields(options.sharedDataClassId)!!
    private val fieldCount = sharedDataClass.fieldCount.toInt()
    /**
     * Lookup indexed by fieldId; ids with no declared field stay null and setField rejects them.
     * Every declared fieldId must be below fieldCount, or the store throws during construction.
     */
    private val fieldsById: Array<TemplateRenderSharedField?> =
        arrayOfNulls<TemplateRenderSharedField>(fieldCount).also { fields ->
            for (field in sharedDataFields) {
                fields[field.fieldId] = field
            }
        }
    /**
     * Values start as null, so setField(id, null) on a fresh field returns false and sets no flag.
     */
    private val fieldValues = arrayOfNulls<Any>(fieldCount)
    /**
     * One Int bitmask per flag group, all zero at start.
     */
    private val flagGroupValues = IntArray(sharedDataClass.flagGroupCount)
    /**
     * The name joins key and class id, e.g. bundle key "main" with class 3 gives "main#3".
     */
    val classDefinition: UniDynamicSharedDataClassDefinition = UniDynamicSharedDataClassDefinition(
        "${options.bundleKey}#${options.sharedDataClassId}",
        sharedDataClass.sharedDataClassId,
        sharedDataClass.fieldCount.toInt(),
        sharedDataClass.flagGroupCount,
        sharedDataFields.map { field ->
            UniSharedDataDynamicFieldDefinition(field.fieldId, field.flagGroup, field.flagBit.toInt())
        }
    )

    /**
     * A precompiled plan from textLayoutPlan takes priority; only when it is null is the plain
     * textLayout entry executed, and null is returned when neither exists.
     */
    fun createTextLayout(fid: Int, eid: Int, nodeId: Int): Any? {
        val plan = bundle.textLayoutPlan(fid, eid)
        if (plan != null) {
            val hostBindings = hostBindingsLazy.value
            return plan.execute(
                nodeId,
                hostBindings.factoryAdapter,
                hostBindings.propertyAdapter,
                hostBindings.styleAdapter,
                options.styleHostFactory
            )
        }
        val entry = bundle.textLayout(fid, eid) ?: return null
        val hostBindings = hostBindingsLazy.value
        return executeTemplateRenderTextLayout(
            entry,
            nodeId,
            hostBindings.factoryAdapter,
            hostBindings.propertyAdapter,
            hostBindings.styleAdapter,
            options.styleHostFactory
        )
    }

    /**
     * Logs and returns null when out of range; an in-range field never set also returns null, so
     * the two cases look the same to the caller.
     */
    fun getField(fieldId: Int): Any? {
        if (fieldId < 0 || fieldId >= fieldValues.size) {
            DiagnosticLog.log(
                "UniDynamicSharedDataState field $fieldId is outside of class ${options.sharedDataClassId} range."
            )
            return null
        }
        return fieldValues[fieldId]
    }

    /**
     * An out-of-range group returns 0, the same as a group with no changes.
     */
    fun getFlag(flagGroupId: Int): Int {
        if (flagGroupId < 0 || flagGroupId >= flagGroupValues.size) {
            DiagnosticLog.log(
                "UniDynamicSharedDataState flagGroup $flagGroupId is outside of class ${options.sharedDataClassId} range."
            )
            return 0
        }
        return flagGroupValues[flagGroupId]
    }

    /**
     * Only drops the cache entry, so later constructions reload the bundle; this state keeps using
     * the bundle it already holds.
     */
    fun invalidate() {
        UniDynamicSharedDataStateBundleCache.invalidate(bundleKey = options.bundleKey)
    }

    /**
     * The runtime is built, warmed up and kept on the first call; later calls reuse it, so host
     * bindings are resolved once.
     */
    fun renderKotlinElement(): Any? {
        val runtime = kotlinElementRuntime ?: createTemplateRenderKotlinElementRuntime(
            bundle,
            sharedData.resolveKotlinElementHostBindings(),
            options.styleHostFactory
        ).also { kotlinElementRuntime = it.apply { warmup() } }
        return runtime.render(sharedData).returnValue
    }

    /**
     * Has its own runtime, separate from the Kotlin element one, built and warmed up on first use
     * in the same way.
     */
    fun renderNativeView(): Any? {
        val runtime = nativeViewRuntime ?: createTemplateRenderNativeViewRuntime(
            bundle,
            sharedData.resolveNativeViewHostBindings(),
            options.styleHostFactory
        ).also { nativeViewRuntime = it.apply { warmup() } }
        return runtime.render(sharedData).returnValue
    }

    /**
     * Clears change bits only; stored field values are kept.
     */
    fun resetFlags() {
        flagGroupValues.fill(0)
    }

    fun setField(fieldId: Int, value: Any?): Boolean {
        if (fieldId < 0 || fieldId >= fieldValues.size) {
            DiagnosticLog.log(
                "UniDynamicSharedDataState field $fieldId is outside of class ${options.sharedDataClassId} range."
            )
            return false
        }
        val field = fieldsById[fieldId]
        if (field == null) {
            DiagnosticLog.log(
                "UniDynamicSharedDataState field $fieldId does not belong to class ${options.sharedDataClassId}."
            )
            return false
        }
        // Uses equals, so an equal but distinct object counts as unchanged and sets no flag.
        if (fieldValues[fieldId] == value) {
            return false
        }
        // Bits accumulate: with flagBit 4 and a group mask of 1 the mask becomes 5, and it stays
        // set until resetFlags.
        fieldValues[fieldId] = value
        // Mark the field's flag group as changed
        flagGroupValues[field.flagGroup] = flagGroupValues[field.flagGroup] or field.flagBit.toInt()
        return true
    }

    /**
     * Returns the same bundle instance this state renders from.
     */
    internal fun templateRenderBundle(): TemplateRenderBundle = bundle
}
