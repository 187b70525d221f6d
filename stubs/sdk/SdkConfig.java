// Stand-in for the maker's SDK debug switch (sdk.SdkConfig): it keeps the flag it is given.
package sdk;

public final class SdkConfig {
    private static boolean debugEnabled;

    private SdkConfig() {}

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
