/*
 * Builds log tags by prefixing "_V_"; for example, "RecCallClient" becomes "_V_RecCallClient".
 */
package app.recommend;

public abstract class LogTags {
    public static String withPrefix(String tag) {
        return "_V_" + tag;
    }
}
