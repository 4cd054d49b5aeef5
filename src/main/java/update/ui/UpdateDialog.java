/*
 * A modal update prompt that cannot be dismissed by touching outside it. When forcedUpgrade is
 * set, it also hides the close button and swallows the back key. Tapping the download view marks
 * the dialog as downloading, changes the label and calls startDownload, which is empty here so
 * that a subclass supplies the actual download. resetState makes the button usable again after a
 * failure, and dismiss also finishes the host activity when that activity is a
 * FullWifiCoreActivity.
 */
package update.ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennora.connect.sq.R;
import com.zennora.connect.sq.core.ui.FullWifiCoreActivity;

import activity.lifecycle.BaseDialog;
import app.server.config.ads.UpdateConfig;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set on the first download tap so that repeated taps don't start the download twice; only
     * resetState clears it.
     */
    private boolean isDownloading;
    private TextView statusView;
    private Activity activity;
    private UpdateConfig updateInfo;

    public UpdateDialog(final Activity activity, UpdateConfig updateInfo) {
        super(activity, 2131821281);
        this.activity = activity;
        this.updateInfo = updateInfo;
        final View dialogView = getLayoutInflater().inflate(2131492938, null, false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);

        //强制更新
        if (updateInfo.forcedUpgrade) {
            dialogView.findViewById(R.id.update_close).setVisibility(View.GONE);
            // Returning true for KEYCODE_BACK consumes the key so back cannot close a
            // forced-update dialog; every other key returns false and is handled normally.
            setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        dialogView.findViewById(R.id.update_close).setOnClickListener(this);
        statusView = dialogView.findViewById(R.id.update_download);
        statusView.setOnClickListener(this);
    }

    /**
     * Does nothing by default; onClick calls it with the config's downloadUrl once per download
     * attempt.
     */
    protected void startDownload(Context context, String downloadUrl) {
    }

    public void resetState() {
        isDownloading = false;
        // Restores the download label and clears the flag so the next tap can start another
        // attempt.
        statusView.setText(2131755117);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closing the prompt over a FullWifiCoreActivity also closes that screen; any other host
        // activity stays open.
        if (FullWifiCoreActivity.class.isInstance(activity)) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_close:
                dismiss();
                break;
            case R.id.update_download:
                // While a download is in flight, taps on this view are ignored.
                if (!isDownloading) {
                    isDownloading = true;
                    statusView.setText("正在下载新版本…");
                    startDownload(getContext(), updateInfo.downloadUrl);
                }
                break;
        }
    }
}
