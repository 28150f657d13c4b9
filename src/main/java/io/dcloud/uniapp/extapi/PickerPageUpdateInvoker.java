package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniPickerPageSharedData builder selected by
 * {@code index} with the bound shared data and the given page.
 */
public final class PickerPageUpdateInvoker implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final io.dcloud.uniapp.extapi.UniPickerPageSharedData data;

    public PickerPageUpdateInvoker(io.dcloud.uniapp.extapi.UniPickerPageSharedData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public Object invoke(Object page) {
        // Index 0 builds the native column views, and any other value creates the root element.
        // The argument must be a UniPage or null, or the cast throws ClassCastException.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeColumnViews(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
            default:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.createRootElement(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
        }
    }
}
