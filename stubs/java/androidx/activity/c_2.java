// Stand-in for androidx.activity's obfuscated Cancellable interface.
package androidx.activity;

public interface c_2 {
    void cancel();
}
