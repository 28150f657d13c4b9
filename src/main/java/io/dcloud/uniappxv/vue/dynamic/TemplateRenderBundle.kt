/*
 * Wraps one decoded template render bundle and serves lookups over it: renderer payloads, shared
 * schema classes and fields, template factories per renderer, text layout entries and text layout
 * plans. Each index is built at most once, under the single lock, on first use. Its ready flag is
 * set before the build runs, so a build that yields null is never retried, and later lookups
 * return null or an empty list. Range-checked lookups return null or empty for unknown ids, and
 * the require* variants add a diagnostic line. render fetches the renderer's payload, binds
 * options through bindRenderOptions, then hands both to the engine.
 */
package io.dcloud.uniappxv.vue.dynamic

import app.dispatch3.StateErrors
import v2.DiagnosticLog
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap
import java.util.LinkedHashMap

/**
 * decodedBundle is never replaced, and bundle() returns the same instance, so every cache below is
 * derived from one fixed source.
 */
class TemplateRenderBundle(private val decodedBundle: TemplateRenderDecodedBundle) {
    /**
     * One monitor guards every ready flag, cache and runtimeStyleLookups. JVM monitors are
     * reentrant, so ensure* methods can call templateFactories() or textLayouts() while already
     * holding it.
     */
    private val lock = Any()
    /**
     * Each *Ready flag means "build attempted", not "build produced a value"; the paired cache may
     * stay null for the object's lifetime.
     */
    private var payloadIndexesReady = false
    private var rendererPayloadIndexes: RendererPayloadIndexes? = null
    private var templateFactoriesReady = false
    private var templateFactoriesCache: List<TemplateRenderFactory>? = null
    private var factoryIndexesReady = false
    private var factoryIndexes: TemplateRenderFactoryIndexes? = null
    private var textLayoutsReady = false
    private var textLayoutsCache: List<TemplateRenderTextLayoutEntry>? = null
    private var textLayoutMapReady = false
    private var textLayoutMap: Map<Any, TemplateRenderTextLayoutEntry>? = null
    private var textLayoutPlanReady = false
    private var textLayoutPlanLookup: TemplateRenderTextLayoutPlanLookup? = null
    // Per renderer (0..2): runtime-bound style payload lookups keyed by style host factory identity.
    private var runtimeStyleLookups: ArrayList<IdentityHashMap<Any, TemplateRenderRuntimeBoundTemplateStylePayloadLookup?>?>? = null
    private var sharedSchemaIndexesReady = false
    private var sharedDataClassList: List<DynamicSharedDataClassDefinition>? = null
    private var sharedDataClassSlots: List<DynamicSharedDataClassDefinition?>? = null
    private var sharedDataFieldsList: List<TemplateRenderSharedField>? = null
    private var sharedDataClassFieldsList: List<List<TemplateRenderSharedField>?>? = null
    private var fieldSlots: List<List<TemplateRenderSharedField?>?>? = null
    /**
     * Indexes renderer payloads from decodedBundle.programs once; findPayload and payloadRenderers
     * read the result after this returns.
     */
    private fun ensurePayloadIndexes() {
        synchronized(this.lock) {
            if (this.payloadIndexesReady) return
            this.payloadIndexesReady = true
            this.rendererPayloadIndexes = buildRendererPayloadIndexes(this.decodedBundle.programs)
        }
    }

    /**
     * Builds the shared schema indexes once and splits the result into five fields: flat class and
     * field lists, per-id class slots, per-class field lists and per-class field slots. The
     * accessors then read plain lists without rebuilding anything.
     */
    private fun ensureSharedSchemaIndexes() {
        synchronized(this.lock) {
            if (this.sharedSchemaIndexesReady) return
            this.sharedSchemaIndexesReady = true
            val indexes = buildTemplateRenderSharedSchemaIndexes(
                sharedSchema()
            )
            this.sharedDataClassList = indexes.classes
            this.sharedDataClassSlots = indexes.classSlots
            this.sharedDataFieldsList = indexes.fields
            this.sharedDataClassFieldsList = indexes.classFields
            this.fieldSlots = indexes.fieldSlots
        }
    }

