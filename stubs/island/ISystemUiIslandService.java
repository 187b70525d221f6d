package island;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stands in for the maker's SystemUI island AIDL: the service bound with action
 * com.vivo.systemui.action.SystemUIIslandService in com.android.systemui. It hands out the
 * island-state binder and takes the client's animation callback. Like AIDL's Stub, asInterface
 * returns the service object of an in-process binder (the stand-in SystemUI runs in the test's
 * process).
 */
public interface ISystemUiIslandService extends IInterface {
    String DESCRIPTOR = "island.ISystemUiIslandService";

    IBinder getIslandStateBinder();

    void registerClientCallback(IIslandClientCallback callback);

    void unregisterClientCallback(IIslandClientCallback callback);

    abstract class Stub extends Binder implements ISystemUiIslandService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISystemUiIslandService asInterface(IBinder binder) {
            return binder == null ? null : (ISystemUiIslandService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
