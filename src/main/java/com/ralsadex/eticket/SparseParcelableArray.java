/*
 * Makes a SparseArray of Parcelable values parcelable. It writes the size, then all keys, then all
 * values in matching index order, and reads them back in the same order into a new array. CREATOR
 * builds instances from a parcel, with or without a class loader.
 */
package com.ralsadex.eticket;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SparseParcelableArray extends SparseArray<Parcelable> implements Parcelable {
    public SparseParcelableArray() { super(); }

    public SparseParcelableArray(Parcel in, ClassLoader classLoader)  {
        super();
        // The count comes first, so the key array can be sized before readIntArray fills it.
        int size = in.readInt();
        int[] keys = new int[size];
        in.readIntArray(keys);
        Parcelable[] values = in.readParcelableArray(classLoader);

        for (int i = 0; i < size; i++) {
            // Keys and values share an index, e.g. keys [3, 7] with values [a, b] restore 3 to a
            // and 7 to b.
            put(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = this.size();
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];

        for (int i = 0; i < size; i++) {
            keys[i] = keyAt(i);
            values[i] = valueAt(i);
        }

        dest.writeInt(size);
        dest.writeIntArray(keys);
        dest.writeParcelableArray(values, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SparseParcelableArray> CREATOR = new ClassLoaderCreator<SparseParcelableArray>() {
        @Override
        public SparseParcelableArray createFromParcel(Parcel source) {
            return new SparseParcelableArray(source, null);
        }

        @Override
        public SparseParcelableArray createFromParcel(Parcel source, ClassLoader loader) {
            return new SparseParcelableArray(source, loader);
        }

        @Override
        public SparseParcelableArray[] newArray(int size) {
            return new SparseParcelableArray[size];
        }
    };
}
