/*
 * Routes a text element's text, max-lines and text-style values to a TextLayoutImpl that the page
 * finds by nodeId. When no layout exists yet, it uses the values the page's text layout manager
 * holds for that node. Writes go through setText, setMaxLines, setAttrProp and the style setters.
 * Reads try the live layout first, then the manager's pending maps or tag data under its locks,
 * then local state. Style keys are dispatched through propertyHandlers, whose entries pair a
 * layout setter, a layout getter and a function that turns the stored value into CSS text. Key 65,
 * the background colour, stays on this element's own layout when the parent is also a text element
 * and otherwise goes to the superclass.
 */
package io.dcloud.uniappxv.runtime

import android.graphics.Color
import io.dcloud.uniappxv.ColorParser2
import io.dcloud.uniappxv.NativeTextElement
import io.dcloud.uniappxv.SelectableTextView
import io.dcloud.uniappxv.TextLayoutImpl
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.utils.ValueHelper

class UniTextElementImpl : UniHoverClassElementImpl(), UniTextElement {
    /**
     * Last layout seen: set by setTextLayout, overwritten on each findTextLayout call and cleared
     * in destroy. Style paths that read this field directly do nothing while it is null.
     */
    internal var textLayout: TextLayoutImpl? = null
    /**
     * Local copy of the last max-lines value; it is the final fallback in getAnyAttribute when
     * neither a live layout nor a pending manager entry supplies one, and it reads 0 before any
     * call.
     */
    internal var maxLines: Int = 0
    /**
     * Colour last passed to backgroundColor, held so applyBackgroundColorForChild can copy it onto
     * this element's layout later; null means nothing is copied.
     */
    private var pendingBackgroundColor: Int? = null

    /**
     * Uses the same lookup order as resolveText: live layout, then pending text in the manager,
     * then the value attribute.
     */
    fun getValue(): String? {
        return this.resolveText()
    }

    /**
     * Caches the layout, or null if it is not a TextLayoutImpl. When a native view already exists,
     * the layout's nativeLayout is handed straight to the text view; without one, only the cache
     * changes.
     */
    fun setTextLayout(layout: UniTextLayout) {
        this.textLayout = layout as? TextLayoutImpl
        if (this.nativeView != null) {
            val element = this.nativeView as? NativeTextElement
            if (element != null) {
                val nativeLayout = layout.nativeLayout
                val textView = element.nativeView
                // The cast below is unchecked, so the inner native view must be a
                // SelectableTextView or a ClassCastException is thrown.
                if (textView != null) {
                    (textView as SelectableTextView).setNativeLayout(nativeLayout)
                }
            }
        }
    }

    /**
     * A live layout takes the text directly. Otherwise the page's manager records it under nodeId
     * until a layout exists. If the page is not a UniPageImpl or has no manager, nothing is
     * recorded.
     */
    override fun setText(value: String) {
        val layout = this.findTextLayout()
        if (layout != null) {
            layout.setText(value, true)
            return
        }
        val page = this.uniPage
        if (page is UniPageImpl) {
            page.textLayoutManager?.setText(this.nodeId, value, true)
        }
    }

    override fun setMaxLines(value: Number) {
        val newMaxLines = value.toInt()
        // Stored before either route below, so getAnyAttribute still has a value when neither
        // route applies.
        this.maxLines = newMaxLines
        val layout = this.findTextLayout()
        if (layout != null) {
            layout.setMaxLines(newMaxLines, true)
            return
        }
        val page = this.uniPage
        if (page is UniPageImpl) {
            page.textLayoutManager?.setMaxLines(this.nodeId, newMaxLines, true)
        }
    }

