// Stand-in for Fresco DataSource (obfuscated name): a result that arrives later.
package s5;

import java.util.concurrent.Executor;

public interface d_2 {
    /** getResult: a new reference to the result (the caller closes it), or null. */
    Object a();

    boolean close();

    /** subscribe */
    void j(e_2 subscriber, Executor executor);
}
