package systemproperty

import android.os.SystemProperties

/**
 * Reads the device's system properties (android.os.SystemProperties). The default is returned when
 * the key is unset.
 */
object SystemPropertyReader {
    @JvmStatic
    @JvmOverloads
    fun get(key: String, def: String = ""): String = SystemProperties.get(key, def)
}