    /**
     * Key 65 on a nested text is written to the cached layout and stops there; on a top-level text
     * it goes to the superclass. Keys in propertyHandlers are applied only to the cached layout,
     * are ignored while it is null, and never reach the superclass. As a result, the no-op entries
     * for keys 70, 113 and 84 absorb those keys entirely.
     */
    override fun setNativeStyleValue(key: Int, value: Any) {
        // 65 is the background color; a nested text keeps it on its text layout
        if (key == 65) {
            val hasTextParent = this.parentElement is UniTextElement
            if (!hasTextParent) {
                super.setNativeStyleValue(key, value)
                return
            }
            val layout = this.textLayout
            if (layout != null) {
                // parseColorValue gets 0 as its second argument, the same colour getStyleString
                // reports for a nested text with no cached layout.
                layout.backgroundColor = ColorParser2.parseColorValue(value, 0)
                layout.markDirty()
            }
            return
        }
        val handler = propertyHandlers[key]
        if (handler == null) {
            super.setNativeStyleValue(key, value)
            return
        }
        val layout2 = this.textLayout
        if (layout2 != null) {
            handler.setter(layout2, value)
        }
    }

    /**
     * Mirrors setNativeStyleValue: nested-text key 65 and handled keys read the cached layout and
     * return null when it is null, instead of asking the superclass. Raw layout values come back,
     * not strings.
     */
    override fun getNativeStyleValue(key: Int): Any? {
        if (key == 65) {
            val hasTextParent = this.parentElement is UniTextElement
            if (hasTextParent) {
                val layout = this.textLayout
                return layout?.backgroundColor
            }
            return super.getNativeStyleValue(key)
        }
        val handler = propertyHandlers[key]
        if (handler != null) {
            val layout = this.textLayout
            return layout?.let { handler.getter(it) }
        }
        return super.getNativeStyleValue(key)
    }

    /**
     * Returns true for the keys it consumes, so the superclass never sees them. value and
     * max-lines apply at once. user-select, selectable and vertical-align are wrapped in a
     * Runnable for setPropTaskToRender, so they reach the native view outside this call.
     */
    override fun setAttrProp(key: String, value: Any?): Boolean {
        when (key) {
            "value" -> {
                this.setText(ValueHelper.value2String(value))
                return true
            }
            "max-lines" -> {
                val intValue = ValueHelper.getInt(value)
                this.setMaxLines(intValue)
                return true
            }
        }
        if (key == "user-select" || key == "selectable") {
            this.setPropTaskToRender(Runnable { writeUserSelect(this, value) })
            return true
        }
        if (key == "vertical-align") {
            this.setPropTaskToRender(Runnable { writeVerticalAlign(this, value) })
            return true
        }
        return super.setAttrProp(key, value)
    }

    /**
     * value and max-lines are read through the same layers their setters write: live layout, then
     * the manager's pending entry, then local state.
     */
    override fun getAnyAttribute(key: String): Any? {
        // Filled inside the synchronized block so the pending read happens under maxLinesLock.
        var value: Int? = null
        if (key == "value") {
            return this.resolveText()
        }
        if (key == "max-lines") {
            val layout = this.findTextLayout()
            if (layout != null) {
                return layout.maxLines
            }
            val page2 = this.uniPage
            if (page2 is UniPageImpl) {
                val manager = page2.textLayoutManager
                if (manager != null) {
                    // An entry that is not a PendingTextMaxLines reads as null and falls through
                    // to the local field.
                    synchronized(manager.maxLinesLock) {
                        value = (manager.pendingMaxLines.get(this.nodeId) as? io.dcloud.uniappxv.PendingTextMaxLines)?.value
                    }
                }
            }
            // Example: with no layout and no pending entry after setMaxLines(3), this returns the
            // stored 3.
            return value ?: this.maxLines
        }
        return super.getAnyAttribute(key)
    }

    /**
     * Returns the live layout's text if a layout exists. Otherwise it returns a pending text
     * queued by setText, read under textLock, and after that the value attribute converted by
     * value2String. A pending entry that is not a PendingTextValue, or whose value is null, falls
     * through to the attribute.
     */
    private fun resolveText(): String? {
        val currentLayout = this.findTextLayout()
        if (currentLayout != null) {
            return currentLayout.text
        }
        val page = this.uniPage
        if (page is UniPageImpl) {
            val manager = page.textLayoutManager
            if (manager != null) {
                val text = synchronized(manager.textLock) {
                    (manager.pendingTexts.get(this.nodeId) as? io.dcloud.uniappxv.PendingTextValue)?.value
                }
                if (text != null) {
                    return text
                }
            }
        }
        return ValueHelper.value2String(this.attributes.get("value"))
    }

