package io.dcloud.uniappxv;

import android.view.View;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ZIndexComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        View view = (View) first;
        int i = 0;
        Integer valueOf = Integer.valueOf(view instanceof StickyContainerView ? ((StickyContainerView) view).getZIndex() : 0);
        View view2 = (View) second;
        if (view2 instanceof StickyContainerView) {
            i = ((StickyContainerView) view2).getZIndex();
        }
        return ComparisonsKt.compareValues(valueOf, Integer.valueOf(i));
    }
}
