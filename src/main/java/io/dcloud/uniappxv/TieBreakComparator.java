/*
 * Last link of the draw-entry comparator chain: it defers to ThenByComparator and, only when that
 * reports zero, compares the entries' getActualIndex values.
 */
package io.dcloud.uniappxv;

import java.util.Comparator;

// 前序比较结果相同时按原始索引排序，确保排序稳定
public final class TieBreakComparator implements Comparator<MixedChildDrawEntry> {
    public final ThenByComparator comparator;

    public TieBreakComparator(ThenByComparator thenByComparator) {
        this.comparator = thenByComparator;
    }

    @Override
    public int compare(MixedChildDrawEntry mixedChildDrawEntry1, MixedChildDrawEntry mixedChildDrawEntry2) {
        int compare = comparator.compare(mixedChildDrawEntry1, mixedChildDrawEntry2);
        return compare != 0 ? compare : v5.b_2.c(mixedChildDrawEntry1.getActualIndex(), mixedChildDrawEntry2.getActualIndex());
    }
}
