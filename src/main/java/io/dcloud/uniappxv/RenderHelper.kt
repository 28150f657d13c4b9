package io.dcloud.uniappxv

/**
 * Marks the view that holds a page's rendered content (the page shell).
 */
interface RenderHelper
