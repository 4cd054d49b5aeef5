/*
 * Requests an identifier through MdidSdkHelper and hands it to an OaidCallback on the main thread.
 * init calls InitSdk with this object as the listener and logs the returned code. The library
 * later calls OnSupport, which reads getOAID and posts the callback to the main looper.
 */
package sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    public OaidCallback callback;

    public MiitHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With no supplier the callback is never invoked.
        if (idSupplier == null) {
            return;
        }

        // Read on the calling thread before posting, so only the resulting string reaches the
        // main-thread task.
        final String oaid = idSupplier.getOAID();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onOaidReceived(oaid);
                }
            }
        });
    }

    public final int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * 初始化OAID
     *
     * @param context Context
     */
    public void init(Context context) {
        int code = initSdk(context);
        Log.i("MiitHelper","return value: "+code);
    }
}
