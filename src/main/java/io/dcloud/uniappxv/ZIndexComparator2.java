/*
 * Orders NativeView instances by ascending z-index, so lower values sort first.
 */
package io.dcloud.uniappxv;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class ZIndexComparator2 implements Comparator<NativeView> {

    public ZIndexComparator2() {}

    @Override
    public int compare(NativeView native1, NativeView native2) {
        // Compares directly, avoiding the int overflow that subtraction could cause.
        return Intrinsics.compare(native1.getZIndex(), native2.getZIndex());
    }
}
