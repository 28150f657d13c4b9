/*
 * Map-style access to an element's inline styles, with every read and write delegated to the
 * wrapped ElementBase.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase

class CSSStyleDeclaration(val elementImpl: ElementBase) {
    operator fun get(key: String): Any? {
        val id = UniCSSPropertyID.fromPropertyName(key)
        // Property id 93 is returned as a typed value from the native view, otherwise its stored
        // string parsed to Float, or null if that string is not numeric.
        return if (id != null && id == 93) {
            elementImpl.nativeView?.getStyleAny(id)
                ?: elementImpl.getStyleString(id)?.let { it.toFloatOrNull() }
        } else {
            this.getPropertyValue(key)
        }
    }

    operator fun set(key: String, value: String?) {
        this.setProperty(key, value)
    }

    /**
     * Returns "" for an unset property, never null.
     */
    fun getPropertyValue(property: String): String {
        return elementImpl.getStyleString(property) ?: ""
    }

    fun setProperty(propertyName: String, value: String?) {
        elementImpl.applyStyleProperty(propertyName, value)
    }

}
