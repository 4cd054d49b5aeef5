/*
 * Returns Base64 without line breaks. An unknown charset or a null string ends in the catch and
 * gives an empty string.
 */
package sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncodingUtil {

    /**
     * Base64 (no line breaks) of the text's bytes in the given charset; "" when the charset is
     * unknown.
     */
    public static String encode(String s, String charset) {
        try {
            return Base64.encodeToString(s.getBytes(Charset.forName(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
