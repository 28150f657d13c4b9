/*
 * Wraps a single producer so that invoking it hands the producer to one of thirty static helpers
 * spread over sixteen component and page shared-data classes. The helper, not this class, decides
 * whether and how often the producer is called. caseIndex 0 to 28 select the listed helpers, and
 * any other value reaches the video helper in the default branch. Whatever the helper returns is
 * returned unchanged.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;

// Applies one of the components' helpers to the wrapped producer; caseIndex selects which.
public final class ProducerDispatcher implements Function0 {
	public final Function0 producer;
	/**
	 * Not validated: values from 0 to 28 match a case, and everything else falls through to
	 * firstNativeViewOfFour.
	 */
	public final int caseIndex;

	public ProducerDispatcher(final Function0 producer, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.producer = producer;
	}

	@Override
	public final Object invoke() {
		switch (this.caseIndex) {
			default: {
				// Reached for caseIndex 29 or above and for negatives. Giving a helper a new
				// numbered case changes what that value does.
				return UniVideoComponentSharedData.firstNativeViewOfFour(this.producer);
			}
			case 0: {
				return UniActionSheetPageSharedData.resolveElement(this.producer);
			}
			case 1: {
				return UniActionSheetPageSharedData.firstNativeViewOf(this.producer);
			}
			case 2: {
				return UniActionSheetPageSharedData.firstViewOf(this.producer);
			}
			case 3: {
				return UniCheckboxComponentSharedData.firstNativeView(this.producer);
			}
			case 4: {
				// Cases 4 to 7 all route to choose-location helpers. They differ only in which
				// helper receives the producer.
				return UniChooseLocationPageSharedData.getNativeFirstItemImpl(this.producer);
			}
			case 5: {
				return UniChooseLocationPageSharedData.getNativeFirstViewImpl(this.producer);
			}
			case 6: {
				return UniChooseLocationPageSharedData.getNativeSecondFirstImpl(this.producer);
			}
			case 7: {
				return UniChooseLocationPageSharedData.getNativeItemFirstImpl(this.producer);
			}
			case 8: {
				return UniInputComponentSharedData.firstNativeView(this.producer);
			}
			case 9: {
				return UniPageContainerComponentSharedData.invokeNativeFactory(this.producer);
			}
			case 10: {
				return UniPageContainerComponentSharedData.invokeElementFactory(this.producer);
			}
			case 11: {
				return UniPreviewImagePageSharedData.readNativeViews(this.producer);
			}
			case 12: {
				return UniProgressComponentSharedData.unwrapNativeView(this.producer);
			}
			case 13: {
				return UniRadioComponentSharedData.getFirstNativeView(this.producer);
			}
			case 14: {
				return UniRichTextComponentSharedData.invokeElementFactory(this.producer);
			}
			case 15: {
				return UniScanCodePageSharedData.firstNativeViewOfFactory(this.producer);
			}
			case 16: {
				return UniScanCodePageSharedData.resolveFirstNativeView(this.producer);
			}
			case 17: {
				return UniScanCodePageSharedData.invokeElementFactory(this.producer);
			}
			case 18: {
				return UniScanCodePageSharedData.resolveGrandchildElement(this.producer);
			}
			case 19: {
				return UniShowLoadingPageSharedData.firstNativeView(this.producer);
			}
			case 20: {
				return UniSliderComponentSharedData.firstNativeView(this.producer);
			}
			case 21: {
				return UniTextareaComponentSharedData.firstNativeView(this.producer);
			}
			case 22: {
				return UniUniModalPageSharedData.firstNativeViewOfArray(this.producer);
			}
			case 23: {
				return UniUniModalPageSharedData.firstNativeView(this.producer);
			}
			case 24: {
				return UniUniModalPageSharedData.firstNativeElement(this.producer);
			}
			case 25: {
				return UniUniModalPageSharedData.firstNativeFromArray(this.producer);
			}
			case 26: {
				return UniUniModalPageSharedData.invokeElement(this.producer);
			}
			case 27: {
				return UniUniPreviewImageItemComponentSharedData.unwrapNativeView(this.producer);
			}
			case 28: {
				// This is the last explicit case, so caseIndex 29 falls to the default branch
				// rather than to any helper listed here.
				return UniUniPreviewImageItemComponentSharedData.wrapChildElement(this.producer);
			}
		}
	}
}
