/*
 * Defers one of four UniVideoComponentSharedData builders until invoke runs, forwarding seven
 * bound arguments in a fixed order: a supplier first, then the page, shared data and reactivity,
 * then three more suppliers. The suppliers are passed along as function objects and are not called
 * here, so the builder decides when they run.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniVideoComponentSharedData builder selected by
 * {@code index} with its seven bound arguments.
 */
public final class VideoComponentChainInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * 0 to 2 are explicit; 3 and every other value reach createNativeViewBlock.
     */
    public final int index;
    /**
     * This supplier comes before page, both in the constructor and in every call, unlike the other
     * suppliers, which follow reactivity.
     */
    public final kotlin.jvm.functions.Function0 supplier;
    public final io.dcloud.uniappxv.runtime.UniPage page;
    public final io.dcloud.uniapp.extapi.UniVideoComponentSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;
    public final kotlin.jvm.functions.Function0 supplier1;
    public final kotlin.jvm.functions.Function0 supplier2;
    public final kotlin.jvm.functions.Function0 supplier3;

    public VideoComponentChainInvoker(
        kotlin.jvm.functions.Function0 supplier,
        io.dcloud.uniappxv.runtime.UniPage page,
        io.dcloud.uniapp.extapi.UniVideoComponentSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        kotlin.jvm.functions.Function0 supplier1,
        kotlin.jvm.functions.Function0 supplier2,
        kotlin.jvm.functions.Function0 supplier3,
        int index
    ) {
        this.index = index;
        this.supplier = supplier;
        this.page = page;
        this.data = data;
        this.reactivity = reactivity;
        this.supplier1 = supplier1;
        this.supplier2 = supplier2;
        this.supplier3 = supplier3;
    }

    @Override
    public Object invoke() {
        // All four builders take the identical argument list, so the index alone changes which one
        // runs.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.createNativeViewRoot(this.supplier, this.page, this.data, this.reactivity, this.supplier1, this.supplier2, this.supplier3);
            case 1:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.createRootIfBlock(this.supplier, this.page, this.data, this.reactivity, this.supplier1, this.supplier2, this.supplier3);
            case 2:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.createSlotBlock(this.supplier, this.page, this.data, this.reactivity, this.supplier1, this.supplier2, this.supplier3);
            default:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.createNativeViewBlock(this.supplier, this.page, this.data, this.reactivity, this.supplier1, this.supplier2, this.supplier3);
        }
    }
}
