package io.dcloud.uniappxv.runtime

/**
 * A native rich-text element.
 */
interface UniRichTextNativeElement : UniElement
