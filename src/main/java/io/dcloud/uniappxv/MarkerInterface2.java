/*
 * An empty interface with no members for implementers to provide.
 */
package io.dcloud.uniappxv;

public interface MarkerInterface2 {
}