    /**
     * Factory indexes depend on templateFactories(). When the bundle has no factories,
     * factoryIndexes stays null, so factoryLookupFor returns null and templateIds,
     * templateRenderers and templateFactoriesForRenderer return empty lists.
     */
    private fun ensureFactoryIndexes() {
        synchronized(this.lock) {
            if (this.factoryIndexesReady) return
            this.factoryIndexesReady = true
            val factories = templateFactories()
            if (factories == null) {
                return
            }
            this.factoryIndexes =
                buildTemplateRenderFactoryIndexes(factories)
        }
    }

    /**
     * Built from textLayouts(), which may be null when the bundle carries no text layouts;
     * textLayoutPlan then returns whatever find gives, or null if no lookup was created.
     */
    private fun ensureTextLayoutPlanLookup() {
        synchronized(this.lock) {
            if (this.textLayoutPlanReady) return
            this.textLayoutPlanReady = true
            this.textLayoutPlanLookup =
                createTemplateRenderTextLayoutPlanLookup(
                    textLayouts()
                )
        }
    }

    /**
     * Produces options carrying this bundle's factory lookup for the renderer and, for renderers
     * 0..2, a runtime style payload lookup tied to options.styleHostFactory. It returns null only
     * when a factory of this renderer has a negative templateId. A caller-supplied style lookup,
     * or a renderer with no factory lookup, gets only the factory lookup swapped in.
     */
    internal fun bindRenderOptions(
        renderer: Int,
        options: TemplateRenderOptions
    ): TemplateRenderOptions? {
        var boundOptions = options
        val factoryLookup = factoryLookupFor(renderer)
        // Copy only when the lookup differs, so options already bound to this bundle come back
        // unchanged without allocation.
        if (boundOptions.templateFactoryLookup !== factoryLookup) {
            boundOptions = boundOptions.copy(templateFactoryLookup = factoryLookup)
        }
        if (boundOptions.runtimeBoundTemplateStylePayloadLookup != null || boundOptions.templateFactoryLookup !== factoryLookup || factoryLookup == null) {
            return boundOptions
        }
        val styleHostFactory = boundOptions.styleHostFactory
        var runtimeStyleLookup: TemplateRenderRuntimeBoundTemplateStylePayloadLookup? = null
        if (renderer >= 0 && renderer <= 2) {
            // A cached entry is reused even when it holds no lookup.
            var cached = false
            // The cache is read under the lock, the lookup is built outside it, and the result is
            // published under the lock again. Heavy work does not block other callers.
            synchronized(this.lock) {
                val sharedRendererMap = if (this.runtimeStyleLookups != null) this.runtimeStyleLookups!![renderer] else null
                if (sharedRendererMap != null && sharedRendererMap.containsKey(styleHostFactory)) {
                    runtimeStyleLookup = sharedRendererMap[styleHostFactory]
                    cached = true
                }
            }
            if (!cached) {
                // The non-null assertion holds here: factoryLookup is non-null only when
                // factoryIndexes was built, which happens only when templateFactories() returned a
                // list, and that cache is never cleared.
                val factories = requireTemplateFactories()!!
                var maxTemplateId = -1
                var hasStylePayload = false
                // First pass: find the largest templateId for this renderer to size the payload
                // table, and note whether any op sets a style property. The break ends only the
                // scan of the current factory's ops.
                for (allFactory1 in factories) {
                    val factory = allFactory1
                    if (factory.renderer != renderer) continue
                    if (factory.templateId < 0) {
                        DiagnosticLog.diagRuntimeLine("Template render runtime template render bundle does not support negative templateId in runtime-bound template style payload sidecar.")
                        return null
                    }
                    if (factory.templateId > maxTemplateId) maxTemplateId = factory.templateId
                    for (allOp1 in factory.ops) {
                        if (allOp1.kind === TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY) {
                            hasStylePayload = true
                            break
                        }
                    }
                }
                // Without any SET_STYLE_PROPERTY op, runtimeStyleLookup stays null. That null is
                // still cached below for this style host, so the next call skips both scans.
                if (hasStylePayload) {
                    // The table is indexed directly by templateId. For factories with ids 0 and 3
                    // it has 4 slots, and slots 1 and 2 keep empty lists.
                    val payloads =
                        Array<List<TemplateRenderRuntimeBoundTemplateStylePayload?>>(
                            maxTemplateId + 1
                        ) { emptyList() }
                    for (allFactory2 in factories) {
                        val factory = allFactory2
                        if (factory.renderer != renderer) continue
                        // Each template's list is parallel to factory.ops. For 3 ops where only
                        // index 1 is SET_STYLE_PROPERTY, the list is [null, payload, null], so an
                        // op index maps straight to its payload.
                        val ops = arrayOfNulls<TemplateRenderRuntimeBoundTemplateStylePayload>(
                            factory.ops.size
                        )
                        for (i in factory.ops.indices) {
                            val op = factory.ops[i]
                            if (op.kind === TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY) {
                                ops[i] = TemplateRenderRuntimeBoundTemplateStylePayload(
                                    materializeTemplateRenderStyleConstValue(
                                        op.value,
                                        styleHostFactory
                                    )
                                )
                            }
                        }
                        // Two factories of one renderer sharing a templateId leave only the later
                        // one's payload list in the table.
                        payloads[factory.templateId] =
                            Arrays.asList<TemplateRenderRuntimeBoundTemplateStylePayload?>(
                                *ops
                            )
                    }
                    runtimeStyleLookup =
                        TemplateRenderRuntimeBoundTemplateStylePayloadLookup(
                            Arrays.asList<List<TemplateRenderRuntimeBoundTemplateStylePayload?>?>(
                                *payloads
                            )
                        )
                }
                // The three-slot list is created on first publish, with one identity map per
                // renderer, also created on demand. Identity keys mean equal but distinct style
                // host factories get separate lookups.
                synchronized(this.lock) {
                    if (this.runtimeStyleLookups == null) {
                        this.runtimeStyleLookups = ArrayList(3)
                        for (i in 0..2) {
                            this.runtimeStyleLookups!!.add(null)
                        }
                    }
                    var sharedRendererMap = this.runtimeStyleLookups!![renderer]
                    if (sharedRendererMap == null) {
                        sharedRendererMap =
                            IdentityHashMap<Any, TemplateRenderRuntimeBoundTemplateStylePayloadLookup?>()
                        this.runtimeStyleLookups!![renderer] = sharedRendererMap
                    }
                    // If another thread published first, its lookup is adopted and this one is
                    // discarded, so all callers for one style host share a single instance.
                    if (sharedRendererMap.containsKey(styleHostFactory)) {
                        runtimeStyleLookup = sharedRendererMap[styleHostFactory]
                    } else {
                        sharedRendererMap[styleHostFactory] = runtimeStyleLookup
                    }
                }
            }
        }
        // Renderers outside 0..2 reach this point with runtimeStyleLookup null.
        if (boundOptions.runtimeBoundTemplateStylePayloadLookup !== runtimeStyleLookup) {
            boundOptions = boundOptions.copy(
                runtimeBoundTemplateStylePayloadLookup = runtimeStyleLookup
            )
        }
        return boundOptions
    }

