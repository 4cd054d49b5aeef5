/*
 * Reads the residue database and decrypts its AES-encrypted blob columns into package-and-language
 * app names and residue path beans. getInstance caches one instance, whose constructor rearranges
 * the shared static key seed and IV in place and then uses the seed as the key. Each load method
 * queries a whole table through the helper, returns null if the query fails, and skips any row
 * whose blob fails to decrypt.
 */
package app.clean.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.clean.residue.CleanResidueBean;

public class EncryptedResidueStore extends ResidueDbHolder {
    // IV placeholder: supply the real 16-byte value
    public static byte[] iv = new byte[16];
    public static EncryptedResidueStore instance = null;
    // Key seed placeholder: supply the real 16-byte value
    public static byte[] seedKey = new byte[16];
    /**
     * Holds the same array object as the static seedKey, not a copy, so later changes to seedKey
     * show through here.
     */
    public byte[] activeKey;
    public KeyGenerator keyGenerator = null;
    public SecureRandom secureRandom = null;

    /**
     * A wrong key or bad data throws, and each caller catches that per row.
     */
    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        // The key comes from the caller, the IV always from the static iv field.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(data);
    }

    /**
     * Creates the instance on first call and returns that same object afterwards, which also
     * limits the constructor's in-place rearranging of the static arrays to one run.
     */
    public static EncryptedResidueStore getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedResidueStore(context);
        }
        return instance;
    }

    public EncryptedResidueStore(Context context) {
        super(context);
        this.dbHelper = new ResidueDbHelper(context);
        try {
            this.keyGenerator = KeyGenerator.getInstance("AES");
            this.secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // scramble mutates the static arrays themselves, and its swaps are their own inverse, so a
        // second construction would put both arrays back as they were.
        scramble(seedKey, iv);
        this.secureRandom.setSeed(seedKey);
        this.keyGenerator.init(128, this.secureRandom);
        this.keyGenerator.generateKey();
        // The active key is seedKey as rearranged above, not the key produced by the generator.
        setActiveKey(seedKey);
    }

    public byte[] getActiveKey() {
        return this.activeKey;
    }

    /**
     * Keys are "pkg_name#lang_code", e.g. a row with com.example and en maps under
     * "com.example#en" to the decrypted UTF-8 app_name; a later row with the same pair overwrites
     * the earlier one.
     */
    public Map<String, String> loadLangNames() {
        Cursor queryRows = this.dbHelper.queryRows("residue_lang_table", null, null, null, null);
        if (queryRows == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            while (queryRows.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                sb.append(queryRows.getString(queryRows.getColumnIndex("pkg_name"))).append("#").append(queryRows.getString(queryRows.getColumnIndex("lang_code")));
                byte[] blob = queryRows.getBlob(queryRows.getColumnIndex("app_name"));
                try {
                    hashMap.put(sb.toString(), new String(decrypt(getActiveKey(), blob), "UTF-8"));
                } catch (OutOfMemoryError e) {
                    // skip entries too large to decode
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (SQLException e3) {
            e3.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when an SQLException stops the loop
            // midway.
            queryRows.close();
        }
        return hashMap;
    }

    /**
     * Each row becomes a bean with path_id, pkg_name and the decrypted path, whose dbKey is set to
     * that same path; rows that fail decryption are left out, so the list may be shorter than the
     * table.
     */
    public ArrayList<CleanResidueBean> loadResiduePaths() {
        Cursor queryRows = this.dbHelper.queryRows("residue_path_table", null, null, null, null);
        if (queryRows == null) {
            return null;
        }
        ArrayList<CleanResidueBean> arrayList = new ArrayList<>();
        try {
            while (queryRows.moveToNext()) {
                CleanResidueBean cleanResidueBean = new CleanResidueBean();
                cleanResidueBean.setPathId(queryRows.getString(queryRows.getColumnIndex("path_id")));
                cleanResidueBean.setPackageName(queryRows.getString(queryRows.getColumnIndex("pkg_name")));
                byte[] blob = queryRows.getBlob(queryRows.getColumnIndex("path"));
                try {
                    cleanResidueBean.setPath(new String(decrypt(getActiveKey(), blob), "UTF-8"));
                    cleanResidueBean.setDbKey(cleanResidueBean.getPath());
                    arrayList.add(cleanResidueBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        } finally {
            queryRows.close();
        }
        return arrayList;
    }

    public void setActiveKey(byte[] activeKey) {
        this.activeKey = activeKey;
    }

    // Reverses the first array in place, then applies the same to the second.
    public static void scramble(byte[] bytes, byte[] next) {
        if (bytes != null) {
            // Worked case for 16 bytes: length is 15 and the loop runs i = 0..6, swapping 0 with
            // 15 up to 6 with 9, so bytes 7 and 8 stay put.
            int length = bytes.length - 1;
            for (int i = 0; i < length / 2; i++) {
                byte b = bytes[i];
                bytes[i] = bytes[length - i];
                bytes[length - i] = b;
            }
            // Recurses once on the second array with null, and the null check stops it there; a
            // null first array skips the second array too.
            scramble(next, null);
        }
    }
}
