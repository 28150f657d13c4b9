/*
 * An empty interface declaring no members; implementing it only tags a type.
 */
package io.dcloud.uniappxv;

public interface TabBarBridge {
}
