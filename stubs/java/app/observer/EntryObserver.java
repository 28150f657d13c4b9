// Stand-in for Fresco's CountingMemoryCache.EntryStateObserver (renamed in the tree): the observer a counted cache entry keeps.
package app.observer;

public interface EntryObserver {
}
