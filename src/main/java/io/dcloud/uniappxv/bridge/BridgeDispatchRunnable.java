/*
 * Holds a page, an index, a payload and a kind so that one of two calls can run later. Kind 0
 * applies the payload as a UniTextLayout, and any other kind removes the attribute the payload
 * names.
 */
package io.dcloud.uniappxv.bridge;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.UniPageImpl;
import io.dcloud.uniappxv.runtime.UniTextLayout;

public final class BridgeDispatchRunnable implements Runnable2 {
    public final UniPageImpl owner;
    public final int index;
    public final Object payload;
    public final int kind;

    public BridgeDispatchRunnable(UniPageImpl owner, int index, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Bridge.applyTextLayout(owner, index, (UniTextLayout)payload);
            } break;
            default: {
                // A nonzero kind with a payload that is not a String throws ClassCastException
                // here.
                String name = (String)payload;
                ElementAttributeManager.removeElementAttribute(owner, index, name);
            } break;
        }
    }
}
