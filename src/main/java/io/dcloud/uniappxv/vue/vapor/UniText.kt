package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniTextElement

/**
 * UniText Vapor class
 * Manages text element data, updating the element only when the text changes
 */
open class UniText(initialText: String = "") {
    private var text: String = initialText

    open var element: UniTextElement? = null

    open fun setText(newText: String) {
        // Equal text returns early, so the element is not rewritten needlessly.
        if (text != newText) {
            text = newText
            update()
        }
    }

    open fun update() {
        // With no element the text is only stored until one is attached and update runs.
        if (element != null) {
            element!!.setText(text)
        }
    }
}
