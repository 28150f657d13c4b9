package io.dcloud.uniappxv.runtime

/**
 * A comment node of a page: it only holds its text.
 */
interface UniCommentElement : UniElement {
    val text: String
}
