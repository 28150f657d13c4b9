package io.dcloud.uniappxv;

import io.dcloud.uniappxv.interfaces.ICallBack;

public final class ValueCallbackAdapter implements ICallBack {
    public final DebugLauncher mThis;

    public ValueCallbackAdapter(DebugLauncher debugLauncher) {
        this.mThis = debugLauncher;
    }

    @Override
    public final Object onCallBack(int i, Object obj) {
        return this.mThis.server;
    }
}
