// Stand-in for androidx.activity's ActivityResultRegistry.CallbackAndContract (renamed in the tree): the callback registered under a key.
package results;

public final class LengthTrigger {
    /** Receives a launched request's result. */
    public interface Callback {
        void onResult(Object result);
    }

    public final Callback callback;

    public LengthTrigger(Callback callback) {
        this.callback = callback;
    }
}
