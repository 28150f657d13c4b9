/*
 * Empty marker interface; implementing it adds no methods and no behavior.
 */
package io.dcloud.uniappxv;

public interface SpareMarker {}
