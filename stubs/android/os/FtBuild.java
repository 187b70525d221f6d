// Stand-in for vivo's framework addition android.os.FtBuild: the ROM version and tier level come
// from the device's system properties (ro.vivo.rom.version, ro.vivo.tier.level), which the start
// and the tests set through Robolectric.
package android.os;

public final class FtBuild {
    private FtBuild() {}

    public static float getRomVersion() {
        try {
            return Float.parseFloat(SystemProperties.get("ro.vivo.rom.version", "0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int getTierLevel() {
        return SystemProperties.getInt("ro.vivo.tier.level", 0);
    }
}