    fun bundle(): TemplateRenderDecodedBundle {
        return this.decodedBundle
    }

    /**
     * Unlike bindRenderOptions, only the factory lookup is attached; the default base options are
     * returned as-is when the lookups already match.
     */
    fun createRenderOptions(
        renderer: Int,
        baseOptions: TemplateRenderBaseRenderOptions = TEMPLATE_RENDER_EMPTY_BASE_RENDER_OPTIONS
    ): TemplateRenderBaseRenderOptions {
        val factoryLookup = factoryLookupFor(renderer)
        if (baseOptions.templateFactoryLookup !== factoryLookup) {
            return baseOptions.copy(templateFactoryLookup = factoryLookup)
        }
        return baseOptions
    }

    /**
     * Out-of-range renderers and a bundle whose payload index has no slots both yield null rather
     * than an exception.
     */
    fun findPayload(renderer: Int): RendererPayload? {
        ensurePayloadIndexes()
        val indexes = rendererPayloadIndexes
        val slots = indexes?.slots ?: return null
        if (renderer < 0 || renderer >= slots.size) {
            return null
        }
        return slots[renderer]
    }

    fun hasRenderer(renderer: Int): Boolean {
        return findPayload(renderer) != null
    }

    fun hasTemplateFactories(): Boolean {
        return this.decodedBundle.templateFactories != null
    }

