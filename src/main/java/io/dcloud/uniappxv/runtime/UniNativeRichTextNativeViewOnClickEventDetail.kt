package io.dcloud.uniappxv.runtime

/**
 * A click in rich text: on a link (href) or on an image (src).
 */
data class UniNativeRichTextNativeViewOnClickEventDetail(val href: String?, val src: String?)
