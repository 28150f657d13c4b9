// Stand-in for androidx.customview's AbsSavedState (renamed in the tree): a view's saved state that keeps its parent's, over the platform AbsSavedState.
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public abstract class SavedStateBase extends AbsSavedState {
    protected SavedStateBase(Parcelable superState) {
        super(superState);
    }

    protected SavedStateBase(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
