/*
 * An empty interface: implementers gain no methods, only this type.
 */
package io.dcloud.uniappxv;

public interface ParentNestedScrollListener {
}
