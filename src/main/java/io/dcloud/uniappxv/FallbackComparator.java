/*
 * Orders entries by a ByFieldComparator and breaks its ties by passing both entries' logicalIndex
 * values to v5.b_2.c.
 */
package io.dcloud.uniappxv;

import java.util.Comparator;

public final class FallbackComparator implements Comparator {
    public final ByFieldComparator primaryComparator;

    public FallbackComparator(ByFieldComparator comparator) {
        this.primaryComparator = comparator;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Both arguments are cast to MixedChildDrawEntry only on a tie, so a wrong type raises
        // ClassCastException only then.
        int result = this.primaryComparator.compare(left, right);
        if (result != 0) {
            return result;
        }
        MixedChildDrawEntry leftEntry = (MixedChildDrawEntry) left;
        return v5.b_2.c(leftEntry.logicalIndex, ((MixedChildDrawEntry) right).logicalIndex);
    }
}
