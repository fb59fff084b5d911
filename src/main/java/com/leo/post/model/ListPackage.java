/*
 * An ArrayList that can travel through a Parcel. writeToParcel copies the elements into a
 * Parcelable array, and the Parcel constructor, reached through CREATOR, reads that array back and
 * adds each element in the same order.
 */
package com.leo.post.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListPackage<T extends Parcelable> extends ArrayList implements Parcelable {


    public static final Creator<ListPackage> CREATOR = new Creator<ListPackage>() {
        @Override
        public final ListPackage createFromParcel(Parcel in) {
            return new ListPackage(in);
        }

        @Override
        public final ListPackage[] newArray(int size) {
            return new ListPackage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parcelable[] parcelables = new Parcelable[size()];
        for (int index = 0; index < size(); index++) {
            // Erasure makes this a cast to Parcelable, so any element that is not Parcelable
            // throws ClassCastException here.
            parcelables[index] = (T) get(index);
        }

        dest.writeParcelableArray(parcelables, flags);
    }

    public ListPackage() {
    }

    protected ListPackage(Parcel in) {
        // Element classes are loaded with this class's class loader when the array is read back.
        Parcelable[] parcelables = in.readParcelableArray(ListPackage.class.getClassLoader());
        for (Parcelable parcelable : parcelables) {
            add(parcelable);
        }
    }
}
