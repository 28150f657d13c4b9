/*
 * Wraps two UniVerifyTemplatePagePageSharedData builders as a Kotlin Function1 whose argument is
 * cast to UniPage. Variant 0 calls createRootElement and every other value calls
 * createNativeViews, so variants 1 and 5 behave the same.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.runtime.UniPage;

public final class VerifyTemplatePageFunction implements Function1 {
    public final int variant;
    public final UniVerifyTemplatePagePageSharedData sharedData;

    public VerifyTemplatePageFunction(UniVerifyTemplatePagePageSharedData uniVerifyTemplatePagePageSharedData, int n) {
        this.variant = n;
        this.sharedData = uniVerifyTemplatePagePageSharedData;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
        case 0: {
            return UniVerifyTemplatePagePageSharedData.createRootElement(this.sharedData, (UniPage)object);
        }
        }
        return UniVerifyTemplatePagePageSharedData.createNativeViews(this.sharedData, (UniPage)object);
    }
}
