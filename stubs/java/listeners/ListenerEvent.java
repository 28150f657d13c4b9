// Stand-in for Media3's ListenerSet.Event (renamed in the tree): an event handed to each listener.
package listeners;

public interface ListenerEvent {
    void invoke(Object listener);
}
