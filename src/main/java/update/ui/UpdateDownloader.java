/*
 * A process-wide singleton that runs the app-update flow. checkAndShowUpdate asks the server
 * config whether the prompt may appear, records the showing, and opens an UpdateDialog whose
 * startDownload is routed to enqueueDownload. enqueueDownload registers a completion receiver and
 * queues the APK with DownloadManager, storing downloadId and downloadFile. On a completion
 * broadcast, the receiver looks up that id: a failure unregisters the receiver and resets the
 * dialog, and a success launches the installer and dismisses the dialog. The dialog, id and file
 * are single shared fields, so only the latest prompt and download are tracked.
 */
package update.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.qq.e.comm.util.Md5Util;

import app.device.monitor.LogUtils;
import app.server.config.ServerConfigManager;
import app.server.config.ads.UpdateConfig;

import java.io.File;

public class UpdateDownloader {

    private static final UpdateDownloader instance = new UpdateDownloader();

    public static UpdateDownloader getInstance() {
        return instance;
    }

    /**
     * The most recently shown dialog; it is null until showUpdateDialog runs, which is why every
     * use of it below sits inside its own try block.
     */
    private UpdateDialog dialog;

    /**
     * The receiver for {@link DownloadManager#ACTION_DOWNLOAD_COMPLETE} action for when a new APK
     * is finished downloading
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // The query always targets the stored downloadId, so the receiver reports the status
            // of the last enqueued download, whichever download the broadcast was sent for.
            query.setFilterById(downloadId);
            DownloadManager manager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    LogUtils.logDebug("OuterLoader_Update", "status: " + status);
                    // Any other status matches no case, so nothing is done and the receiver stays
                    // registered for a later broadcast.
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            try {
                                cursor.close();
                                // Unregistering stops further completion broadcasts from reaching
                                // this receiver; because it has its own try block, a failure here
                                // still lets resetState run.
                                context.unregisterReceiver(downloadReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                dialog.resetState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            try {
                                // The installer is launched before the cleanup calls; if building
                                // the install intent throws, the cleanup is skipped but the dialog
                                // is still dismissed below.
                                installApk(context);
                                cursor.close();
                                context.unregisterReceiver(downloadReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                // Runs on every path, including statuses that took neither branch and a cursor
                // with no rows.
                cursor.close();
            }
        }
    };

    private void enqueueDownload(Context context, String downloadUrl) {
        try {
            // Registering before enqueueing means a completion cannot arrive before the receiver
            // is listening; each call registers the same receiver instance again.
            context.registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // The APK goes into the app-specific external Downloads folder, under a name built
            // from Md5Util.encode of the URL plus ".apk".
            downloadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Md5Util.encode(downloadUrl) + ".apk");

            DownloadManager manager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("新版下载中...");//通知栏标题
            request.setDescription("新增更多更强大功能, 解决了部分影响使用的问题");
            request.setVisibleInDownloadsUi(true);

            request.setDestinationUri(Uri.fromFile(downloadFile));
            // The id returned by enqueue is the only link between this request and the receiver's
            // query.
            downloadId = manager.enqueue(request);
            LogUtils.logDebug("OuterLoader_Update","downloadId: " + downloadId + ", downloadFile: " + downloadFile.getPath());
        } catch (Exception e) {
            // Any failure while registering or queueing closes the dialog instead of leaving its
            // label stuck on the downloading text.
            e.printStackTrace();
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private long downloadId;

    private File downloadFile;

    private void installApk(Context context) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() +
                    ".TTFileProvider", downloadFile);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            install.setDataAndType(Uri.fromFile(downloadFile),
                    "application/vnd.android.package-archive");
        }

        try {
            // A failure here, such as no activity handling the intent, is only logged, so the
            // success branch still cleans up and dismisses.
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出更新提示dialog
     */
    public void showUpdateDialog(Activity activity, UpdateConfig updateInfo) {
        // The anonymous subclass connects the dialog's download tap to enqueueDownload; any
        // earlier dialog reference is replaced without being dismissed.
        dialog = new UpdateDialog(activity, updateInfo) {
            @Override
            protected void startDownload(Context context, String downloadUrl) {
                enqueueDownload(context, downloadUrl);
            }
        };

        dialog.show();
    }

    public boolean checkAndShowUpdate(Activity activity, boolean forced) {
        UpdateConfig updateConfig = ServerConfigManager.getUpdateConfig();
        // The showing is recorded and the dialog opened only when canShow allows it; the return
        // value tells the caller whether a dialog appeared.
        if (updateConfig.canShow(forced)) {
            updateConfig.recordShow();
            showUpdateDialog(activity, updateConfig);
            return true;
        }
        return false;
    }
}
