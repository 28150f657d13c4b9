/*
 * Runs a precompiled list of native-view template ops that create view nodes, set their properties
 * and styles, and return the template's root nodes. The native-view render picks one of two
 * interpreters by nodeSlotCount: up to three slots are kept in local variables, and any other
 * count uses an array sized to nodeSlotCount. Both interpreters walk ops in order and handle the
 * same op kinds, setter ids and value coercions. Nodes exist only for one render call and are
 * found by op.nodeId, so each property or style op must come after the create op for its node. An
 * unknown op kind, an unsupported setterId or a numeric setter value of the wrong type is logged
 * through DiagnosticLog, and the render returns null at once without running the remaining ops.
 */
package io.dcloud.uniappxv.vue.dynamic

import diagnostics.DiagnosticLog

/**
 * Interprets one compiled native-view template. templateId appears in every error message and is
 * passed to the flatten-id check and to style value resolution. rootNodeIds tells the root
 * collectors which node slots to return. nodeSlotCount both chooses the interpreter and sizes the
 * node array. ops is the instruction list, run front to back on every render. None of these values
 * change after construction, so repeated renders of the same template replay the same ops against
 * whatever adapters the context supplies.
 */
internal class TemplateRenderNativeViewFactoryExecutor(
    private val templateId: Int,
    private val rootNodeIds: IntArray,
    private val nodeSlotCount: Int,
    private val ops: Array<TemplateRenderFactoryCompiledOp>,
) : TemplateRenderFactoryExecutor {
    /**
     * This executor handles only native-view templates, so the kotlin-element overload always
     * throws an IllegalStateException through error(), naming the template id; it never renders or
     * returns a value.
     */
    override fun render(context: TemplateRenderKotlinElementTemplateRenderContext): Any? {
        error("Template render runtime kotlin-element context cannot render native-view template $templateId.")
    }

    /**
     * Any nodeSlotCount outside 1..3 takes the array path, including 0 and negative counts. For
     * example, 3 uses locals node0..node2, while 4 allocates a four-element array. With 0 the
     * array is empty, so a create op in that path would fail on indexing.
     */
    override fun render(context: TemplateRenderNativeViewTemplateRenderContext): Any? {
        // Templates with up to three node slots keep their nodes in locals instead of an array.
        return when (nodeSlotCount) {
            1, 2, 3 -> renderWithSmallRoots(context)
            else -> renderWithNodeArray(context)
        }
    }

    /**
     * Local-variable interpreter for templates with one to three node slots. It returns whatever
     * collectTemplateRenderFactorySmallRoots builds from rootNodeIds and the three locals. It
     * returns null if any op is rejected along the way, because every rejection path uses a
     * non-local return out of this method.
     */
    private fun renderWithSmallRoots(context: TemplateRenderNativeViewTemplateRenderContext): Any? {
        // The context's adapters, flatten value, style host factory and bound-style lookup are
        // read once here and reused for every op in the loop below.
        val factoryAdapter = context.factoryAdapter
        val propertyAdapter = context.propertyAdapter
        val styleAdapter = context.styleAdapter
        val flatten = context.flatten
        val styleHostFactory = context.styleHostFactory
        val runtimeBoundStylePayloadLookup = context.runtimeBoundStylePayloadLookup
        // All three slots start as null, so a slot that no create op targets stays null when read
        // by a later op or passed to the root collector.
        var node0: Any? = null
        var node1: Any? = null
        var node2: Any? = null
        // Ops run strictly in array order. An op that reads a node sees only what earlier create
        // ops stored, and a create op that targets an already filled nodeId replaces that node for
        // all later ops.
        for (op in ops) {
            // Op kinds 0-7 create nodes, 8 sets a property, 9 sets a style, 10 bumps the view counter.
            when (op.compiledKind) {
                // The first three create kinds pass isValidFlattenId's result for this template,
                // op.flattenId and the context's flatten value straight to the factory method.
                // Whatever that helper returns becomes the factory argument.
                0 -> {
                    val node = factoryAdapter.createNativeView(
                        isValidFlattenId(
                        templateId,
                        op.flattenId,
                        flatten
                    )
                    )
                    // Slot routing maps nodeId 0 to node0 and 1 to node1, and sends every other id
                    // to node2. For example, nodeId 2 and nodeId 7 both overwrite node2, and a
                    // negative id does too. The correctness of this mapping relies on the compiled
                    // ops using only ids 0..2 when nodeSlotCount is at most 3.
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                // Same flatten-id argument and slot routing as kind 0; only the factory method
                // differs.
                1 -> {
                    val node = factoryAdapter.createNativeTextView(
                        isValidFlattenId(
                        templateId,
                        op.flattenId,
                        flatten
                    )
                    )
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                // Image view creation follows the same pattern as kinds 0 and 1, including the
                // flatten-id argument and the three-way slot routing.
                2 -> {
                    val node = factoryAdapter.createNativeImageView(
                        isValidFlattenId(
                        templateId,
                        op.flattenId,
                        flatten
                    )
                    )
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                3 -> {
                    // Unlike kinds 0-2, the scroll view takes its creation arguments from the op
                    // itself (direction and refresherEnabled) rather than from the flatten check.
                    val node = factoryAdapter.createNativeScrollView(op.direction, op.refresherEnabled)
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                4 -> {
                    // Kinds 4 through 7 call factory methods that take no arguments; the only op
                    // field they use is nodeId, for slot routing.
                    val node = factoryAdapter.createNativeCustomView()
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                5 -> {
                    val node = factoryAdapter.createNativeNestedScrollHeaderView()
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                6 -> {
                    val node = factoryAdapter.createNativeNestedScrollBodyView()
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                7 -> {
                    val node = factoryAdapter.createNativeRichTextNativeView()
                    when (op.nodeId) {
                        0 -> node0 = node
                        1 -> node1 = node
                        else -> node2 = node
                    }
                }

                8 -> {
                    // Property ops resolve their target through readTemplateRenderFactorySmallNode
                    // using the same nodeId and the current slot values. A node that has not been
                    // created yet is therefore read as null.
                    val node = readTemplateRenderFactorySmallNode(op.nodeId, node0, node1, node2)
                    // op.value is copied into a local so the is-checks in the numeric branches
                    // below can smart-cast it. The Boolean and String branches still cast op.value
                    // directly.
                    val value = op.value
                    when (op.setterId) {
                        // Boolean setters use a hard cast, so a null or non-Boolean value throws
                        // instead of being logged and turned into a null result like the numeric
                        // setters.
                        5 -> propertyAdapter.fadeShow(
                            node,
                            op.value as Boolean
                        )

                        // Setter 44 is the only property setter here that accepts null. A null
                        // value is passed through to the adapter unchanged, while every other
                        // numeric setter sends null to its else branch and aborts the render.
                        44 -> propertyAdapter.androidRefresherColor(
                            node,
                            if (value == null) {
                                null
                            } else {
                                // The uint32-like conversion goes through UInt and back to Int,
                                // which keeps the bits. Int -1 becomes UInt 4294967295 and then
                                // Int -1 again. Double 4294967295.0 also ends as -1. Double -1.0
                                // saturates to UInt 0 and ends as 0. Long 4294967296 keeps only
                                // its low 32 bits and ends as 0.
                                when (value) {
                                    is Int -> value.toUInt()
                                    is Float -> value.toUInt()
                                    is Double -> value.toUInt()
                                    is Long -> value.toUInt()
                                    else -> {
                                        // The return here leaves renderWithSmallRoots itself, not
                                        // just this setter. No later op runs, no roots are
                                        // collected, and render returns null.
                                        DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                        return null
                                    }
                                }.toInt()
                            }
                        )

                        45 -> propertyAdapter.disableSplitScreenRender(
                            node,
                            op.value as Boolean
                        )

                        0 -> propertyAdapter.androidOverScroll(
                            node,
                            op.value as Boolean
                        )

                        // The int32-like conversion truncates Float and Double toward zero and
                        // saturates them at the Int range: 2.9 becomes 2, -2.9 becomes -2, and NaN
                        // becomes 0. A Long keeps only its low 32 bits, so 4294967297 becomes 1.
                        1 -> propertyAdapter.associativeContainer(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    // A String, Boolean or null value for this int32 setter ends
                                    // up here, and the render is abandoned with a null result.
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        2 -> propertyAdapter.bounces(
                            node,
                            op.value as Boolean
                        )

                        // Same int32-like coercion and abort rule as setter 1; only the adapter
                        // method differs.
                        3 -> propertyAdapter.direction(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // The value is cast to String without a null check, so a null or
                        // non-String value throws rather than being logged.
                        9 -> propertyAdapter.html(node, op.value as String)
                        10 -> propertyAdapter.lazyLoad(
                            node,
                            op.value as Boolean
                        )

                        // The float-like conversion passes Float through as it is and narrows the
                        // other types. A Double is rounded to the nearest Float, and a large Int
                        // or Long can lose precision; for example, Int 16777217 becomes
                        // 16777216.0f.
                        11 -> propertyAdapter.lowerThreshold(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        // Same int32-like coercion as setters 1 and 3: Float and Double are
                        // truncated and saturated, and a Long is cut to its low 32 bits.
                        12 -> propertyAdapter.mode(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // Uses the same uint32-through-UInt conversion as setter 44, but without
                        // the null guard, so a null value here logs the uint32 error and returns
                        // null from the whole render.
                        13 -> propertyAdapter.refresherBackground(
                            node,
                            when (value) {
                                is Int -> value.toUInt()
                                is Float -> value.toUInt()
                                is Double -> value.toUInt()
                                is Long -> value.toUInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                    return null
                                }
                            }.toInt()
                        )

                        // Same int32-like coercion and abort-on-wrong-type rule as the other
                        // integer setters.
                        14 -> propertyAdapter.refresherDefaultStyle(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // Boolean hard cast as in the other Boolean setters: a wrong type throws
                        // rather than being logged.
                        15 -> propertyAdapter.refresherEnabled(
                            node,
                            op.value as Boolean
                        )

                        // Same float-like coercion as setter 11: Double, Int and Long are narrowed
                        // to Float, and anything else aborts the render.
                        16 -> propertyAdapter.refresherMaxDragDistance(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        // The float-like coercion is repeated inline for each float setter rather
                        // than shared, so a change to the accepted types must be made in every
                        // branch of both interpreters.
                        17 -> propertyAdapter.refresherThreshold(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        18 -> propertyAdapter.refresherTriggered(
                            node,
                            op.value as Boolean
                        )

                        // String hard cast, like the html and src setters; a null or non-String
                        // value throws.
                        19 -> propertyAdapter.scrollIntoView(
                            node,
                            op.value as String
                        )

                        // Float-like coercion as for the other float setters; a Double such as 0.1
                        // is passed as the nearest Float.
                        20 -> propertyAdapter.scrollLeft(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        // Same float coercion and abort rule as setter 20.
                        21 -> propertyAdapter.scrollTop(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        22 -> propertyAdapter.scrollWithAnimation(
                            node,
                            op.value as Boolean
                        )

                        31 -> propertyAdapter.showScrollbar(
                            node,
                            op.value as Boolean
                        )

                        // Int32-like coercion; for example, Long 4294967298 arrives at the adapter
                        // as 2 because only its low 32 bits are kept.
                        32 -> propertyAdapter.slot(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // String hard cast, like the html and scrollIntoView setters.
                        33 -> propertyAdapter.src(node, op.value as String)
                        // Int32-like coercion, same as setter 32.
                        34 -> propertyAdapter.type(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // Float-like coercion; Int and Long inputs are widened or narrowed to
                        // Float before the adapter call.
                        35 -> propertyAdapter.upperThreshold(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        36 -> propertyAdapter.userSelect(
                            node,
                            op.value as Boolean
                        )

                        // Uint32 conversion without a null guard: a negative Float or Double
                        // saturates to 0, while a negative Int or Long keeps its bits. So -1.0f
                        // ends as 0 but Int -1 stays -1.
                        37 -> propertyAdapter.selectionBackgroundColor(
                            node,
                            when (value) {
                                is Int -> value.toUInt()
                                is Float -> value.toUInt()
                                is Double -> value.toUInt()
                                is Long -> value.toUInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                    return null
                                }
                            }.toInt()
                        )

                        // Same uint32 conversion and null-aborts rule as setter 37.
                        38 -> propertyAdapter.selectionHandleColor(
                            node,
                            when (value) {
                                is Int -> value.toUInt()
                                is Float -> value.toUInt()
                                is Double -> value.toUInt()
                                is Long -> value.toUInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                    return null
                                }
                            }.toInt()
                        )

                        // Boolean hard cast, like the other Boolean setters in this list.
                        39 -> propertyAdapter.androidScrollbarDraggable(
                            node,
                            op.value as Boolean
                        )

                        else -> {
                            // Any setterId without a branch above is reported with its id and
                            // aborts the render. Nodes and properties already applied by earlier
                            // ops are not returned, because the method exits before root
                            // collection.
                            DiagnosticLog.logError("Template render runtime template property setterId ${op.setterId} is unsupported for renderer native-view.")
                            return null
                        }
                    }
                }

                // Style ops read the target node and resolve their value before the style setter
                // runs. The raw op.value, together with the op's index and the template id, goes
                // through resolveStyleValue with the context's bound-style lookup and style host
                // factory, and the result is applied with op.propertyId and op.valueTypeId.
                9 -> applyTemplateRenderNativeViewStyleSetter(
                    styleAdapter = styleAdapter,
                    node = readTemplateRenderFactorySmallNode(op.nodeId, node0, node1, node2),
                    propertyId = op.propertyId,
                    valueTypeId = op.valueTypeId,
                    value = resolveStyleValue(
                        templateId,
                        op.opIndex,
                        op.value,
                        runtimeBoundStylePayloadLookup,
                        styleHostFactory
                    )
                )

                // The counter op touches no node; it only passes op.count to the factory adapter.
                // It can appear anywhere in the op list.
                10 -> factoryAdapter.increaseNativeViewCounter(
                    op.count
                )

                else -> {
                    // An unknown compiled kind stops the whole render with a null result; ops
                    // after it are never run.
                    DiagnosticLog.logError("Template render runtime native-view template $templateId uses unknown compiled op ${op.compiledKind}.")
                    return null
                }
            }
        }
        // This is reached only when every op succeeded. The three locals are passed as they stand
        // after the last op, so the collector sees null for any slot that no create op filled.
        return collectTemplateRenderFactorySmallRoots(rootNodeIds, node0, node1, node2)
    }

    /**
     * Array-based interpreter for templates whose slot count is not 1..3. It follows the same op
     * semantics, setter ids, coercions and abort-with-null rules as the small-slot path, but
     * stores nodes in an array indexed directly by nodeId.
     */
    private fun renderWithNodeArray(context: TemplateRenderNativeViewTemplateRenderContext): Any? {
        // As in the small-slot path, the context members are read once before the loop and reused
        // for every op.
        val factoryAdapter = context.factoryAdapter
        val propertyAdapter = context.propertyAdapter
        val styleAdapter = context.styleAdapter
        val flatten = context.flatten
        val styleHostFactory = context.styleHostFactory
        val runtimeBoundStylePayloadLookup = context.runtimeBoundStylePayloadLookup
        // One slot per nodeId, all starting as null, so a property or style op that runs before
        // its node's create op reads null.
        val nodes = arrayOfNulls<Any?>(nodeSlotCount)
        for (op in ops) {
            // Op kinds 0-7 create nodes, 8 sets a property, 9 sets a style, 10 bumps the view counter.
            when (op.compiledKind) {
                // Direct indexing means a nodeId outside 0 until nodeSlotCount throws
                // ArrayIndexOutOfBoundsException. This differs from the small-slot path, where
                // out-of-range ids fall into node2.
                0 -> nodes[op.nodeId] = factoryAdapter.createNativeView(
                    isValidFlattenId(
                    templateId,
                    op.flattenId,
                    flatten
                )
                )

                // Same flatten-id argument as kind 0, stored at the op's own index.
                1 -> nodes[op.nodeId] = factoryAdapter.createNativeTextView(
                    isValidFlattenId(
                    templateId,
                    op.flattenId,
                    flatten
                )
                )

                2 -> nodes[op.nodeId] = factoryAdapter.createNativeImageView(
                    isValidFlattenId(
                    templateId,
                    op.flattenId,
                    flatten
                )
                )

                // Scroll views again take direction and refresherEnabled from the op rather than
                // from the flatten check.
                3 -> nodes[op.nodeId] = factoryAdapter.createNativeScrollView(op.direction, op.refresherEnabled)
                // Kinds 4 through 7 need no arguments and are stored straight into the node array
                // at op.nodeId.
                4 -> nodes[op.nodeId] = factoryAdapter.createNativeCustomView()
                5 -> nodes[op.nodeId] = factoryAdapter.createNativeNestedScrollHeaderView()
                6 -> nodes[op.nodeId] = factoryAdapter.createNativeNestedScrollBodyView()
                7 -> nodes[op.nodeId] = factoryAdapter.createNativeRichTextNativeView()
                8 -> {
                    // Property targets are fetched through readTemplateRenderFactoryNode with the
                    // same array the create ops fill, so a later create op on the same id changes
                    // which node the following setters reach.
                    val node = readTemplateRenderFactoryNode(op.nodeId, nodes)
                    // Local copy of op.value lets the numeric is-checks below smart-cast, as in
                    // the small-slot path.
                    val value = op.value
                    when (op.setterId) {
                        5 -> propertyAdapter.fadeShow(
                            node,
                            op.value as Boolean
                        )

                        // The only null-tolerant setter in this path as well: null is passed
                        // through, and any other non-numeric value aborts the render.
                        44 -> propertyAdapter.androidRefresherColor(
                            node,
                            if (value == null) {
                                null
                            } else {
                                // Uint32 round trip through UInt: Double 4294967295.0 arrives at
                                // the adapter as Int -1, and a negative Double arrives as 0.
                                when (value) {
                                    is Int -> value.toUInt()
                                    is Float -> value.toUInt()
                                    is Double -> value.toUInt()
                                    is Long -> value.toUInt()
                                    else -> {
                                        // This return exits renderWithNodeArray entirely, so no
                                        // later op runs and render returns null.
                                        DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                        return null
                                    }
                                }.toInt()
                            }
                        )

                        45 -> propertyAdapter.disableSplitScreenRender(
                            node,
                            op.value as Boolean
                        )

                        0 -> propertyAdapter.androidOverScroll(
                            node,
                            op.value as Boolean
                        )

                        // Int32 coercion: Float and Double are truncated toward zero and
                        // saturated, and a Long keeps only its low 32 bits.
                        1 -> propertyAdapter.associativeContainer(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        2 -> propertyAdapter.bounces(
                            node,
                            op.value as Boolean
                        )

                        // Same int32 coercion as setter 1 in this path.
                        3 -> propertyAdapter.direction(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // String hard cast; a wrong or null value throws instead of being logged.
                        9 -> propertyAdapter.html(node, op.value as String)
                        10 -> propertyAdapter.lazyLoad(
                            node,
                            op.value as Boolean
                        )

                        // Float coercion: Float passes through, and Double, Int and Long are
                        // converted to the nearest Float.
                        11 -> propertyAdapter.lowerThreshold(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        // Int32-like coercion shared in form with the other integer setters.
                        12 -> propertyAdapter.mode(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // No null guard here, unlike setter 44, so a null value logs the uint32
                        // error and aborts the render.
                        13 -> propertyAdapter.refresherBackground(
                            node,
                            when (value) {
                                is Int -> value.toUInt()
                                is Float -> value.toUInt()
                                is Double -> value.toUInt()
                                is Long -> value.toUInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                    return null
                                }
                            }.toInt()
                        )

                        // Int32-like coercion, as for setters 1, 3 and 12.
                        14 -> propertyAdapter.refresherDefaultStyle(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // Boolean hard cast; a wrong type throws.
                        15 -> propertyAdapter.refresherEnabled(
                            node,
                            op.value as Boolean
                        )

                        // Float coercion and abort-on-wrong-type rule, as for setter 11.
                        16 -> propertyAdapter.refresherMaxDragDistance(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        // Same float coercion as setter 16.
                        17 -> propertyAdapter.refresherThreshold(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        18 -> propertyAdapter.refresherTriggered(
                            node,
                            op.value as Boolean
                        )

                        19 -> propertyAdapter.scrollIntoView(
                            node,
                            op.value as String
                        )

                        // Float coercion; for example, Long 10 is passed as 10.0f.
                        20 -> propertyAdapter.scrollLeft(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        // Same float coercion as setter 20.
                        21 -> propertyAdapter.scrollTop(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        22 -> propertyAdapter.scrollWithAnimation(
                            node,
                            op.value as Boolean
                        )

                        // Boolean hard cast, as for the other Boolean setters in this path.
                        31 -> propertyAdapter.showScrollbar(
                            node,
                            op.value as Boolean
                        )

                        // Int32-like coercion; Double 3.7 is passed as 3.
                        32 -> propertyAdapter.slot(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // String hard cast, like html and scrollIntoView.
                        33 -> propertyAdapter.src(node, op.value as String)
                        34 -> propertyAdapter.type(
                            node,
                            when (value) {
                                is Int -> value
                                is Float -> value.toInt()
                                is Double -> value.toInt()
                                is Long -> value.toInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected int32-like value.")
                                    return null
                                }
                            }
                        )

                        // Float coercion, as for the other threshold setters.
                        35 -> propertyAdapter.upperThreshold(
                            node,
                            when (value) {
                                is Float -> value
                                is Double -> value.toFloat()
                                is Int -> value.toFloat()
                                is Long -> value.toFloat()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected float-like value.")
                                    return null
                                }
                            }
                        )

                        36 -> propertyAdapter.userSelect(
                            node,
                            op.value as Boolean
                        )

                        // Uint32 conversion without a null guard; a negative Float saturates to 0
                        // while a negative Int keeps its bits.
                        37 -> propertyAdapter.selectionBackgroundColor(
                            node,
                            when (value) {
                                is Int -> value.toUInt()
                                is Float -> value.toUInt()
                                is Double -> value.toUInt()
                                is Long -> value.toUInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                    return null
                                }
                            }.toInt()
                        )

                        // Same uint32 conversion as setter 37.
                        38 -> propertyAdapter.selectionHandleColor(
                            node,
                            when (value) {
                                is Int -> value.toUInt()
                                is Float -> value.toUInt()
                                is Double -> value.toUInt()
                                is Long -> value.toUInt()
                                else -> {
                                    DiagnosticLog.logError("Template render runtime property setter expected uint32-like value.")
                                    return null
                                }
                            }.toInt()
                        )

                        // Boolean hard cast; this is the last supported setterId before the
                        // unsupported-id branch.
                        39 -> propertyAdapter.androidScrollbarDraggable(
                            node,
                            op.value as Boolean
                        )

                        else -> {
                            // Unsupported setter ids abort the render with a logged message that
                            // includes the id, exactly as in the small-slot path.
                            DiagnosticLog.logError("Template render runtime template property setterId ${op.setterId} is unsupported for renderer native-view.")
                            return null
                        }
                    }
                }

                // Style resolution and application follow the same path as in the small-slot
                // interpreter; only the node lookup reads from the array.
                9 -> applyTemplateRenderNativeViewStyleSetter(
                    styleAdapter = styleAdapter,
                    node = readTemplateRenderFactoryNode(op.nodeId, nodes),
                    propertyId = op.propertyId,
                    valueTypeId = op.valueTypeId,
                    value = resolveStyleValue(
                        templateId,
                        op.opIndex,
                        op.value,
                        runtimeBoundStylePayloadLookup,
                        styleHostFactory
                    )
                )

                // The counter op uses only op.count and has no node target.
                10 -> factoryAdapter.increaseNativeViewCounter(
                    op.count
                )

                else -> {
                    // An unknown op kind ends the render with null, leaving the remaining ops
                    // unrun.
                    DiagnosticLog.logError("Template render runtime native-view template $templateId uses unknown compiled op ${op.compiledKind}.")
                    return null
                }
            }
        }
        // Reached only after every op succeeded. The roots are picked from the filled node array
        // by rootNodeIds through collectTemplateRenderFactoryRoots, and its result is what render
        // returns.
        return collectTemplateRenderFactoryRoots(rootNodeIds, nodes)
    }
}
