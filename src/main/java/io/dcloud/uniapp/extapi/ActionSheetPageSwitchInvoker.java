package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniActionSheetPageSharedData builder selected by
 * {@code index} with the bound shared data and the given page.
 */
public final class ActionSheetPageSwitchInvoker implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final io.dcloud.uniapp.extapi.UniActionSheetPageSharedData data;

    public ActionSheetPageSwitchInvoker(io.dcloud.uniapp.extapi.UniActionSheetPageSharedData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public Object invoke(Object page) {
        // Index 0 creates the flatten view, and any other value creates the native layout. A
        // non-UniPage argument throws ClassCastException at the cast, while null reaches the
        // builder.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.createFlattenView(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
            default:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.createNativeLayout(this.data, (io.dcloud.uniappxv.runtime.UniPage) page);
        }
    }
}
