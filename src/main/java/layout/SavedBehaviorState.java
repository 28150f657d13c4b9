/*
 * Saves per-child Parcelable states, keyed by int id, together with the parent's superState. The
 * parcel layout is the super state, a count, an int array of ids, then a Parcelable array of
 * states. The reading constructor must consume them in exactly the order writeToParcel produces
 * them.
 */
package layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import creators.ParcelCreator;
import state.SavedStateBase;

public final class SavedBehaviorState extends SavedStateBase {

    public SparseArray<Parcelable> childStates;

    @SuppressWarnings("unchecked")
    public SavedBehaviorState(Parcel source, ClassLoader loader) {
        super(source, loader);
        int[] idArray;
        Parcelable[] stateArray;

        final int size = source.readInt();

        idArray = new int[size];
        // readIntArray needs an array whose length matches the written one, which is why the array
        // is sized from the count read just before.
        source.readIntArray(idArray);

        stateArray = source.readParcelableArray(loader);

        // Ids and states are paired by position; a count of 0 gives an empty map, never null.
        childStates = new SparseArray<Parcelable>(size);
        for (int i = 0; i < size; i++) {
            childStates.append(idArray[i], stateArray[i]);
        }
    }

    public SavedBehaviorState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // A null childStates is written as a count of 0 with empty arrays, so reading it back
        // gives an empty map instead of null.
        final int size = childStates != null ? childStates.size() : 0;

        dest.writeInt(size);

        int[] ids = new int[size];
        Parcelable[] states = new Parcelable[size];

        for (int i = 0; i < size; i++) {
            ids[i] = childStates.keyAt(i);
            states[i] = childStates.valueAt(i);
        }

        dest.writeIntArray(ids);
        dest.writeParcelableArray(states, flags);
    }

    public static final Parcelable.Creator<SavedBehaviorState> CREATOR = new ParcelCreator(9);
}
