/*
 * Holds two raw lists, one of pending additions and one of pending removals, both created empty
 * with each instance.
 */
package io.dcloud.uniappxv;

import java.util.ArrayList;

public final class ListHolder {
	public final ArrayList pendingAdds = new ArrayList();
	public final ArrayList pendingRemoves = new ArrayList();
}
