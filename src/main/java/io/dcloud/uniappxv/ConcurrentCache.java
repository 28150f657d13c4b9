/*
 * Pairs a concurrent map with a mutable timestamp; the class has no logic that keeps the two in
 * step.
 */
package io.dcloud.uniappxv;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCache {

	public final ConcurrentHashMap cache = new ConcurrentHashMap<>();
	public long timestamp;
}