    /**
     * Unlike getStyleString, key 65 gets no nested-text handling here and goes to the superclass.
     * For handled keys a null value gives null, a String is returned unchanged, and anything else
     * goes through the handler's stringifier. The no-op entries therefore give null unless tag
     * data holds a String for them.
     */
    override fun getPlatformStyleString(key: Int): String? {
        val result2: Any?
        val handler = propertyHandlers.get(key)
        if (handler != null) {
            result2 = this.readLayoutProperty(key, handler)
            if (result2 == null) {
                return null
            }
            // Strings pass through untouched, e.g. the none that getTextShadow returns when no
            // shadow is set.
            if (result2 is String) {
                return result2
            }
            val stringifier = handler.stringifier
            if (stringifier != null) {
                return stringifier.invoke(result2)
            }
            return null
        }
        return super.getPlatformStyleString(key)
    }

    /**
     * For a nested text, key 65 reports the cached layout's background colour, or colour 0 through
     * colorToString when no layout is cached. Other handled keys follow the same path as
     * getPlatformStyleString.
     */
    override fun getStyleString(key: Int): String? {
        var result2: Any? = null
        if (key == 65) {
            val hasTextParent = this.parentElement is UniTextElement
            if (hasTextParent) {
                val layout = this.textLayout
                return ValueHelper.colorToString(layout?.backgroundColor ?: 0)
            }
            return super.getStyleString(key)
        }
        val handler = propertyHandlers[key]
        if (handler != null) {
            result2 = this.readLayoutProperty(key, handler)
            if (result2 == null) {
                return null
            }
            if (result2 is String) {
                return result2
            }
            val stringifier = handler.stringifier
            if (stringifier != null) {
                return stringifier.invoke(result2)
            }
            return null
        }
        return super.getStyleString(key)
    }

    // Reads from the live layout, or from the values the page keeps for this node
    private fun readLayoutProperty(key: Int, handler: TextPropertyHandler): Any? {
        val layout = this.findTextLayout()
        if (layout != null) {
            return handler.getter(layout)
        }
        val page = this.uniPage
        if (page is UniPageImpl) {
            val manager = page.textLayoutManager
            if (manager != null) {
                // The lock here is the manager object itself, not the textLock or maxLinesLock
                // used for pending values. tagData is keyed by nodeId and then by style key, and a
                // missing node or key yields null. Values found here skip the handler's getter and
                // reach the caller as stored.
                return synchronized(manager) {
                    val tagData = manager.tagData.get(this.nodeId)
                    var valueObj: Any? = null
                    if (tagData != null) {
                        valueObj = tagData.get(key)
                    }
                    valueObj
                }
            }
        }
        return null
    }

    /**
     * Still forwards to the superclass, and also keeps the colour so a layout can pick it up later
     * through applyBackgroundColorForChild.
     */
    override fun backgroundColor(value: Int?) {
        super.backgroundColor(value)
        this.pendingBackgroundColor = value
    }

    /**
     * Copies the colour kept by backgroundColor onto the layout found now by nodeId, refreshing
     * the cache along the way. It does nothing if no colour was set or no layout exists yet.
     */
    internal fun applyBackgroundColorForChild() {
        val pending = this.pendingBackgroundColor
        if (pending != null) {
            val layout = this.findTextLayout()
            if (layout != null) {
                layout.backgroundColor = pending
                layout.markDirty()
            }
        }
    }

