/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package io.dcloud.uniappxv;

public interface EmptyMarker {
}
