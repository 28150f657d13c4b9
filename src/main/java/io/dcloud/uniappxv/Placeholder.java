/*
 * Empty final class with no fields, methods or declared constructor.
 */
package io.dcloud.uniappxv;

public final class Placeholder {
}
