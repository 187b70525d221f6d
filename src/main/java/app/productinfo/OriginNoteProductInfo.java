/*
 * Product description with the fixed name origin_note and version string 2.0.
 */
package app.productinfo;

public final class OriginNoteProductInfo extends ProductInfo {
    @Override
    public String getName() {
        return "origin_note";
    }

    @Override
    public String getVersion() {
        return "2.0";
    }
}
