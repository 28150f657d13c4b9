package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.runtime.UniPage;

/**
 * The argument is cast to UniPage. Variant 0 calls createNativeSectionViews, the builder of the
 * native page root, and every other value calls createKotlinRootViewImpl.
 */
public final class ChooseLocationFunction implements Function1 {
    public final int variant;
    public final UniChooseLocationPageSharedData sharedData;

    public ChooseLocationFunction(UniChooseLocationPageSharedData uniChooseLocationPageSharedData, int n) {
        this.variant = n;
        this.sharedData = uniChooseLocationPageSharedData;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
        case 0: {
            return UniChooseLocationPageSharedData.createNativeSectionViews(this.sharedData, (UniPage)object);
        }
        }
        return UniChooseLocationPageSharedData.createKotlinRootViewImpl(this.sharedData, (UniPage)object);
    }
}
