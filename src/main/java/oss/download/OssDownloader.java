/*
 * Fetches text objects from a fixed OSS bucket and keeps copies both in OssCache and on disk under
 * the app's files directory. fetchContent first checks the in-memory cache. On a miss it requests
 * the object through the shared client that getOssClient builds once. On a 200 response it
 * compares the server's Content-MD5 with the md5 stored in a local JSON file of the form {md5,
 * content}. When they match it reuses the stored content; otherwise it reads the body, caches it
 * and rewrites the file. fetchAsync runs this on a new thread and reports through
 * DownloadCallback, and the file helpers back the local copy.
 */
package oss.download;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.umeng.analytics.MobclickAgent;

import app.core.AppHolder;
import app.device.monitor.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

// Provides async and sync download for remote OSS objects and local file operation utilities.
public class OssDownloader {
    /**
     * Stays null until getOssClient first succeeds, and is then reused by every request.
     */
    public static OSS ossClient;

    /** The OSS endpoint; a run can point it elsewhere with the system property "oss.endpoint". */
    public static String endpoint = System.getProperty("oss.endpoint", "http://oss-cn-shenzhen.aliyuncs.com");

    /**
     * Creates the file and its parent directories; unless append is set, an existing file is deleted first.
     * Returns null if no regular file results.
     */
    public static File prepareFile(String path, boolean append) {
        if (path == null) {
            return null;
        }

        File f = new File(path);
        // Deleting first makes the later write start from an empty file rather than overwrite only
        // part of the old one.
        if (!append && f.exists()) {
            f.delete();
        }
        if (!f.exists()) {
            try {
                File dir = f.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // A failure here is only printed; the check below decides whether the caller gets
                // a file.
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, a path naming an existing directory passes exists() but fails isFile(), so
        // null is returned.
        if (!f.exists() || !f.isFile()) {
            f = null;
        }
        return f;
    }

    /**
     * Synchronized so concurrent first calls build a single client: 15000 ms connect and socket
     * timeouts, at most 5 concurrent requests and 2 retries per error.
     */
    public static synchronized OSS getOssClient() {
        ClientConfiguration config;
        if (ossClient == null) {
            try {
                config = new ClientConfiguration();
                config.setConnectionTimeout(15000);
                config.setSocketTimeout(15000);
                config.setMaxConcurrentRequest(5);
                config.setMaxErrorRetry(2);
                ossClient = new OSSClient(
                        AppHolder.application,
                        endpoint,
                        new OSSCustomSignerCredentialProvider() {
                            @Override public String signContent(String content) {
                                return OSSUtils.sign("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", content);
                            }
                        },
                        config
                );
            } catch (Exception e) {
                // If building with the custom configuration throws, a second attempt uses the SDK
                // defaults. If that fails too, ossClient stays null, null is returned, and the
                // next call tries again.
                try {
                    ossClient = new OSSClient(
                            AppHolder.application,
                            endpoint,
                            new OSSCustomSignerCredentialProvider() {
                                @Override public String signContent(String content) {
                                    return OSSUtils.sign("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", content);
                                }
                            }
                    );
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        return ossClient;
    }

    /**
     * Passing a null path makes the File constructor throw a NullPointerException, which is
     * caught, so the result is false rather than an exception.
     */
    public static boolean fileExists(String path) {
        try {
            File f = new File(path);
            return f.exists();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 读取本地文本文件
     *
     * @param filename 完整路径文件名
     * @return 文本文件的内容，失败返回null.
     */
    public static String readTextFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        File file = new File(filename);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        String txt = null;
        try {
            fis = new FileInputStream(file);
            // readStream closes fis in its finally block. An existing but empty file yields "",
            // while any read or decoding failure yields null.
            txt = readStream(fis, "UTF-8");
        } catch (Exception exception) {
            txt = null;
        }
        return txt;
    }

    /**
     * Read the text content from input stream
     */
    public static String readStream(InputStream in, String codeName)
            throws IOException {
        // A null stream gives "" rather than null, so null from this method means a read or
        // decoding failure.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            // A null or empty codeName falls back to UTF-8. An unknown charset name throws
            // UnsupportedEncodingException, which is caught here and returns null.
            return new String(data, (TextUtils.isEmpty(codeName) ? "UTF-8"
                    : codeName));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            // Both streams are closed even after a failure. An IOException from close propagates
            // to the caller.
            in.close();
            outStream.close();
        }
    }

    /**
     * Returns the object text, or null when the response status is not 200. Network and
     * JSON-building failures propagate as exceptions.
     */
    public static String fetchContent(String key) throws Exception {
        String content;
        String localMd5;
        String serverMd5;
        String path;
        if (OssCache.getInstance().cache.containsKey(key)) {
            LogUtils.logDebug("OSS_Config", "request : " + key);
            content = OssCache.getInstance().cache.get(key);
            if (!TextUtils.isEmpty(content)) {
                LogUtils.logDebug("OSS_Config", "cache data : " + content);
                return content;
            }
        }

        LogUtils.logDebug("OSS_Config", "request : " + key);
        GetObjectResult result = getOssClient().getObject(new GetObjectRequest("private-chain-android", key));
        if (result.getStatusCode() == 200) {
            // Stays null when the response carries no Content-MD5, which makes the comparison
            // below fail and forces a fresh download.
            serverMd5 = result.getMetadata().getContentMD5();
            // For example, key "cfg/a.json" maps to filesDir/OSS/cfg/a.json; prepareFile creates
            // the subdirectories on save.
            path = AppHolder.application.getFilesDir() + File.separator + "OSS" + File.separator + key;
            try {
                // Reuse the local copy if its stored md5 matches the server's
                if (fileExists(path)) {
                    // An unreadable file or malformed JSON throws here and is reported below, and
                    // the code then falls through to a fresh download.
                    JSONObject jsonObject = new JSONObject(readTextFile(path));
                    localMd5 = jsonObject.optString("md5");
                    // optString returns "" for a missing md5, never null, so this call cannot
                    // throw. For example, a stored md5 "X" against a server md5 "Y" skips reuse.
                    if (localMd5.equals(serverMd5)) {
                        content = jsonObject.optString("content");
                        if (!TextUtils.isEmpty(content)) {
                            LogUtils.logDebug("OSS_Config", "cache data1 : " + content);
                            OssCache.getInstance().cache.put(key, content);
                            // The unread body is closed before returning, because only the
                            // download path consumes it.
                            result.getObjectContent().close();
                            return content;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppHolder.application, e);
            }

            InputStream in = result.getObjectContent();
            // Decodes with the default charset; the result is accumulated into buffer until end of
            // stream.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            char[] chars = new char[1024];
            int len;
            try {
                while ((len = reader.read(chars)) != -1) {
                    buffer.append(chars, 0, len);
                }
            } finally {
                reader.close();
            }

            // Stored with the server md5 so the next fetch can skip reading the body when it is
            // unchanged. A failed save is ignored, and the content is still returned.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("md5", serverMd5);
            jsonObject.put("content", String.valueOf(buffer));
            OssCache.getInstance().cache.put(key, String.valueOf(buffer));
            saveBytes(jsonObject.toString().getBytes(), path);
            return String.valueOf(buffer);
        }
        return null;
    }

    public static void fetchAsync(final String key, final DownloadCallback callback) {
        // Each call starts its own thread, and every callback runs on that thread rather than the
        // caller's.
        new Thread(() -> {
            try {
                String content = fetchContent(key);
                if (!TextUtils.isEmpty(content)) {
                    callback.onSuccess(content);
                } else {
                    // -100 covers both a non-200 response, where fetchContent returns null, and an
                    // empty body.
                    callback.onError(-100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onException(e);
            }
        }).start();
    }

    /**
     * Returns true only after the write and close complete. If prepareFile returns null, the
     * FileOutputStream constructor throws a NullPointerException, which is caught, so the result
     * is false.
     */
    public static boolean saveBytes(byte[] data, String filepath) {
        boolean saved = false;
        FileOutputStream out = null;
        try {
            File f = prepareFile(filepath, false);
            out = new FileOutputStream(f);
            out.write(data);
            out.flush();
            out.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Runs even after the close above; closing the stream a second time has no
                    // further effect.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return saved;
    }

    /**
     * fetchAsync calls exactly one of these methods once per request.
     */
    public interface DownloadCallback {
        void onSuccess(String content);
        void onError(int errorCode);
        void onException(Exception e);
    }
}
