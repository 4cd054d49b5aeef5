/*
 * Compresses a string into gzip bytes held in memory, returning null instead of throwing on any
 * failure.
 */
package sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(String str) {
        // Null input, whitespace-only input and the literal text "null" all return null without
        // compressing.
        if (str == null || str.trim().length() == 0 || "null".equals(str)) {
            return null;
        }
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            // getBytes uses the platform default charset, so whoever decompresses must assume the
            // same charset.
            gzip.write(str.getBytes());
            gzip.flush();
            // Closing the gzip stream writes its trailer, and the bytes are read only after that.
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
            // output.
            gzip.close();
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error("compressForGzip:" + e.toString());
            return null;
        } catch (Exception e) {
            Logger.error("compressForGzip:" + e.toString());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (gzip != null) {
                try {
                    gzip.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    gzip.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
