/*
 * Product description with the fixed name copilot and version string 410.
 */
package app.productinfo;

public final class CopilotProductInfo extends ProductInfo {
    @Override
    public String getName() {
        return "copilot";
    }

    @Override
    public String getVersion() {
        return "410";
    }
}
