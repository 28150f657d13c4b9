package io.dcloud.uniapp.richtext

import android.os.Build

import java.util.Locale

// Direct mutable tile bitmaps need API 29+ and are not used on Huawei or Honor devices.
fun shouldUseDirectMutableTileBitmap(
    sdkInt: Int = Build.VERSION.SDK_INT,
    manufacturer: String = Build.MANUFACTURER,
    brand: String = Build.BRAND
): Boolean {
    if (sdkInt < 29) return false
    val normalized = listOf(manufacturer, brand).map { it.normalizeForPolicy() }
    return normalized.none { it == "huawei" || it == "honor" }
}

/**
 * Lowercasing with the root locale keeps the result the same under any device locale, and trimming
 * lets " HUAWEI " match.
 */
private fun String.normalizeForPolicy(): String = trim().lowercase(Locale.ROOT)
