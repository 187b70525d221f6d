package island;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stands in for the maker's SystemUI island AIDL that takes the app's island state (a Bundle with
 * "island_state" and "island_rect"). asInterface returns the object of an in-process binder.
 */
public interface IIslandStateService extends IInterface {
    String DESCRIPTOR = "island.IIslandStateService";

    void notifyIslandState(Bundle bundle);

    abstract class Stub extends Binder implements IIslandStateService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIslandStateService asInterface(IBinder binder) {
            return binder == null ? null : (IIslandStateService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
