/*
 * Builds sticky-section content for the page passed in, pairing it with the captured component
 * data. caseIndex 0 requests native views, and all other values request the root element.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

// Creates sticky-section content for a page; caseIndex selects which factory runs.
public final class StickySectionPageFunction implements Function1 {
	public final UniStickySectionComponentSharedData stickySectionData;
	public final int caseIndex;

	public StickySectionPageFunction(final UniStickySectionComponentSharedData stickySectionData, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.stickySectionData = stickySectionData;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			default: {
				// Reached for every caseIndex except 0. A non-UniPage argument throws
				// ClassCastException before the factory runs.
				return UniStickySectionComponentSharedData.createRootElement(this.stickySectionData, (UniPage) o);
			}
			case 0: {
				return UniStickySectionComponentSharedData.createNativeViews(this.stickySectionData, (UniPage) o);
			}
		}
	}
}
