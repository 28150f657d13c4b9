/*
 * Collects thirty unrelated one-argument callbacks behind a single Function1 that holds nothing
 * but caseIndex. The argument is cast to the type the chosen target needs. That is String for the
 * hyphenation helper, RichTextTileSnapshot for the tile-frame description, and UniPage for the
 * web-view, waterflow and video factories. Cases 28, 27 and 26 pass it on with no cast. Cases 27
 * and 26 discard the called method's result and return kotlin.Unit.INSTANCE, so every branch hands
 * back an object.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniapp.richtext.RichTextTileSnapshot;
import io.dcloud.uniapp.richtext.RichTextView;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.WatcherEffect;
import kotlin.jvm.functions.Function1;

// One-argument function whose target is selected by caseIndex.
public final class PageFunctionDispatcher implements Function1 {
	/**
	 * The only state; no page or data object is captured, so every target works from the argument
	 * alone.
	 */
	public final int caseIndex;

	public PageFunctionDispatcher(final int caseIndex) {
		this.caseIndex = caseIndex;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			// Any caseIndex outside 0..28 hyphenates a String, and a non-String argument throws
			// ClassCastException.
			default: {
				return io.dcloud.uniappxv.vue.shared.IndexKt.hyphenateName((String) o);
			}
			case 28: {
				return WatcherEffect.isReactiveOrShallow(o);
			}
			case 27: {
				io.dcloud.uniappxv.vue.reactivity.IndexKt.ignoreReadonlyWrite(o);
				// Function1 must return an object, so the Unit singleton is returned once the call
				// completes.
				return kotlin.Unit.INSTANCE;
			}
			case 26: {
				io.dcloud.uniappxv.vue.reactivity.IndexKt.warnReadonlyWrite(o);
				return kotlin.Unit.INSTANCE;
			}
			case 25: {
				return RichTextView.describeIncompleteTileFrame((RichTextTileSnapshot) o);
			}
			case 24: {
				// Cases 24 down to 0 each cast the argument to UniPage. The labels run in
				// descending order, but matching is by value, so the order does not matter.
				return UniWebViewComponentSharedData.createWebViewNativeViews((UniPage) o);
			}
			case 23: {
				return UniWaterflowComponentSharedData.createScrollViewElement((UniPage) o);
			}
			case 22: {
				return UniWaterflowComponentSharedData.createNativeScrollViews((UniPage) o);
			}
			case 21: {
				return UniVideoComponentSharedData.createNativeImageViewArray((UniPage) o);
			}
			case 20: {
				return UniVideoComponentSharedData.createNativeTextMix((UniPage) o);
			}
			case 19: {
				return UniVideoComponentSharedData.createNativeView((UniPage) o);
			}
			case 18: {
				return UniVideoComponentSharedData.createCommentView((UniPage) o);
			}
			case 17: {
				return UniVideoComponentSharedData.createTextWithView((UniPage) o);
			}
			case 16: {
				return UniVideoComponentSharedData.createTextElement((UniPage) o);
			}
			case 15: {
				return UniVideoComponentSharedData.createPlainViewElement((UniPage) o);
			}
			case 14: {
				return UniVideoComponentSharedData.createNestedViewElement((UniPage) o);
			}
			case 13: {
				return UniVideoComponentSharedData.createNestedViewTree((UniPage) o);
			}
			case 12: {
				return UniVideoComponentSharedData.createViewWithText((UniPage) o);
			}
			case 11: {
				return UniVideoComponentSharedData.createTextContainerElement((UniPage) o);
			}
			case 10: {
				return UniVideoComponentSharedData.createImageElement((UniPage) o);
			}
			case 9: {
				return UniVideoComponentSharedData.createTextGridElement((UniPage) o);
			}
			case 8: {
				return UniVideoComponentSharedData.createViewElement((UniPage) o);
			}
			case 7: {
				return UniVideoComponentSharedData.createNativeViewPair((UniPage) o);
			}
			case 6: {
				return UniVideoComponentSharedData.createNativeViewMixed((UniPage) o);
			}
			case 5: {
				return UniVideoComponentSharedData.createNativeTextViews((UniPage) o);
			}
			case 4: {
				return UniVideoComponentSharedData.createNativeViewSingle((UniPage) o);
			}
			case 3: {
				return UniVideoComponentSharedData.createNativeViewTriple((UniPage) o);
			}
			case 2: {
				return UniVideoComponentSharedData.createNativeViewOctet((UniPage) o);
			}
			case 1: {
				return UniVideoComponentSharedData.createNativeViewWithText((UniPage) o);
			}
			case 0: {
				return UniVideoComponentSharedData.createNativeViewGroup((UniPage) o);
			}
		}
	}
}
