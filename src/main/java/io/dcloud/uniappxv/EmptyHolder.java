/*
 * Declares a final class with no fields or methods, so its instances carry no state.
 */
package io.dcloud.uniappxv;

public final class EmptyHolder {}
