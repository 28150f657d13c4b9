// Stand-in for Fresco DataSubscriber (obfuscated name): told when a data source gets a result or fails.
package s5;

public interface e_2 {
    void onNewResult(d_2 dataSource);

    void onFailure(d_2 dataSource);

    default void onCancellation(d_2 dataSource) {}

    default void onProgressUpdate(d_2 dataSource) {}
}
