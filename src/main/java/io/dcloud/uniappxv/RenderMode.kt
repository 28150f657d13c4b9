package io.dcloud.uniappxv

/**
 * What a page's content view hosts: a DOM page with a body element, or a tab bar whose items are
 * pages.
 */
enum class RenderMode {
    DOM,
    TAB_BAR,
}
