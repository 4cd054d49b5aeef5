/*
 * Declares only FinishListener, which LightLogClient.init calls back.
 */
package sdk.ads;

/**
 * Holds the callback the log client calls when its init is done.
 */
public class LogInit {

    public interface FinishListener {
        void onFinish();
    }
}
