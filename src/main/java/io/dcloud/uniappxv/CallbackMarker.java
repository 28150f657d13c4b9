package io.dcloud.uniappxv;

/**
 * Marker interface with no members.
 */
public interface CallbackMarker {
}
