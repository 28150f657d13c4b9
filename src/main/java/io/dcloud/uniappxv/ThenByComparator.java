/*
 * Orders MixedChildDrawEntry items with the wrapped FallbackComparator, breaking ties by phase;
 * TieBreakComparator wraps this to add a final index tie-break.
 */
package io.dcloud.uniappxv;

import java.util.Comparator;

// 先按前一个比较器排序，结果相同时再按 phase 排序
public final class ThenByComparator implements Comparator<MixedChildDrawEntry> {
    public final FallbackComparator first;

    public ThenByComparator(FallbackComparator first) {
        this.first = first;
    }

    @Override
    public int compare(MixedChildDrawEntry o1, MixedChildDrawEntry o2) {
        int primaryOrder = first.compare(o1, o2);
        if (primaryOrder != 0) {
            return primaryOrder;
        }
        // 主排序相同时按 phase 比较
        return v5.b_2.c(o1.getPhase(), o2.getPhase());
    }
}
