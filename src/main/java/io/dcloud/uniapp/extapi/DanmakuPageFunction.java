/*
 * Turns a page into danmaku content by pairing the captured component data with the page argument:
 * caseIndex 0 calls createFlatNativeView, and any other value calls createFlatViewElement.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

// Creates danmaku content for a page; caseIndex selects which factory runs.
public final class DanmakuPageFunction implements Function1 {
	public final UniDanmakuComponentSharedData danmakuData;
	public final int caseIndex;

	public DanmakuPageFunction(final UniDanmakuComponentSharedData danmakuData, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.danmakuData = danmakuData;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			default: {
				// The argument must be a UniPage or null; any other type throws ClassCastException
				// here.
				return UniDanmakuComponentSharedData.createFlatViewElement(this.danmakuData, (UniPage) o);
			}
			case 0: {
				return UniDanmakuComponentSharedData.createFlatNativeView(this.danmakuData, (UniPage) o);
			}
		}
	}
}
