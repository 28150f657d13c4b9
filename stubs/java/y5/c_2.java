// Stand-in for Fresco AbstractDraweeController (obfuscated name): keeps the controller listeners.
package y5;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class c_2 implements d6.a_2 {
    protected final CopyOnWriteArrayList<f_2> listeners = new CopyOnWriteArrayList<>();

    public void addControllerListener(f_2 listener) {
        if (listener != null) listeners.add(listener);
    }

    /** removeControllerListener */
    public void o(f_2 listener) {
        listeners.remove(listener);
    }
}
