package io.dcloud.uniappxv;

import app.dispatch3.FunctionAdapter;
import app.dispatch3.FunctionDispatcher;
import kotlin.jvm.functions.Function1;
import io.dcloud.uts.UniCallbackWrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a list of UniCallbackWrapper per event type, in a map built lazily on first access.
 */
public final class EventListenerRegistry {
    private final kotlin.Lazy listeners;

    /**
     * eventType is not used, and each call returns a new empty list.
     */
    public static CopyOnWriteArrayList createListenerList(String eventType) {
        return new CopyOnWriteArrayList();
    }

    public static ConcurrentHashMap createListenersMap() {
        return new ConcurrentHashMap();
    }

    public static CopyOnWriteArrayList applyListFactory(Function1 factory, Object key) {
        return (CopyOnWriteArrayList) factory.invoke(key);
    }

    public EventListenerRegistry(String name) {
        this.listeners = kotlin.LazyKt.lazy(EventListenerRegistry::createListenersMap);
    }

    public final ConcurrentHashMap<String, CopyOnWriteArrayList<UniCallbackWrapper>> getListeners() {
        return (ConcurrentHashMap) this.listeners.getValue();
    }

    public final UniCallbackWrapper addListener(String eventType, Function1 listener) {
        // Only types in EventNames.pageEvents are accepted. Others are passed to okhttp3.a_2.q and
        // give null, which callers must handle.
        if (!EventNames.pageEvents.contains(eventType)) {
            okhttp3.a_2.q("Unsupported event type: ".concat(eventType));
            return null;
        }
        return registerListener(eventType, (kotlin.Function) listener);
    }

    /**
     * Skips the pageEvents check. computeIfAbsent creates at most one list per type even under
     * concurrent calls, and the copy-on-write list allows adding while others iterate. Registering
     * the same listener twice adds two wrappers.
     */
    public final UniCallbackWrapper registerListener(String eventType, kotlin.Function listener) {
        UniCallbackWrapper wrapper = new UniCallbackWrapper(listener, eventType);
        ConcurrentHashMap map = (ConcurrentHashMap) this.listeners.getValue();
        FunctionDispatcher listFactory = new FunctionDispatcher(0);
        ((CopyOnWriteArrayList) map.computeIfAbsent(eventType, new FunctionAdapter(1, listFactory))).add(wrapper);
        return wrapper;
    }
}
