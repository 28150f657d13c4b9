package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniShowLoadingPageSharedData builder selected by
 * {@code index} with the bound shared data and the given page.
 */
public final class ShowLoadingPageSwitchInvoker implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData data;

    public ShowLoadingPageSwitchInvoker(io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public Object invoke(Object page) {
        // Index 0 creates the root element, and any other value creates the native views. A
        // non-UniPage argument throws ClassCastException at the cast.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData.createRootElement(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
            default:
                return io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData.createNativeViews(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
        }
    }
}
