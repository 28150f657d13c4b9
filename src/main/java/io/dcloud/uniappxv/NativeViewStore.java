package io.dcloud.uniappxv;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeViewStore {
    public final ConcurrentHashMap callbacks = new ConcurrentHashMap();
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final ConcurrentHashMap cache = new ConcurrentHashMap();
    public final ConcurrentHashMap listeners = new ConcurrentHashMap();
}
