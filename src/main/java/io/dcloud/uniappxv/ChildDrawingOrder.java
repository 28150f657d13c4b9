/*
 * Computes the order in which a view group's children are drawn by ranking each child with an
 * integer looked up for it in a lazily created map, and keeps child order among equal ranks.
 * updateOrder fills sortedIndices and sortedChildren, and only their first childCount entries are
 * valid. The arrays only grow and are reused between calls. With an empty map the order is the
 * identity, and the order listener is told about it.
 */
package io.dcloud.uniappxv;

import android.view.View;

import io.dcloud.uniappxv.ui.OverflowViewGroup;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChildDrawingOrder {
	/**
	 * Maps child views to their ranks and is built on first access, and a child missing from it
	 * ranks as 0.
	 */
	public final Lazy childIndexMap;
	public boolean layoutDirty;
	public final OverflowViewGroup orderListener;
	public List sortedChildren;
	public int[] sortedIndices;
	public long[] sortedKeys;
	public final OverflowViewGroup viewGroup;

	public ChildDrawingOrder(OverflowViewGroup viewGroup, OverflowViewGroup orderListener) {
		this.viewGroup = viewGroup;
		this.orderListener = orderListener;
		this.childIndexMap = kotlin.LazyKt.lazy(() -> newLinkedMap());

		// emptyList is not an ArrayList, so the first update with children replaces it with a new
		// ArrayList.
		this.sortedChildren = CollectionsKt.emptyList();
		this.sortedIndices = new int[0];
		this.sortedKeys = new long[0];
	}

	public static final Map newLinkedMap() {
		return new LinkedHashMap();
	}

	public final void updateOrder() {
		ArrayList arrayList = null;
		this.layoutDirty = false;
		int childCount = this.viewGroup.getChildCount();
		int i = 0;
		// With no children the arrays are left as they are, and the list is cleared only once it
		// has become an ArrayList.
		if (childCount == 0) {
			List list = this.sortedChildren;
			if (list instanceof ArrayList) {
				arrayList = (ArrayList)list;
			}

			if (arrayList != null) {
				arrayList.clear();
			}
			return;
		} else {
			if (((Map)this.childIndexMap.getValue()).isEmpty()) {
				List list = this.sortedChildren;
				if (list instanceof ArrayList) {
					arrayList = (ArrayList)list;
				}

				if (arrayList == null) {
					arrayList = new ArrayList(childCount);
					this.sortedChildren = arrayList;
				}

				arrayList.clear();
				arrayList.ensureCapacity(childCount);

				for(int index = 0; index < childCount; ++index) {
					arrayList.add(this.viewGroup.getChildAt(index));
				}

				if (this.sortedIndices.length < childCount) {
					this.sortedIndices = new int[childCount];
				}

				for(int index = 0; index < childCount; ++index) {
					this.sortedIndices[index] = index;
				}

				this.orderListener.updateChildDrawingOrder(0);
				return;
			} else {
				if (this.sortedKeys.length < childCount) {
					this.sortedKeys = new long[childCount];
				}

				long[] keys = this.sortedKeys;
				int index = 0;

				int zIndex;
				while(true) {
					if (index >= childCount) {
						// Example: ranks A=2, B missing and C=0 give the keys 2<<32|0, 0<<32|1 and
						// 0<<32|2, which sort to indices 1, 2 and 0. A negative rank sorts ahead
						// of 0 because its sign sits in the high bits.
						Arrays.sort(keys, 0, childCount);
						if (this.sortedIndices.length < childCount) {
							this.sortedIndices = new int[childCount];
						}

						List list = this.sortedChildren;
						if (list instanceof ArrayList) {
							arrayList = (ArrayList)list;
						}

						if (arrayList == null) {
							arrayList = new ArrayList(childCount);
							this.sortedChildren = arrayList;
						}

						arrayList.clear();
						arrayList.ensureCapacity(childCount);

						while(i < childCount) {
							// The cast keeps the low 32 bits, which hold the child index.
							int childIndex = (int)keys[i];
							this.sortedIndices[i] = childIndex;
							arrayList.add(this.viewGroup.getChildAt(childIndex));
							++i;
						}

						return;
					}

					View view = this.viewGroup.getChildAt(index);
					Integer num = (Integer)((Map)this.childIndexMap.getValue()).get(view);
					if (num != null) {
						zIndex = num;
					} else {
						zIndex = 0;
					}

					// high 32 bits: mapped value, low 32 bits: child index, so equal values keep child order
					keys[index] = (long)zIndex << 32 | (long)index & 4294967295L;
					++index;
				}
			}
		}
	}
}
