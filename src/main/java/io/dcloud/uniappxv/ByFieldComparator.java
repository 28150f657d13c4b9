package io.dcloud.uniappxv;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class ByFieldComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Both arguments must be MixedChildDrawEntry, or the cast throws ClassCastException;
        // entries are compared by zIndex.
        return Intrinsics.compare(((MixedChildDrawEntry) first).zIndex, ((MixedChildDrawEntry) second).zIndex);
    }
}
