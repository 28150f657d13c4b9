/*
 * Wraps two UniPickerComponentSharedData builders as a Kotlin Function1 over a UniPage. Variant 0
 * calls buildNativeView and every other value calls buildElement, each with the captured shared
 * data.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.runtime.UniPage;

public final class PickerComponentFunction implements Function1 {
    public final int variant;
    public final UniPickerComponentSharedData sharedData;

    public PickerComponentFunction(UniPickerComponentSharedData uniPickerComponentSharedData, int n) {
        this.variant = n;
        this.sharedData = uniPickerComponentSharedData;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
        case 0: {
            // A non-UniPage argument throws ClassCastException at this cast.
            return UniPickerComponentSharedData.buildNativeView(this.sharedData, (UniPage)object);
        }
        }
        return UniPickerComponentSharedData.buildElement(this.sharedData, (UniPage)object);
    }
}