    /**
     * Asks the page for the layout registered under nodeId and overwrites the cached field with
     * the result, including null, so a layout the page no longer holds is dropped from the cache.
     * A layout of another type also reads as null.
     */
    private fun findTextLayout(): TextLayoutImpl? {
        val layout = this.uniPage.getTextLayoutById(nodeId) as? TextLayoutImpl
        if (this.textLayout !== layout) {
            this.textLayout = layout
        }
        return layout
    }

    /**
     * Unlike setNativeStyleValue, handled keys are written to the cached layout and then also
     * passed to the superclass. Nested-text key 65 stays on the layout only. Top-level key 65 and
     * unhandled keys go only to the superclass.
     */
    override fun applyStyleProperty(key: Int, value: Any?, syncToC: Boolean) {
        if (key == 65) {
            val hasTextParent = this.parentElement is UniTextElement
            if (hasTextParent) {
                val layout = this.textLayout
                if (layout != null) {
                    layout.backgroundColor = ColorParser2.parseColorValue(value, 0)
                    layout.markDirty()
                }
                return
            }
            super.applyStyleProperty(key, value, syncToC)
            return
        }
        val handler = propertyHandlers[key]
        if (handler != null) {
            val layout = this.textLayout
            if (layout != null) {
                handler.setter(layout, value)
            }
        }
        super.applyStyleProperty(key, value, syncToC)
    }

    /**
     * With a manager, removeLayout runs while holding the manager's lock, the same lock
     * readLayoutProperty takes. Without one, the cached layout is released directly. The field is
     * cleared before super.destroy so this element no longer refers to the layout.
     */
    override fun destroy() {
        val page2 = this.uniPage
        val managerRef = if (page2 is UniPageImpl) page2.textLayoutManager else null
        if (managerRef != null) {
            synchronized(managerRef) {
                managerRef.removeLayout(this.nodeId)
            }
        } else {
            this.textLayout?.release()
        }
        this.textLayout = null
        super.destroy()
    }

