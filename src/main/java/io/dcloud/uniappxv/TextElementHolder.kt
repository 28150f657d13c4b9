package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniTextElementImpl

/**
 * A span that ties a range of laid-out text to the text element it came from, so a touch on the
 * text finds its element.
 */
class TextElementHolder(val element: UniTextElementImpl)
