/*
 * Immutable snapshot of the buyer channel, the install time and whether the app version changed.
 * The constructor's isVersionChanged is stored as upgradeUser.
 */
package app.device.ads.request.config;

/**
 * User facts the slot config filters read.
 */
public class StatsPayload {
    public final String buyerChannel;
    public final long installTime;
    public final boolean upgradeUser;

    public StatsPayload(String buyerChannel, long installTime, boolean isVersionChanged) {
        this.buyerChannel = buyerChannel;
        this.installTime = installTime;
        this.upgradeUser = isVersionChanged;
    }
}
