// Stand-in for androidx.activity's ActivityResultContract.SynchronousResult (renamed in the tree): a result known without launching.
package contracts;

public final class DelegateValue {
    public final Object value;

    public DelegateValue(Object value) {
        this.value = value;
    }
}
