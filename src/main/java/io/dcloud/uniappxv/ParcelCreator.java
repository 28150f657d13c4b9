/*
 * Rebuilds ParcelableSource objects from a Parcel and allocates ParcelableSource arrays of a
 * requested size, as Android's Parcelable.Creator requires.
 */
package io.dcloud.uniappxv;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ParcelableSource(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableSource[size];
    }
}
