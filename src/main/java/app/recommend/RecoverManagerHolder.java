/*
 * Holds the single RecoverManager, created when this class is first used; getInstance and
 * registerAll both read it.
 */
package app.recommend;

public abstract class RecoverManagerHolder {
    public static final RecoverManager INSTANCE = new RecoverManager();
}
