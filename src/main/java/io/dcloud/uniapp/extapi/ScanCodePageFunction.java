/*
 * Wraps two UniScanCodePageSharedData builders as a Kotlin Function1 over a UniPage. Variant 0
 * calls createFlattenedNativeViewGroup and any other value calls buildScannerElement, each with
 * the captured shared data.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.runtime.UniPage;

public final class ScanCodePageFunction implements Function1 {
    public final int variant;
    public final UniScanCodePageSharedData sharedData;

    public ScanCodePageFunction(UniScanCodePageSharedData uniScanCodePageSharedData, int n) {
        this.variant = n;
        this.sharedData = uniScanCodePageSharedData;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
        case 0: {
            // The argument is cast to UniPage, so any other type throws ClassCastException.
            return UniScanCodePageSharedData.createFlattenedNativeViewGroup(this.sharedData, (UniPage)object);
        }
        }
        return UniScanCodePageSharedData.buildScannerElement(this.sharedData, (UniPage)object);
    }
}
