/*
 * Listener that is told when an attribution result raises the stored channel type.
 */
package app.analytics.attribution;

/**
 * @Description: AF回调
 */
public interface AfCallback {
    void onConversionApplied();
}
