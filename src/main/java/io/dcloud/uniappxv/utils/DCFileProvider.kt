package io.dcloud.uniappxv.utils

import provider.EmptyFallbackBlock

/**
 * Adds no members; all behaviour comes from the superclass.
 */
class DCFileProvider : EmptyFallbackBlock() {
}
