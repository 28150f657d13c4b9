package io.dcloud.uniappxv

/** The kinds of check that EncodedStrings.loadAndReport asks its hidden checker about. */
enum class NativeViewBranch {
    PRIMARY,
    SECONDARY,
    TERTIARY,
    QUATERNARY,
}
