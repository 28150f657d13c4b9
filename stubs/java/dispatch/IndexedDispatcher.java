// Stand-in for a library's indexed delivery runnable holder (renamed in the tree): the target that receives an indexed payload.
package dispatch;

public final class IndexedDispatcher {
    /** Receives a payload under its index. */
    public interface Target {
        void deliver(int index, Object payload);
    }

    public final Target target;

    public IndexedDispatcher(Target target) {
        this.target = target;
    }
}
