// Stand-in for CoordinatorLayout's merged Parcelable creator (renamed in the tree): kind 9, the one the tree builds, reads a layout.SavedBehaviorState.
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import layout.SavedBehaviorState;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return new SavedBehaviorState(source, loader);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new SavedBehaviorState(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new SavedBehaviorState[size];
    }
}
