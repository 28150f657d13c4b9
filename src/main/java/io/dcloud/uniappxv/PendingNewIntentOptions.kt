/*
 * Holds one optional appScheme, with its own toString and hashCode; equals stays generated.
 */
package io.dcloud.uniappxv

data class PendingNewIntentOptions(
    val appScheme: String?
) {
    // appLink is always null
    override fun toString(): String = "PendingNewIntentOptions(appScheme=$appScheme, appLink=null)"

    override fun hashCode(): Int = (appScheme?.hashCode() ?: 0) * 31
}
