/*
 * Defers one of two UniChooseLocationPageSharedData builders until invoke is called, with all six
 * arguments fixed at construction. The three Function0 suppliers are forwarded as function objects
 * and are not called here, so the builder decides whether and when to evaluate them.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniChooseLocationPageSharedData builder selected
 * by {@code index} with its six bound arguments.
 */
public final class ChooseLocationChainInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * 0 selects buildNativeItemsLoopImpl; every other value selects buildKotlinListBlockImpl.
     */
    public final int index;
    public final io.dcloud.uniappxv.runtime.UniPage page;
    public final io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;
    public final kotlin.jvm.functions.Function0 supplier;
    public final kotlin.jvm.functions.Function0 supplier1;
    public final kotlin.jvm.functions.Function0 supplier2;

    public ChooseLocationChainInvoker(
        io.dcloud.uniappxv.runtime.UniPage page,
        io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        kotlin.jvm.functions.Function0 supplier,
        kotlin.jvm.functions.Function0 supplier1,
        kotlin.jvm.functions.Function0 supplier2,
        int index
    ) {
        this.index = index;
        this.page = page;
        this.data = data;
        this.reactivity = reactivity;
        this.supplier = supplier;
        this.supplier1 = supplier1;
        this.supplier2 = supplier2;
    }

    @Override
    public Object invoke() {
        // Both branches take the same arguments in the same order, so changing index changes only
        // which builder runs.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData.buildNativeItemsLoopImpl(this.page, this.data, this.reactivity, this.supplier, this.supplier1, this.supplier2);
            default:
                return io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData.buildKotlinListBlockImpl(this.page, this.data, this.reactivity, this.supplier, this.supplier1, this.supplier2);
        }
    }
}
