package io.dcloud.uniappxv

import android.content.Context
import android.content.res.Resources
import java.util.Locale

/**
 * Reads the locales the language info reports: the system's (osLanguage) and the one the app's
 * context is configured with (appLanguage), held in SharedStringHolder.
 */
object LocaleUtil {
    fun applyContextLocale(context: Context?) {
        val systemLocale = Resources.getSystem().configuration.locales.get(0) ?: Locale.getDefault()
        SharedStringHolder.primaryText = systemLocale.toLanguageTag()
        val appLocale = context?.resources?.configuration?.locales?.get(0) ?: systemLocale
        SharedStringHolder.secondaryText = appLocale.toLanguageTag()
    }
}
