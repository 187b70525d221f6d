package device

import android.app.ActivityThread
import android.provider.Settings

/** Stands in for the cloud-config SDK's device ids: the VAID is the device's ANDROID_ID here. */
class DeviceInfo private constructor() {
    fun vaid(): String =
        Settings.Secure.getString(ActivityThread.currentApplication().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    companion object {
        @JvmStatic
        val instance = DeviceInfo()
    }
}
