// Stand-in for Fresco's DraweeEventTracker.Event (renamed in the tree): the kind of event the bounded event queue records.
package app.queue;

public final class TrackedEvent {
}
