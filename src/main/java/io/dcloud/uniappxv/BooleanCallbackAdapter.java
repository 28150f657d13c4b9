/*
 * Adapts a one-argument Kotlin function to EventDispatcher: dispatch passes only the boolean
 * result, dropping the channel name and map.
 */
package io.dcloud.uniappxv;

import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class BooleanCallbackAdapter implements EventDispatcher {

	public final Function1 callback;

	public BooleanCallbackAdapter(Function1 callback) {
		this.callback = callback;
	}

	@Override
	public final void dispatch(String channelName, boolean result, HashMap map) {
		callback.invoke(result);
	}
}
