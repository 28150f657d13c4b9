package io.dcloud.uniappxv.runtime

/**
 * The itemclick event of rich text.
 */
class UniNativeRichTextNativeViewOnClickEvent(detail: UniNativeRichTextNativeViewOnClickEventDetail) :
    UniCustomEvent<UniNativeRichTextNativeViewOnClickEventDetail>("itemclick", detail)