    companion object {
        /**
         * Lookups are by key, so entry order plays no role. The no-op entries do nothing on write,
         * read null and stringify to null. Entries 68 and 77 keep the default stringifier, which
         * is toString.
         */
        private val propertyHandlers: Map<Int, TextPropertyHandler> = mapOf(
            Pair(68, TextPropertyHandler({ layout, value -> writeFontFamily(layout, value) }, { layout -> getFontFamily(layout) })),
            Pair(69, TextPropertyHandler({ layout, value -> writeFontSize(layout, value) }, { layout -> getFontSize(layout) }, { formatFontSize(it) })),
            Pair(70, TextPropertyHandler({ _, _ -> }, { null }, { null })),
            Pair(71, TextPropertyHandler({ layout, value -> setLineHeight(layout, value) }, { layout -> getLineHeight(layout) }, { formatLineHeight(it) })),
            Pair(72, TextPropertyHandler({ layout, value -> setTextAlign(layout, value) }, { layout -> getTextAlign(layout) }, { formatTextAlign(it) })),
            Pair(73, TextPropertyHandler({ layout, value -> setTextShadow(layout, value) }, { layout -> getTextShadow(layout) }, { formatTextShadowProperty(it) })),
            Pair(74, TextPropertyHandler({ layout, value -> setWhiteSpace(layout, value) }, { layout -> getWhiteSpace(layout) }, { formatWhiteSpace(it) })),
            Pair(75, TextPropertyHandler({ layout, value -> writeDirection(layout, value) }, { layout -> getDirection(layout) }, { formatDirection(it) })),
            Pair(76, TextPropertyHandler({ layout, value -> setTextOverflow(layout, value) }, { layout -> getTextOverflow(layout) }, { formatTextOverflow(it) })),
            Pair(113, TextPropertyHandler({ _, _ -> }, { null }, { null })),
            Pair(77, TextPropertyHandler({ layout, value -> setTextDecoration(layout, value) }, { layout -> getTextDecoration(layout) })),
            Pair(78, TextPropertyHandler({ layout, value -> setColor(layout, value) }, { layout -> getColor(layout) }, { formatColor(it) })),
            Pair(80, TextPropertyHandler({ layout, value -> setLetterSpacing(layout, value) }, { layout -> getLetterSpacing(layout) }, { formatLetterSpacing(it) })),
            Pair(81, TextPropertyHandler({ layout, value -> setTextDecorationLine(layout, value) }, { layout -> getTextDecorationLine(layout) }, { formatTextDecorationLine(it) })),
            Pair(79, TextPropertyHandler({ layout, value -> setFontWeight(layout, value) }, { layout -> getFontWeight(layout) }, { formatFontWeight(it) })),
            Pair(82, TextPropertyHandler({ layout, value -> setFontStyle(layout, value) }, { layout -> getFontStyle(layout) }, { formatFontStyle(it) })),
            Pair(83, TextPropertyHandler({ layout, value -> setDecorationColor(layout, value) }, { layout -> getDecorationColor(layout) }, { formatDecorationColor(it) })),
            Pair(84, TextPropertyHandler({ _, _ -> }, { null }, { null }))
        )

        /**
         * Unit code 1 prints only its name. For every other unit the number is printed and the
         * unit name appended; code 4 passes 3 to formatCssNumber as digits and all others pass 2.
         */
        private fun formatCssUnitValue(value: UniCSSUnitValue): String? {
            // Unit 1 is written without a number
            if (value.unit == 1) {
                return UniCSSUnitType.toName(value.unit)
            }
            val digits = if (value.unit == 4) 3 else 2
            return ValueHelper.formatCssNumber(value.value, digits) + UniCSSUnitType.toName(value.unit)
        }

        /**
         * A unit value prints through formatCssUnitValue, any UniCSSLineHeightType prints as
         * normal, and a bare number prints without a unit; other types give null.
         */
        private fun formatLineHeight(value: Any?): String? {
            if (value is UniCSSUnitValue) {
                return formatCssUnitValue(value)
            }
            if (value is UniCSSLineHeightType) {
                return "normal"
            }
            if (value is Number) {
                return ValueHelper.formatCssNumber(value)
            }
            return null
        }

        /**
         * Keyword codes are checked first: 1 and 700 give bold, 2 gives lighter, 3 gives bolder,
         * and 0, 400 or -1 give normal. Other values from 100 to 900 print as their number, so 550
         * gives "550"; values outside that range go to UniCSSFontWeightType.toName. toInt
         * truncates, so 400.7 counts as 400. Non-numbers give null.
         */
        private fun formatCssFontWeight(value: Any?): String? {
            if (value is Number) {
                val numInt = value.toInt()
                if (numInt != 1 && numInt != 700) {
                    if (numInt != 2) {
                        if (numInt != 3) {
                            if (numInt != 0 && numInt != 400 && numInt != -1) {
                                return if (100 <= numInt && numInt < 901) numInt.toString() else UniCSSFontWeightType.toName(numInt)
                            } else {
                                return "normal"
                            }
                        } else {
                            return "bolder"
                        }
                    } else {
                        return "lighter"
                    }
                } else {
                    return "bold"
                }
            }
            return null
        }

        private fun formatFontWeight(value: Any?): String? {
            return formatCssFontWeight(value)
        }

        /**
         * Values that are not Int reach toName as null.
         */
        private fun formatFontStyle(value: Any?): String? {
            return UniCSSFontStyleType.toName(value as? Int)
        }

        /**
         * Unit values keep their unit, plain numbers print without one, and any other value gives
         * null.
         */
        private fun formatLetterSpacing(value: Any?): String? {
            when (value) {
                is UniCSSUnitValue -> return formatCssUnitValue(value)
                else -> {
                    val numValue = value as? Number
                    return numValue?.let { ValueHelper.formatCssNumber(it) }
                }
            }
        }

        /**
         * Joins offsetX, offsetY and blur radius, each formatted and followed by px, then the
         * colour, or currentColor when the shadow has none. Non-shadow values give null.
         */
        private fun formatTextShadow(value: Any?): String? {
            return (value as? UniCSSTextShadow)?.let { shadow ->
                "${ValueHelper.formatCssNumber(shadow.offsetX)}px ${ValueHelper.formatCssNumber(shadow.offsetY)}px ${ValueHelper.formatCssNumber(shadow.blurRadius)}px ${shadow.color?.let { ValueHelper.colorToString(it) } ?: "currentColor"}"
            }
        }

        private fun formatTextShadowProperty(value: Any?): String? {
            return formatTextShadow(value)
        }

        /**
         * A null fontSize falls back to the layout's default pixel size converted by value2dip, so
         * a value is always reported even when none was set.
         */
        private fun getFontSize(layout: TextLayoutImpl): Any? {
            return layout.fontSize ?: ValueHelper.value2dip(layout.defaultFontSizePx)
        }

        /**
         * Every value goes through parseUniCSSUnitValue, whatever its type, with 16.0f as the
         * second argument.
         */
        private fun writeFontSize(layout: TextLayoutImpl, value: Any?) {
            val unitValue = ValueHelper.parseUniCSSUnitValue(value, 16.0f)
            layout.setFontSize(unitValue)
        }

        private fun formatFontSize(value: Any?): String? {
            when (value) {
                is UniCSSUnitValue -> return formatCssUnitValue(value)
                else -> {
                    val numValue = value as? Number
                    return numValue?.let { ValueHelper.formatCssNumber(it) }
                }
            }
        }

        private fun getFontFamily(layout: TextLayoutImpl): Any? {
            return layout.fontFamily
        }

        private fun writeFontFamily(layout: TextLayoutImpl, value: Any?) {
            layout.setFontFamily(ValueHelper.value2String(value))
        }

        /**
         * Strings go to the layout's own setTextShadow, and a UniCSSTextShadow is stored directly
         * and marked dirty. Any other value, including null, leaves the shadow unchanged.
         */
        private fun setTextShadow(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                layout.setTextShadow(value)
                return
            }
            if (value is UniCSSTextShadow) {
                layout.textShadow = value
                layout.markDirty()
            }
        }

