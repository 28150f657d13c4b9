/*
 * Bundles six untyped slots plus an index and passes them, with the Boolean argument, to one of
 * three targets: a UniChooseLocationPageSharedData text updater, a
 * UniLivePlayerComponentSharedData image binder, or TypefaceManager's font loader. The first
 * constructor takes the index from the caller. The second fixes the index at 2 so the font-loader
 * branch is reached, and stores its map, name, file, second name and app in the same slots.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function with six bound arguments that takes a Boolean; {@code index}
 * selects a shared-data text/image binder or the typeface loader.
 */
public final class ChooseLocationBooleanInvoker implements kotlin.jvm.functions.Function1 {
    /**
     * 0 and 1 select the shared-data calls; 2 and every other value fall to the font loader.
     */
    public final int index;
    public final Object data;
    public final Object element;
    public final Object reactivity;
    public final Object file;
    public final Object name;
    public final Object extra;

    /**
     * For index 0 the element, file, name and extra slots must all hold UniElement values; for
     * index 1 they must hold UniNativeBaseView values, or the casts in invoke fail.
     */
    public ChooseLocationBooleanInvoker(
        io.dcloud.uniappxv.shareddata.UniSharedDataComponent data,
        Object element,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        Object file,
        Object name,
        Object extra,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.element = element;
        this.reactivity = reactivity;
        this.file = file;
        this.name = name;
        this.extra = extra;
    }

    // Typeface-loading variant; the callback is kept in the reactivity slot.
    public ChooseLocationBooleanInvoker(
        java.util.Map data,
        String element,
        java.io.File file,
        String name,
        io.dcloud.uniappxv.UniApp2 extra,
        kotlin.jvm.functions.Function1 reactivity
    ) {
        this.index = 2;
        this.data = data;
        this.element = element;
        this.file = file;
        this.name = name;
        this.extra = extra;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke(Object arg) {
        int i = index;
        // The cast runs before the switch, so a non-Boolean argument fails with ClassCastException
        // whichever branch the index selects.
        Boolean b = (Boolean) arg;
        switch (i) {
            case 0:
                return io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData.updateKotlinTexts(
                    (io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData) data,
                    (io.dcloud.uniappxv.runtime.UniElement) element,
                    (io.dcloud.uniappxv.vue.reactivity.VueReactivity) reactivity,
                    (io.dcloud.uniappxv.runtime.UniElement) file,
                    (io.dcloud.uniappxv.runtime.UniElement) name,
                    (io.dcloud.uniappxv.runtime.UniElement) extra,
                    b
                );
            case 1:
                return io.dcloud.uniapp.extapi.UniLivePlayerComponentSharedData.bindNativeImageSources(
                    (io.dcloud.uniapp.extapi.UniLivePlayerComponentSharedData) data,
                    (io.dcloud.uniappxv.runtime.UniNativeBaseView) element,
                    (io.dcloud.uniappxv.vue.reactivity.VueReactivity) reactivity,
                    (io.dcloud.uniappxv.runtime.UniNativeBaseView) file,
                    (io.dcloud.uniappxv.runtime.UniNativeBaseView) name,
                    (io.dcloud.uniappxv.runtime.UniNativeBaseView) extra,
                    b
                );
            default:
                io.dcloud.uniappxv.utils.TypefaceManager.INSTANCE.invokeLoadFontFaceFast(
                    (java.util.Map) data,
                    (String) element,
                    (java.io.File) file,
                    (String) name,
                    (io.dcloud.uniappxv.UniApp2) extra,
                    (kotlin.jvm.functions.Function1) reactivity,
                    b
                );
                // invokeLoadFontFaceFast's result is not used; Unit is returned so this branch
                // still yields a non-null Object.
                return kotlin.Unit.INSTANCE;
        }
    }
}
