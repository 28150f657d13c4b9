package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniVerifyWebPagePageSharedData builder selected
 * by {@code index} with the bound shared data and the given page.
 */
public final class VerifyWebPageSwitchInvoker implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final io.dcloud.uniapp.extapi.UniVerifyWebPagePageSharedData data;

    public VerifyWebPageSwitchInvoker(io.dcloud.uniapp.extapi.UniVerifyWebPagePageSharedData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public Object invoke(Object page) {
        // Only index 0 builds the root element. Every other value, including negatives, builds the
        // native views.
        switch (index) {
            case 0:
                // A non-UniPage argument throws ClassCastException here, before the builder runs.
                // Null passes the cast.
                return io.dcloud.uniapp.extapi.UniVerifyWebPagePageSharedData.createRootElement(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
            default:
                return io.dcloud.uniapp.extapi.UniVerifyWebPagePageSharedData.createNativeViews(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
        }
    }
}
