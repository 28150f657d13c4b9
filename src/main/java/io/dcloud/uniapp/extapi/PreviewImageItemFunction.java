/*
 * Wraps two UniUniPreviewImageItemComponentSharedData factories as a Kotlin Function1 whose
 * argument must be a UniPage. Variant 0 calls createFlattenedViewElement and any other value calls
 * createNativeViewTriple; both receive the captured shared data first and the page second.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.runtime.UniPage;

public final class PreviewImageItemFunction implements Function1 {
    public final int variant;
    public final UniUniPreviewImageItemComponentSharedData sharedData;

    public PreviewImageItemFunction(UniUniPreviewImageItemComponentSharedData uniUniPreviewImageItemComponentSharedData, int n) {
        this.variant = n;
        this.sharedData = uniUniPreviewImageItemComponentSharedData;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
        case 0: {
            return UniUniPreviewImageItemComponentSharedData.createFlattenedViewElement(this.sharedData, (UniPage)object);
        }
        }
        return UniUniPreviewImageItemComponentSharedData.createNativeViewTriple(this.sharedData, (UniPage)object);
    }
}
