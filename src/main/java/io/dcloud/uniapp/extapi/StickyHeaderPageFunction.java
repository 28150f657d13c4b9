/*
 * Builds sticky-header content for the page passed in, pairing it with the captured component
 * data. caseIndex 0 requests native views, and any other value requests the root element.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

// Creates sticky-header content for a page; caseIndex selects which factory runs.
public final class StickyHeaderPageFunction implements Function1 {
	public final UniStickyHeaderComponentSharedData stickyHeaderData;
	public final int caseIndex;

	public StickyHeaderPageFunction(final UniStickyHeaderComponentSharedData stickyHeaderData, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.stickyHeaderData = stickyHeaderData;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			default: {
				// A non-UniPage argument throws ClassCastException before createRootElement is
				// entered.
				return UniStickyHeaderComponentSharedData.createRootElement(this.stickyHeaderData, (UniPage) o);
			}
			case 0: {
				return UniStickyHeaderComponentSharedData.createNativeViews(this.stickyHeaderData, (UniPage) o);
			}
		}
	}
}
