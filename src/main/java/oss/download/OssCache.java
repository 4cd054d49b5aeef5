/*
 * Holds one process-wide map from OSS object key to downloaded text, created lazily on first
 * request.
 */
package oss.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Singleton cache for downloaded file content, mapped by OSS key/path.
public class OssCache {
    public static OssCache instance;
    /**
     * fetchContent treats a key mapped to null or empty text as a miss and downloads again.
     */
    public Map<String, String> cache = Collections.synchronizedMap(new HashMap<>());

    public static synchronized OssCache getInstance() {
        if (instance == null) instance = new OssCache();
        return instance;
    }
}
