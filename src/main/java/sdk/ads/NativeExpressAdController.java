package sdk.ads;

/**
 * Holds the callback the log client calls when its init is done.
 */
public class NativeExpressAdController {

    public interface NativeExpressEventListener {
        void onFinish();
    }
}
