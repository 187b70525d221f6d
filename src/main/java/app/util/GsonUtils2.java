/*
 * A single Gson instance is built at class load and reused by toJson. Characters such as < and =
 * are written without HTML escaping. Numbers read into untyped Object positions are kept as lazily
 * parsed numbers rather than being forced to doubles.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public abstract class GsonUtils2 {
    private static final Gson GSON = createGson();

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER);
        return gsonBuilder.create();
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
