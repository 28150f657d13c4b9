package io.dcloud.uniappxv;

import android.content.Context;

public final class DeferredSdkCall implements Runnable {
    public final Context context;
    public final String message;
    public final int level;

    public DeferredSdkCall(Context context, String str, int level) {
        this.context = context;
        this.message = str;
        this.level = level;
    }

    @Override
    public final void run() {
        SdkPayloadBuilder.reportEvent(this.context, this.message, this.level);
    }
}