    /**
     * False both when the renderer has no templates and when the bundle has no factories at all.
     */
    fun hasTemplates(renderer: Int): Boolean {
        return templateIds(renderer).isNotEmpty()
    }

    fun hasTextLayouts(): Boolean {
        return this.decodedBundle.textLayouts != null
    }

    /**
     * Returns 0 whenever no factory matches the template and renderer pair.
     */
    fun nativeViewCounterHint(templateId: Int, renderer: Int): Int {
        val factory = templateFactory(templateId, renderer)
        if (factory != null) {
            return factory.nativeViewCounterHint()
        }
        return 0
    }

    fun payloadRenderers(): List<Int> {
        ensurePayloadIndexes()
        val indexes = rendererPayloadIndexes
        var renderers: List<Int>? = null
        if (indexes != null) {
            renderers = indexes.renderers
        }
        return renderers ?: emptyList()
    }

    fun render(
        renderer: Int,
        templateRenderEngine: TemplateRender,
        sharedDataInstance: IUniDynamicSharedData,
        options: TemplateRenderOptions
    ): TemplateRenderResult? {
        // A missing payload or null bound options make this return null without calling
        // renderPayload.
        val payload = requirePayload(renderer) ?: return null
        val boundOptions = bindRenderOptions(renderer, options) ?: return null
        return templateRenderEngine.renderPayload(
            payload,
            sharedDataInstance,
            boundOptions
        )
    }

    /**
     * Same as findPayload, but leaves a diagnostic line when the payload is absent.
     */
    fun requirePayload(renderer: Int): RendererPayload? {
        val payload = findPayload(renderer)
        if (payload != null) {
            return payload
        }
        DiagnosticLog.diagRuntimeLine("Template render loader could not find payload for requested renderer.")
        return null
    }

    fun requireSharedDataClass(sharedDataClassId: Int): DynamicSharedDataClassDefinition? {
        val clazz = sharedDataClass(sharedDataClassId)
        if (clazz != null) {
            return clazz
        }
        DiagnosticLog.diagRuntimeLine(
            "Template render runtime template render bundle could not find sharedData class $sharedDataClassId in schema."
        )
        return null
    }

    fun requireSharedDataClasses(): List<DynamicSharedDataClassDefinition>? {
        return sharedDataClasses()
    }

    fun requireSharedDataField(sharedDataClassId: Int, fieldId: Int): TemplateRenderSharedField? {
        val field = sharedDataField(sharedDataClassId, fieldId)
        if (field != null) {
            return field
        }
        DiagnosticLog.diagRuntimeLine(
            "Template render runtime template render bundle could not find sharedData field $sharedDataClassId:$fieldId in schema."
        )
        return null
    }

    fun requireSharedDataFields(sharedDataClassId: Int): List<TemplateRenderSharedField>? {
        val fields = sharedDataFields(sharedDataClassId)
        if (fields != null) {
            return fields
        }
        DiagnosticLog.diagRuntimeLine(
            "Template render runtime template render bundle could not find sharedData fields for class $sharedDataClassId in schema."
        )
        return null
    }

    fun requireSharedSchema(): TemplateRenderSharedSchema {
        return sharedSchema()
    }

    fun requireTemplateFactories(): List<TemplateRenderFactory>? {
        val factories = templateFactories()
        if (factories != null) {
            return factories
        }
        DiagnosticLog.diagRuntimeLine("Template render runtime template render bundle is missing template factory metadata.")
        return null
    }

