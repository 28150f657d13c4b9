/*
 * Empty marker interface that declares no methods for implementers.
 */
package io.dcloud.uniappxv;

public interface HeaderManager {}
