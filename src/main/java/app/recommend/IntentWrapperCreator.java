/*
 * A Parcelable.Creator that rebuilds IntentWrapper objects from a Parcel and allocates typed
 * IntentWrapper arrays, as Android's unparceling requires.
 */
package app.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.intentionkit.action.rec.entity.IntentWrapper;

public final class IntentWrapperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new IntentWrapper(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IntentWrapper[size];
    }
}
