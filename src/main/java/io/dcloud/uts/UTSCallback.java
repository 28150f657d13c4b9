package io.dcloud.uts;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function1;

/**
 * A callback handed in from script: invoking it sends the arguments back to the script function
 * with id callbackId. fnJS holds the native function made for it, so the same script function maps
 * to the same native one, and that function back to the id.
 */
public class UTSCallback {
    private static final Map<Object, Integer> IDS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Function1<Object[], Object> fn;
    private final int callbackId;
    private Object fnJS;

    public UTSCallback(Function1<Object[], Object> fn, int callbackId) {
        this.fn = fn;
        this.callbackId = callbackId;
    }

    public UTSCallback(Function1<Object[], Object> fn) {
        this(fn, 0);
    }

    public int getCallbackId() {
        return callbackId;
    }

    public Object getFnJS() {
        return fnJS;
    }

    public void setFnJS(Object fnJS) {
        this.fnJS = fnJS;
        if (fnJS != null && callbackId > 0) {
            IDS.put(fnJS, callbackId);
        }
    }

    public Object invoke(Object... args) {
        return fn.invoke(args);
    }

    /** The script callback id that value stands for, or null when it stands for none. */
    public static Number findCallbackId(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof UTSCallback) {
            int id = ((UTSCallback) value).callbackId;
            return id > 0 ? id : null;
        }
        return IDS.get(value);
    }
}
