package io.dcloud.uniappxv;

/**
 * Declares no members; it tags the overflow view groups whose flattening state children read.
 */
public interface FlattenableOverflowGroup {
}
