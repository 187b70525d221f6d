package com.vivo.common.dragdrop.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Utility methods for parsing {@link ResultPayload}
 */
public class ResultPayloadUtils {

    private static final String TAG = "PayloadUtil";

    /**
     * Unmarshalls an object from the given bytes using the given creator.
     *
     * @param data Array of bytes representing a parcelled object
     * @param creator Used to instantiate the object
     * @return the object extracted from the byte array
     */
    public static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        // The parcel is recycled as soon as the creator returns, so the creator must not keep a
        // reference to it.
        final Parcel parcel = unmarshall(data);
        final T payload = creator.createFromParcel(parcel);
        parcel.recycle();
        return payload;
    }

    /**
     * The position is reset to 0 because unmarshall leaves it at the end; without this, the
     * creator would read nothing.
     */
    private static Parcel unmarshall(byte[] bytes) {
        final Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    /*
     * marshalls the {@link ResultPayload} as a byte[]
     *
     * @param value Instance of {@link ResultPayload} to be converted to bytes
     * @return byte array representing the payload
     */
    public static byte[] marshall(final ResultPayload value) {
        // Null in, null out; the cursor column then stores null.
        if (value == null) {
            return null;
        }
        final Parcel parcel = Parcel.obtain();
        // Writes in the order the parcel constructor reads, so the bytes can be turned back into a
        // payload with CREATOR.
        value.writeToParcel(parcel, 0 /* flags */);
        final byte[] result = parcel.marshall();
        parcel.recycle();
        return result;
    }
}
