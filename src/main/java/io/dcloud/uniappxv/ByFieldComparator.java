package io.dcloud.uniappxv;

import comparison.IntCompare;

import java.util.Comparator;

public final class ByFieldComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Both arguments must be MixedChildDrawEntry, or the cast throws ClassCastException;
        // entries are compared by zIndex.
        return IntCompare.compare(((MixedChildDrawEntry) first).zIndex, ((MixedChildDrawEntry) second).zIndex);
    }
}
