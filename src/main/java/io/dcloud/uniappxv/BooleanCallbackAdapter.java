package io.dcloud.uniappxv;

import zb.l_2;

import java.util.HashMap;

public final class BooleanCallbackAdapter implements BooleanResultCallback {

	public final l_2 callback;

	public BooleanCallbackAdapter(l_2 callback) {
		this.callback = callback;
	}

	@Override
	public final void dispatch(String channelName, boolean result, HashMap map) {
		// Only the boolean is forwarded; the channel name and map are dropped.
		callback.invoke(result);
	}
}
