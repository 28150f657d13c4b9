/*
 * Dirty levels for a v-for list, changed through UniSharedDataVFor.setDirty.
 */
package io.dcloud.uniappxv.shareddata

enum class UniSharedDataVForDirty {
    NONE,
    FAST,
    FULL,
}
