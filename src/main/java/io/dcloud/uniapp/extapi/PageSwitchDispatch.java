/*
 * Routes a UniPage to one of thirty static page builders spread over nine shared-data classes,
 * chosen by a selector fixed at construction. Unlike the other dispatchers, it captures no
 * shared-data instance, and each target takes only the page. Selectors form one block per class: 0
 * to 1 rich text, 2 to 7 scan code, 8 to 9 show loading, 10 to 11 slider, 12 to 13 swiper, 14 to
 * 15 swiper item, 16 to 17 textarea, 18 to 25 modal, and 26 onward preview image item.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

public final class PageSwitchDispatch implements kotlin.jvm.functions.Function1 {
    // Chooses which page callback invoke() runs.
    public final int selector;

    public PageSwitchDispatch(int i) {
        selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = selector;
        // The cast runs before the switch, so a non-null argument that is not a UniPage throws
        // ClassCastException for every selector.
        UniPage uniPage = (UniPage) obj;
        switch (i) {
            case 0:
                return UniRichTextComponentSharedData.createRichTextNativeViews(uniPage);
            case 1:
                return UniRichTextComponentSharedData.createRichTextElement(uniPage);
            case 2:
                return UniScanCodePageSharedData.createViewWithText(uniPage);
            case 3:
                return UniScanCodePageSharedData.createNativeViewPair(uniPage);
            case 4:
                return UniScanCodePageSharedData.createTextElementOnly(uniPage);
            case 5:
                return UniScanCodePageSharedData.createNativeTextGroup(uniPage);
            case 6:
                return UniScanCodePageSharedData.buildNestedViewElement(uniPage);
            case 7:
                return UniScanCodePageSharedData.createNativeViewGroup(uniPage);
            case 8:
                return UniShowLoadingPageSharedData.createNativeTextViews(uniPage);
            case 9:
                return UniShowLoadingPageSharedData.createTextElement(uniPage);
            case 10:
                return UniSliderComponentSharedData.createNativeTextViews(uniPage);
            case 11:
                return UniSliderComponentSharedData.createTextElement(uniPage);
            case 12:
                return UniSwiperComponentSharedData.createItemElement(uniPage);
            case 13:
                return UniSwiperComponentSharedData.createNativeItemViews(uniPage);
            case 14:
                return UniSwiperItemComponentSharedData.createNativeContentViews(uniPage);
            case 15:
                return UniSwiperItemComponentSharedData.createContentElement(uniPage);
            case 16:
                return UniTextareaComponentSharedData.createElementFirst(uniPage);
            case 17:
                return UniTextareaComponentSharedData.createTextNativeViews(uniPage);
            // Selectors 18 to 21 build the modal's title, content scroll, input and footer
            // placeholder as elements. Selectors 22 to 25 build the same four as native views in
            // the same order, so element selector n pairs with view selector n + 4, for example 20
            // and 24 for the input.
            case 18:
                return UniUniModalPageSharedData.createTitleTextElement(uniPage);
            case 19:
                return UniUniModalPageSharedData.createContentScrollElement(uniPage);
            case 20:
                return UniUniModalPageSharedData.createInputViewElement(uniPage);
            case 21:
                return UniUniModalPageSharedData.createFooterPlaceholderElement(uniPage);
            case 22:
                return UniUniModalPageSharedData.createTitleTextViews(uniPage);
            case 23:
                return UniUniModalPageSharedData.createContentScrollViews(uniPage);
            case 24:
                return UniUniModalPageSharedData.createInputViews(uniPage);
            case 25:
                return UniUniModalPageSharedData.createFooterPlaceholderViews(uniPage);
            case 26:
                return UniUniPreviewImageItemComponentSharedData.createSlotViewElement(uniPage);
            case 27:
                return UniUniPreviewImageItemComponentSharedData.createSlotNativeViews(uniPage);
            case 28:
                return UniUniPreviewImageItemComponentSharedData.createImageHolderElement(uniPage);
            // The default takes 29, every larger value and every negative one. A bad selector
            // therefore still builds preview image holder native views instead of failing.
            default:
                return UniUniPreviewImageItemComponentSharedData.createImageHolderNativeViews(uniPage);
        }
    }
}
