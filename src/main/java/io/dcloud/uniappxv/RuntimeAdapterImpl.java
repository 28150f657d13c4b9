/*
 * Supplies the runtime's unit conversions by delegating to ValueHelper.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.utils.ValueHelper;
import io.dcloud.uts.utslib.IRuntimeAdapter;

public final class RuntimeAdapterImpl implements IRuntimeAdapter {

	@Override
	public final Number devicePX2px(Number devicePixels) {
		return ValueHelper.INSTANCE.value2dip(devicePixels);
	}

	@Override
	public final Number rpx2px(Number logicalPixels) {
		// The rpx value is first converted against a 750-unit design width, and that result then
		// goes through value2px.
		return ValueHelper.INSTANCE.value2px(Float.valueOf(ValueHelper.INSTANCE.rpx2px(logicalPixels, 750f)));
	}
}
