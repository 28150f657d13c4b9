package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ViewUpdateBatch {
    public final UniNativeBaseView view;
    public final ArrayList children;
    public final UniElementImpl callback;
    public final AtomicBoolean started = new AtomicBoolean(false);

    public ViewUpdateBatch(UniNativeBaseView view, ArrayList children, UniElementImpl callback) {
        this.view = view;
        this.children = children;
        this.callback = callback;
    }
}
