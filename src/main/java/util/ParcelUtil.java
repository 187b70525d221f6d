/*
 * Converts a Parcelable to bytes and back, each time on a pooled Parcel that the finally block
 * recycles even when writing or reading throws.
 */
package util;

import android.os.Parcel;
import android.os.Parcelable;

/** Turns a Parcelable into bytes and back through its CREATOR. */
public final class ParcelUtil {
    private ParcelUtil() {
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T unmarshall(Class<T> type, byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the data position at the end of the bytes, so it is rewound to 0
            // before the CREATOR reads from the start.
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) type.getField("CREATOR").get(null);
            return type.cast(creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }
}