        /**
         * Returns the string none when no shadow is set; style getters pass it through without the
         * stringifier.
         */
        private fun getTextShadow(layout: TextLayoutImpl): Any? {
            return layout.textShadow ?: "none"
        }

        /**
         * Strings map through UniCSSWhiteSpace.from, and anything else through getInt with 0 as
         * the second argument. Both branches then collapse whitespace and mark the layout dirty.
         */
        private fun setWhiteSpace(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                val whiteSpace = UniCSSWhiteSpace.from(value)
                layout.whiteSpace = whiteSpace
                layout.collapseWhiteSpace()
                layout.markDirty()
                return
            }
            val whiteSpaceValue = ValueHelper.getInt(value, 0)
            layout.whiteSpace = whiteSpaceValue
            layout.collapseWhiteSpace()
            layout.markDirty()
        }

        private fun getWhiteSpace(layout: TextLayoutImpl): Any? {
            return layout.whiteSpace
        }

        private fun formatWhiteSpace(value: Any?): String? {
            return UniCSSWhiteSpace.toName(value as? Int)
        }

        private fun getDirection(layout: TextLayoutImpl): Any? {
            return layout.direction
        }

        /**
         * A string sets the field and marks the layout dirty here; any other value goes to the
         * layout's setDirection instead.
         */
        private fun writeDirection(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                layout.direction = UniCSSDirection.from(value)
                layout.markDirty()
            } else {
                layout.setDirection(ValueHelper.getInt(value, 0))
            }
        }

        private fun formatDirection(value: Any?): String? {
            return UniCSSDirection.toName(value as? Int)
        }

        private fun setFontWeight(layout: TextLayoutImpl, value: Any?) {
            val weight = UniCSSFontWeightType.from(value)
            layout.setFontWeight(weight)
        }

        private fun getFontWeight(layout: TextLayoutImpl): Any? {
            return layout.fontWeight
        }

        private fun setFontStyle(layout: TextLayoutImpl, value: Any?) {
            val style = UniCSSFontStyleType.from(value)
            layout.setFontStyle(style)
        }

        private fun getFontStyle(layout: TextLayoutImpl): Any? {
            return layout.fontStyle
        }

        private fun getColor(layout: TextLayoutImpl): Any? {
            return layout.color
        }

        private fun formatColor(value: Any?): String? {
            return (value as? Int)?.let { ValueHelper.colorToString(it) }
        }

        /**
         * Runs later through setPropTaskToRender and does nothing unless nativeView is a
         * NativeTextElement; value2String gets "top" as its second argument.
         */
        private fun writeVerticalAlign(element: UniTextElementImpl, value: Any?) {
            val target = element.nativeView as? NativeTextElement
            target?.verticalAlign(ValueHelper.value2String(value, "top"))
        }

        /**
         * Also deferred. The value is converted with toBoolean, and, as in setTextLayout, the
         * inner view cast is unchecked.
         */
        private fun writeUserSelect(element: UniTextElementImpl, value: Any?) {
            val target = element.nativeView as? NativeTextElement
            if (target != null) {
                val selectable = ValueHelper.toBoolean(value)
                val textView = target.nativeView
                if (textView != null) {
                    (textView as SelectableTextView).setUserSelect(selectable)
                }
            }
        }

        /**
         * Strings are parsed with black as the fallback, and Int values are taken as colours
         * directly. Any other type leaves the colour and dirty state unchanged.
         */
        private fun setColor(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                layout.color = ColorParser2.parseColor(value, Color.BLACK)
                layout.markDirty()
            } else if (value is Int) {
                layout.color = value
                layout.markDirty()
            }
        }

        private fun getDecorationColor(layout: TextLayoutImpl): Any? {
            return layout.decorationColor
        }

        /**
         * Unlike setColor, every value type is parsed, with black as the fallback, and the layout
         * is always marked dirty.
         */
        private fun setDecorationColor(layout: TextLayoutImpl, value: Any?) {
            layout.decorationColor = ColorParser2.parseColorValue(value, Color.BLACK)
            layout.markDirty()
        }

        private fun formatDecorationColor(value: Any?): String? {
            return (value as? Int)?.let { ValueHelper.colorToString(it) }
        }

        /** The decoration as text-decoration reads it: line type and colour. */
        private fun getTextDecoration(layout: TextLayoutImpl): Any? {
            return UniCSSTextDecorationLineType.toInnerName(layout.textDecorationLine) + " " + io.dcloud.uniappxv.utils.ValueHelper.colorToString(layout.decorationColor)
        }

        /**
         * For a string, the line type comes from the keyword that findDecorationLine picks out, or
         * from the whole string if none is found. removePrefix strips the keyword only when the
         * string starts with it: if the keyword found in "underline red" is underline, the colour
         * text left is red. That colour text is parsed with the current decoration colour as
         * fallback. A UniCSSTextDecorationStyle sets line and colour together; other values change
         * nothing.
         */
        private fun setTextDecoration(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                val line = TextLayoutImpl.findDecorationLine(value)
                layout.textDecorationLine = UniCSSTextDecorationLineType.from(line ?: value)
                if (line != null) {
                    // What remains beside the line keyword is taken as the decoration color
                    val colorPart = value.removePrefix(line).trim()
                    // An empty remainder keeps the existing decoration colour.
                    if (colorPart.length > 0) {
                        layout.decorationColor = ColorParser2.parseColor(colorPart, layout.decorationColor)
                    }
                }
                layout.markDirty()
                return
            }
            if (value is UniCSSTextDecorationStyle) {
                layout.textDecorationLine = UniCSSTextDecorationLineType.from(value.line)
                layout.decorationColor = value.color
                layout.markDirty()
            }
        }

        private fun getTextOverflow(layout: TextLayoutImpl): Any? {
            return layout.textOverflow
        }

        /**
         * Non-strings go through getInt with 0 as the second argument, and both paths mark the
         * layout dirty.
         */
        private fun setTextOverflow(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                layout.textOverflow = UniCSSTextOverflow.from(value)
                layout.markDirty()
            } else {
                layout.textOverflow = ValueHelper.getInt(value, 0)
                layout.markDirty()
            }
        }

        private fun formatTextOverflow(value: Any?): String? {
            return UniCSSTextOverflow.toName(value as? Int)
        }

        private fun getTextDecorationLine(layout: TextLayoutImpl): Any? {
            return layout.textDecorationLine
        }

        private fun setTextDecorationLine(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                layout.textDecorationLine = UniCSSTextDecorationLineType.from(value)
                layout.markDirty()
                return
            }
            layout.textDecorationLine = ValueHelper.getInt(value, 0)
            layout.markDirty()
        }

        /**
         * Null or non-Int values are formatted as line type 0.
         */
        private fun formatTextDecorationLine(value: Any?): String? {
            return UniCSSTextDecorationLineType.toInnerName((value as? Int) ?: 0)
        }

        private fun getTextAlign(layout: TextLayoutImpl): Any? {
            return layout.textAlign
        }

        /**
         * A string sets the field and marks the layout dirty here; any other value goes to the
         * layout's setTextAlign with getInt's result.
         */
        private fun setTextAlign(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                layout.textAlign = UniCSSTextAlign.from(value)
                layout.markDirty()
                return
            }
            layout.setTextAlign(ValueHelper.getInt(value, 0))
        }

        private fun formatTextAlign(value: Any?): String? {
            return UniCSSTextAlign.toName(value as? Int)
        }

        /**
         * Falls back to the pixel spacing converted by value2dip when no unit value is stored.
         */
        private fun getLetterSpacing(layout: TextLayoutImpl): Any? {
            return layout.letterSpacing
                ?: ValueHelper.value2dip(layout.letterSpacingPx)
        }

        /**
         * Strings and any other non-unit value both go through parseUniCSSUnitValue with 0.0f as
         * the second argument; a UniCSSUnitValue is passed on unparsed.
         */
        private fun setLetterSpacing(layout: TextLayoutImpl, value: Any?) {
            if (value is String) {
                val unitValue = ValueHelper.parseUniCSSUnitValue(value, 0.0f)
                layout.setLetterSpacing(unitValue)
                return
            }
            if (value is UniCSSUnitValue) {
                layout.setLetterSpacing(value)
                return
            }
            val unitValueObj = ValueHelper.parseUniCSSUnitValue(value, 0.0f)
            layout.setLetterSpacing(unitValueObj)
        }

        /**
         * An unset line height reads as UniCSSLineHeightType.Normal, which formatLineHeight prints
         * as normal.
         */
        private fun getLineHeight(layout: TextLayoutImpl): Any? {
            return layout.lineHeight
                ?: UniCSSLineHeightType.Normal
        }

        /**
         * null resets the line height to Normal. Strings, unit values, line-height types and
         * numbers each use a matching layout overload, with 0 as the second argument for numbers;
         * other types are ignored.
         */
        private fun setLineHeight(layout: TextLayoutImpl, value: Any?) {
            when {
                value == null -> layout.setLineHeight(UniCSSLineHeightType.Normal)
                value is String -> layout.setLineHeight(value)
                value is UniCSSUnitValue -> layout.setLineHeight(value)
                value is UniCSSLineHeightType -> layout.setLineHeight(value)
                value is Number -> layout.setLineHeight(value, 0)
            }
        }

        /**
         * Bundles one style key's layout setter, layout getter and stringifier. The default
         * stringifier applies toString to non-null values and returns null for null, and style
         * getters skip it for null and String results.
         */
        data class TextPropertyHandler(
            val setter: (TextLayoutImpl, Any?) -> Unit,
            val getter: (TextLayoutImpl) -> Any?,
            val stringifier: ((Any?) -> String?)? = { it?.toString() }
        )
    }
}
