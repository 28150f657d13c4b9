// Stand-in for Media3's obfuscated ListenerSet.Event: what is done to each listener.
package c1;

public interface o_2 {
    void invoke(Object listener);
}
