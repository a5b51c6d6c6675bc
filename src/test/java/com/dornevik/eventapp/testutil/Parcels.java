package com.dornevik.eventapp.testutil;

import android.os.Parcel;
import android.os.Parcelable;

public final class Parcels {

    private Parcels() {
    }

    /**
     * Writes the value into a parcel and reads it back with its creator, as Android does when it
     * hands the value to another screen.
     */
    public static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