    /**
     * Unlike the other require* methods, a miss goes to StateErrors.throwIllegalStateWithDetails,
     * with the renderer shown through resolveTemplateRendererName.
     */
    fun requireTemplateFactory(templateId: Int, renderer: Int): TemplateRenderFactory? {
        val factory = templateFactory(templateId, renderer)
        if (factory != null) {
            return factory
        }
        StateErrors.throwIllegalStateWithDetails(
            "Template render runtime template render bundle could not find template factory ", templateId,
            " for renderer ", resolveTemplateRendererName(renderer)
        )
        return null
    }

    fun requireTextLayouts(): List<TemplateRenderTextLayoutEntry>? {
        val entries = textLayouts()
        if (entries != null) {
            return entries
        }
        DiagnosticLog.diagRuntimeLine("Template render runtime template render bundle is missing textLayout metadata.")
        return null
    }

    /**
     * Ids index the class slot list directly; an id inside the range whose slot is null also
     * returns null.
     */
    fun sharedDataClass(sharedDataClassId: Int): DynamicSharedDataClassDefinition? {
        ensureSharedSchemaIndexes()
        val slots = sharedDataClassSlots ?: return null
        if (sharedDataClassId < 0 || sharedDataClassId >= slots.size) {
            return null
        }
        return slots[sharedDataClassId]
    }

    fun sharedDataClasses(): List<DynamicSharedDataClassDefinition> {
        ensureSharedSchemaIndexes()
        return sharedDataClassList ?: emptyList()
    }

    /**
     * A negative fieldId is rejected before the schema indexes are touched. A null per-class slot
     * list or a fieldId past its end returns null.
     */
    fun sharedDataField(sharedDataClassId: Int, fieldId: Int): TemplateRenderSharedField? {
        if (fieldId < 0) {
            return null
        }
        ensureSharedSchemaIndexes()
        val fieldSlots = fieldSlots ?: return null
        if (sharedDataClassId < 0 || sharedDataClassId >= fieldSlots.size) {
            return null
        }
        val slots = fieldSlots[sharedDataClassId] ?: return null
        if (fieldId >= slots.size) {
            return null
        }
        return slots[fieldId]
    }

    /**
     * Returns the per-class field list, which can itself be null for an id inside the range.
     */
    fun sharedDataFields(sharedDataClassId: Int): List<TemplateRenderSharedField>? {
        ensureSharedSchemaIndexes()
        val classFields = sharedDataClassFieldsList ?: return null
        if (sharedDataClassId < 0 || sharedDataClassId >= classFields.size) {
            return null
        }
        return classFields[sharedDataClassId]
    }

    fun sharedSchema(): TemplateRenderSharedSchema {
        return this.decodedBundle.sharedSchema
    }

    /**
     * Wraps the decoded list once in an unmodifiable view and returns that same view on every
     * call, or null when the bundle has none.
     */
    fun templateFactories(): List<TemplateRenderFactory>? {
        synchronized(this.lock) {
            if (!this.templateFactoriesReady) {
                this.templateFactoriesReady = true
                val templateFactories = this.decodedBundle.templateFactories
                if (templateFactories != null) {
                    this.templateFactoriesCache =
                        Collections.unmodifiableList(templateFactories)
                }
            }
            return this.templateFactoriesCache
        }
    }

    fun templateFactoriesForRenderer(renderer: Int): List<TemplateRenderFactory> {
        ensureFactoryIndexes()
        val indexes = factoryIndexes
        val buckets = indexes?.factoriesByRenderer
        if (buckets == null || renderer < 0 || renderer >= buckets.size) {
            return emptyList()
        }
        val bucket = buckets[renderer]
        return bucket ?: emptyList()
    }

    /**
     * Resolves through the renderer's factory lookup, so an unknown renderer or a bundle without
     * factories returns null before templateId is checked.
     */
    fun templateFactory(templateId: Int, renderer: Int): TemplateRenderFactory? {
        val lookup = factoryLookupFor(renderer) ?: return null
        return resolveTemplateRenderFactory(lookup, templateId)
    }

    fun templateIds(renderer: Int): List<Int> {
        ensureFactoryIndexes()
        val indexes = factoryIndexes
        val buckets = indexes?.templateIdsByRenderer
        if (buckets == null || renderer < 0 || renderer >= buckets.size) {
            return emptyList()
        }
        val bucket = buckets[renderer]
        return bucket ?: emptyList()
    }

