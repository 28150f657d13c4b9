// Stand-in for Media3's ListenerSet.ListenerHolder (renamed in the tree): a listener with the flags of the events it was sent.
package listeners;

import java.util.HashSet;
import java.util.Set;

public final class ListenerHolder {
    public final Object listener;
    public final Set<Integer> flagsBuilder = new HashSet<>();
    public boolean notified;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
