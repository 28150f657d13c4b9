package io.dcloud.uniappxv.runtime

/**
 * The drawing context of an element, for drawing on its view.
 */
class DrawableContext(val element: UniElement)
