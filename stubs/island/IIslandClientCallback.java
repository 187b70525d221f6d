package island;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stands in for the maker's SystemUI island AIDL through which SystemUI calls the app back: the
 * island's animation state, and a Bundle call answered with a Bundle.
 */
public interface IIslandClientCallback extends IInterface {
    String DESCRIPTOR = "island.IIslandClientCallback";

    void notifySystemUIIslandAnimateState(int state);

    Bundle callClient(Bundle bundle);

    abstract class Stub extends Binder implements IIslandClientCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIslandClientCallback asInterface(IBinder binder) {
            return binder == null ? null : (IIslandClientCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
