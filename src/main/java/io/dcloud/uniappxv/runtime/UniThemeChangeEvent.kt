package io.dcloud.uniappxv.runtime

/**
 * The onThemeChange app event; theme is "light" or "dark".
 */
class UniThemeChangeEvent(type: String, val theme: String) : UniAppEvent(type)