    fun templateRenderers(): List<Int> {
        ensureFactoryIndexes()
        val indexes = factoryIndexes
        val renderers = indexes?.renderers
        return renderers ?: emptyList()
    }

    /**
     * The map is keyed by templateRenderTextLayoutEntryKey(fid, eid). If two entries produce the
     * same key, the later entry replaces the earlier value. The map is read after the lock is
     * released.
     */
    fun textLayout(fid: Int, eid: Int): TemplateRenderTextLayoutEntry? {
        synchronized(this.lock) {
            if (!this.textLayoutMapReady) {
                this.textLayoutMapReady = true
                val entries = textLayouts()
                if (entries != null) {
                    val byKey = LinkedHashMap<Any, TemplateRenderTextLayoutEntry>()
                    for (i in entries.indices) {
                        val entry = entries[i]
                        byKey[templateRenderTextLayoutEntryKey(entry.fid, entry.eid)] = entry
                    }
                    this.textLayoutMap = Collections.unmodifiableMap(byKey)
                }
            }
        }
        val lookup = this.textLayoutMap ?: return null
        return lookup[templateRenderTextLayoutEntryKey(fid, eid)]
    }

    fun textLayoutPlan(fid: Int, eid: Int): TemplateRenderTextLayoutPlan? {
        ensureTextLayoutPlanLookup()
        val lookup = this.textLayoutPlanLookup ?: return null
        return lookup.find(fid, eid)
    }

    /**
     * Same once-only unmodifiable wrapping as templateFactories(), for the text layout entries.
     */
    fun textLayouts(): List<TemplateRenderTextLayoutEntry>? {
        synchronized(this.lock) {
            if (!this.textLayoutsReady) {
                this.textLayoutsReady = true
                val textLayouts = this.decodedBundle.textLayouts
                if (textLayouts != null) {
                    this.textLayoutsCache =
                        Collections.unmodifiableList(textLayouts)
                }
            }
            return this.textLayoutsCache
        }
    }

    /**
     * Forces every lazy index to build ahead of rendering. Return values are ignored;
     * sharedDataClass(0) only triggers the schema build. Factory and text layout indexes are
     * skipped when their metadata is absent.
     */
    fun warmup() {
        payloadRenderers()
        requireSharedDataClasses()
        requireSharedDataFields()
        sharedDataClass(0)
        requireSharedSchema()
        if (hasTemplateFactories()) {
            requireTemplateFactories()
            templateRenderers()
        }
        if (hasTextLayouts()) {
            ensureTextLayoutPlanLookup()
        }
    }

    /**
     * A per-renderer version of warmup: it indexes payloads and this renderer's template ids. Only
     * renderer 1 also builds the text layout plan lookup.
     */
    fun warmupRenderer(renderer: Int) {
        requirePayload(renderer)
        requireSharedDataClasses()
        requireSharedDataFields()
        sharedDataClass(0)
        requireSharedSchema()
        if (hasTemplateFactories()) {
            templateIds(renderer)
        }
        if (renderer == 1 && hasTextLayouts()) {
            ensureTextLayoutPlanLookup()
        }
    }

    /**
     * This no-argument overload returns the flat field list across all classes and never returns
     * null, unlike the per-class variant.
     */
    fun requireSharedDataFields(): List<TemplateRenderSharedField> {
        return sharedDataFields()
    }

    fun sharedDataFields(): List<TemplateRenderSharedField> {
        ensureSharedSchemaIndexes()
        return sharedDataFieldsList ?: emptyList()
    }

    /**
     * Shared by bindRenderOptions, createRenderOptions and templateFactory; it returns null for an
     * out-of-range renderer or when factory indexes were never built.
     */
    private fun factoryLookupFor(i: Int): TemplateRenderFactoryLookup? {
        ensureFactoryIndexes()
        val indexes = this.factoryIndexes
        val lookups = indexes?.lookupByRenderer
        if (lookups == null || i < 0 || i >= lookups.size) {
            return null
        }
        return lookups[i]
    }
}
