// Stand-in for the EasyTransfer (phone clone) SDK's binder that the backup service returns from
// onBind. The migration app asks it for the service's data chunk: the class named by the service's
// <meta-data android:name="easytransfer.datachunk">, made afresh for each call.
package binder;

import a3.BaseDataChunk;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;

public class EasyTransferBinder extends Binder {
    public static final String META_DATA_CHUNK = "easytransfer.datachunk";

    public boolean isUnbound;
    private Service service;

    public void attachService(Service service) {
        this.service = service;
    }

    /** The service's data chunk, or null when the service names none or is unbound. */
    public BaseDataChunk getDataChunk() {
        if (service == null || isUnbound) {
            return null;
        }
        try {
            ServiceInfo info = service.getPackageManager().getServiceInfo(
                    new ComponentName(service, service.getClass()), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_DATA_CHUNK);
            if (name == null) {
                return null;
            }
            return (BaseDataChunk) Class.forName(name, true, service.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
