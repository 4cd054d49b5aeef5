/*
 * Gathers a snapshot of device, build, locale, display, storage, memory and app attributes into
 * public fields. Missing values and failed lookups become the text "NULL", or 0, "0" or false, so
 * callers seldom see null. The constructor runs collectInfo at once, and getInstance keeps one
 * shared object in the static instance field. fetchAsync later fills uniqueId from IdClient in a
 * background task, also storing it in the static sharedDeviceId so that objects built afterwards
 * pick it up, and then invokes the callback. The getters for IMEI, MAC and Android ID query lazily
 * and cache their results in the same fields.
 */
package device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import device.id.IdClient;
import sdk.util.MiitHelper;
import sdk.util.PackageInfoUtil;
import sdk.util.ThreadUtil;
import oss.download.OssDownloader;
import device.util.system.MemoryUtils;
import device.util.system.RootChecker;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

/**
 * DeviceId 工具类
 */

public class DeviceInfo {
    /**
     * Created lazily by getInstance; the constructor itself does not set it.
     */
    public static DeviceInfo instance;

    public String       androidId;
    public String       deviceBrand;
    public String       model;
    public String       serialNo;
    public String       imei;
    public String       locale;
    public String       osVersion;
    public String       sdkVersion;
    public String       buildId;
    public String       manufacturer;
    public String       product;
    public String       cpuAbi;
    public String       fingerprint;
    public String       device;
    public String       display;
    public String       bootId;
    public String       kernelVersion;
    public String       cpuModel;
    public String       rootFlag;
    public String       language;
    public String       country;
    public String       board;
    public String       bootloader;
    public String       buildType;
    public String       buildTags;
    public String       buildHost;
    public String       simCountry;
    public String       simSerial;
    public String       subscriberId;
    public String       line1Number;
    public String       simOperator;
    public String       networkOperator;
    public String       networkType;
    public String       timeZone;
    public String       hardwareSerial;
    public String       sdkPermissionState;

    /**
     * Storage and memory figures come from MemoryUtils and stay 0 when a lookup throws.
     */
    public long totalStorage = 0;
    public long freeStorage = 0;
    public long totalMemory = 0;
    public long freeMemory = 0;

    public String screenSize;
    public String density;
    public String versionCode;
    public String packageName;
    public String unknownSourcesEnabled; // "1"/"0"
    public String fgAvContent;
    public String hostName;
    public String uniqueId;
    public String extraId;
    public String secondaryId;
    public String wifiSsid;
    public String bluetoothAddress;
    public String macAddress;
    public boolean vpnActive = false;

    /**
     * Static, so an id that fetchAsync fetched on one object is copied into uniqueId by
     * collectInfo of any object built afterwards.
     */
    public static String sharedDeviceId;
    /**
     * Set by fetchAsync once the id lookup ends, whether it succeeded or not; once true, later
     * fetchAsync calls skip the lookup and only invoke the callback.
     */
    public boolean initialized = false;

    public DeviceInfo(Context appContext) {
        collectInfo(appContext);
    }

    /**
     * Returns the existing object when there is one, so appContext is read only on the first call;
     * later calls with another context get the data collected with the first.
     */
    public static DeviceInfo getInstance(Context appContext) {
        if (instance == null) {
            instance = new DeviceInfo(appContext);
        }
        return instance;
    }

    /**
     * Runs the id lookup inside the task handed to ThreadUtil.runInBackground and invokes callback
     * from inside that task, not on the caller's thread. A non-null callback is invoked on every
     * path: at once if appContext is null or the object is already initialized, otherwise after
     * the lookup, even when IdClient throws.
     */
    public void fetchAsync(final Context appContext, final Callback callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (appContext == null || initialized) {
                    if (callback != null) {
                        callback.onReady(DeviceInfo.this);
                    }
                    return;
                }
                try {
                    IdClient idc = IdClient.create(appContext);
                    String id = idc.getId();
                    // Stored statically as well as on this object, so collectInfo of later objects
                    // can reuse the id without another lookup.
                    sharedDeviceId = id;
                    setUniqueId(id);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Set even on failure, so a failed lookup is not retried by later fetchAsync calls
                // on this object.
                initialized = true;
                if (callback != null) {
                    callback.onReady(DeviceInfo.this);
                }
            }
        });
    }

    /**
     * Fills the fields in a fixed order, with each lookup in its own try block so that one failure
     * leaves the others intact. Many fields get the literal "NULL" without any lookup. Some steps
     * rely on earlier ones: versionCode uses packageName, and screenSize and density use metrics.
     */
    @SuppressLint("MissingPermission")
    public final void collectInfo(Context appContext) {
        try {
            deviceBrand = Build.BRAND;
            // Each Build field read in this method follows the same pattern: an empty or null
            // value, or an exception, becomes "NULL".
            if (TextUtils.isEmpty(deviceBrand)) {
                deviceBrand = "NULL";
            }
        } catch (Exception e) {
            deviceBrand = "NULL";
        }
        try {
            model = Build.MODEL;
            if (TextUtils.isEmpty(model)) {
                model = "NULL";
            }
        } catch (Exception e) {
            model = "NULL";
        }
        try {
            // SystemProperties is read by reflection; get is static, so the receiver passed to
            // invoke is ignored, and any reflection failure ends in "NULL".
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method methodGet = SystemProperties.getMethod("get", String.class);
            serialNo = (String) methodGet.invoke(SystemProperties, "ro.serialno");
            if (TextUtils.isEmpty(serialNo)) {
                serialNo = "NULL";
            }
        } catch (Exception e) {
            serialNo = "NULL";
        }
        try {
            // Produces a value such as "en-US"; unlike the other fields there is no "NULL"
            // fallback, so locale stays null if this throws.
            locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = "NULL";
            }
        } catch (Exception e) {
            androidId = "NULL";
        }
        try {
            osVersion = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(osVersion)) {
                osVersion = "NULL";
            }
        } catch (Exception e) {
            osVersion = "NULL";
        }
        try {
            sdkVersion = Build.VERSION.SDK;
            if (TextUtils.isEmpty(sdkVersion)) {
                sdkVersion = "NULL";
            }
        } catch (Exception e) {
            sdkVersion = "NULL";
        }
        try {
            buildId = Build.ID;
            if (TextUtils.isEmpty(buildId)) {
                buildId = "NULL";
            }
        } catch (Exception e) {
            buildId = "NULL";
        }
        try {
            manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = "NULL";
            }
        } catch (Exception e) {
            manufacturer = "NULL";
        }
        try {
            product = Build.PRODUCT;
            if (TextUtils.isEmpty(product)) {
                product = "NULL";
            }
        } catch (Exception e) {
            product = "NULL";
        }
        try {
            cpuAbi = Build.CPU_ABI;
            if (TextUtils.isEmpty(cpuAbi)) {
                cpuAbi = "NULL";
            }
        } catch (Exception e) {
            cpuAbi = "NULL";
        }
        try {
            display = Build.DISPLAY;
            if (TextUtils.isEmpty(display)) {
                display = "NULL";
            }
        } catch (Exception e) {
            display = "NULL";
        }
        try {
            device = Build.DEVICE;
            if (TextUtils.isEmpty(device)) {
                device = "NULL";
            }
        } catch (Exception e) {
            device = "NULL";
        }
        try {
            fingerprint = Build.FINGERPRINT;
            if (TextUtils.isEmpty(fingerprint)) {
                fingerprint = "NULL";
            }
        } catch (Exception e) {
            fingerprint = "NULL";
        }
        DisplayMetrics metrics = null;
        // Only a placeholder; getImei replaces "NULL" with a real lookup on demand.
        imei = "NULL";

        // 以下信息不采集，统一置为 NULL
        simCountry = "NULL";
        timeZone = "NULL";
        hardwareSerial = "NULL";
        buildType = "NULL";
        buildTags = "NULL";
        buildHost = "NULL";
        wifiSsid = "NULL";
        bluetoothAddress = "NULL";
        simSerial = "NULL";
        subscriberId = "NULL";
        line1Number = "NULL";
        simOperator = "NULL";
        networkOperator = "NULL";
        networkType = "NULL";

        // sdk perm state
        int sdkInt = Build.VERSION.SDK_INT;
        // Encodes the API level and the storage-write permission, e.g. "30-true" when granted on
        // API 30; on API 22 runtime checks do not apply, so the value is fixed to "22-true".
        sdkPermissionState = String.valueOf(sdkInt) + "-";
        if (sdkInt >= 23) {
            try {
                boolean state = appContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                sdkPermissionState += state;
            } catch (Throwable e) {
                sdkPermissionState += "false";
            }
        } else {
            sdkPermissionState += "true";
        }

        // cpuModel
        cpuModel = "NULL";
        try {
            // Any error from RootChecker counts as not rooted.
            rootFlag = RootChecker.isRooted(appContext) ? "1" : "0";
        } catch (Throwable e) {
            rootFlag = "0";
        }

        // hostName
        hostName = "NULL";

        // Leaves metrics null if the window service or display is unavailable; the next two blocks
        // then throw NullPointerException and fall back to "NULL".
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            metrics = displayMetrics;
        } catch (Throwable e) {

        }
        // screenSize
        try {
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // For example, a display 1080 wide and 2340 high gives "1080*2340".
            screenSize = Integer.toString(width) + "*" + Integer.toString(height);
            if (TextUtils.isEmpty(screenSize)) {
                screenSize = "NULL";
            }
        } catch (Exception e) {
            screenSize = "NULL";
        }

        try {
            density = Float.toString(metrics.density);
            if (TextUtils.isEmpty(density)) {
                density = "NULL";
            }
        } catch (Exception e) {
            density = "NULL";
        }

        // kernelVersion
        kernelVersion = "NULL";
        // bootId
        bootId = "NULL";

        try {
            // Fully qualified because this class shares the simple name DeviceInfo with the class
            // in sdk.device.
            secondaryId = sdk.device.DeviceInfo.getPuid(appContext);
        } catch (Throwable e) {
            secondaryId = "NULL";
        }

        try {
            board = Build.BOARD;
            if (TextUtils.isEmpty(board)) {
                board = "NULL";
            }
        } catch (Exception e) {
            board = "NULL";
        }
        try {
            bootloader = Build.BOOTLOADER;
            if (TextUtils.isEmpty(bootloader)) {
                bootloader = "NULL";
            }
        } catch (Exception e) {
            bootloader = "NULL";
        }
        // Reads the default locale once, so country and language come from the same object; each
        // becomes "NULL" when empty.
        try {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
            language = locale.getLanguage();
            if (TextUtils.isEmpty(country)) {
                country = "NULL";
            }
            if (TextUtils.isEmpty(language)) {
                language = "NULL";
            }
        } catch (Exception e) {
            country = "NULL";
            language = "NULL";
        }

        try {
            packageName = appContext.getPackageName();
        } catch (Throwable e) {
            packageName = "NULL";
        }
        try {
            // Uses packageName set just above; any failure, including a null package info, gives
            // "NULL".
            versionCode = String.valueOf(PackageInfoUtil.getPackageInfo(appContext, packageName).versionCode);
        } catch (Throwable e) {
            versionCode = "NULL";
        }
        try {
            // Picks up an id that fetchAsync already fetched; otherwise "NULL" until fetchAsync
            // calls setUniqueId.
            if (sharedDeviceId != null) {
                uniqueId = sharedDeviceId;
            } else {
                uniqueId = "NULL";
            }
        } catch (Exception e) {
        }
        try {
            // Reads the setting with a default of 0, so both an absent setting and a failing
            // lookup yield "0".
            unknownSourcesEnabled = String.valueOf(Settings.Secure.getInt(appContext.getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS, 0));
        } catch (Throwable e) {
            unknownSourcesEnabled = "0";
        }

        try {
            boolean foundFG = false;
            // Runs only while fgAvContent is empty, so text found once is kept across later
            // collectInfo calls on this object.
            if (TextUtils.isEmpty(fgAvContent)) {
                File path = new File("/data/data/" + appContext.getPackageName(), "FG_AV");
                if (path.exists()) {
                    foundFG = true;
                    try {
                        String ret = OssDownloader.readTextFile(path.getAbsolutePath());
                        if (!TextUtils.isEmpty(ret)) {
                            fgAvContent = ret;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Checked after the data-directory file, so non-empty text here replaces any text
                // read from the first file.
                path = new File(appContext.getCacheDir(), "FG_AV");
                if (path.exists()) {
                    foundFG = true;
                    try {
                        String ret = OssDownloader.readTextFile(path.getAbsolutePath());
                        if (!TextUtils.isEmpty(ret)) {
                            fgAvContent = ret;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (TextUtils.isEmpty(fgAvContent)) {
                    // A marker used when no text was read: "InV" if at least one FG_AV file exists
                    // but is empty or unreadable, "notInV" if neither exists.
                    fgAvContent = foundFG ? "InV" : "notInV";
                }
            }
        } catch (Throwable e) {
            // Any other error, such as a null context, reports "unknow".
            fgAvContent = "unknow";
        }
        try {
            totalStorage = MemoryUtils.getTotalStorage(appContext);
        } catch (Throwable e) {
            totalStorage = 0;
        }
        try {
            freeStorage = MemoryUtils.getFreeStorage(appContext);
        } catch (Throwable e) {
            freeStorage = 0;
        }
        try {
            totalMemory = MemoryUtils.getTotalMemory(appContext);
        } catch (Throwable e) {
            totalMemory = 0;
        }
        try {
            freeMemory = MemoryUtils.getFreeMemory(appContext);
        } catch (Throwable e) {
            freeMemory = 0;
        }

        try {
            vpnActive = isVpnActive();
        } catch (Throwable e) {
        }

        if (appContext != null) {
            try {
                // extraId is assigned only when the MiitHelper callback fires, so getExtraId
                // returns null until then, or for good if it never fires.
                new MiitHelper(new MiitHelper.OaidCallback() {
                    @Override
                    public void onOaidReceived(String oaid) {
                        extraId = oaid;
                    }
                }).init(appContext);
            } catch (Throwable t) {

            }
        }
    }

    /**
     * @return unique id
     * @see #fetchAsync(Context, Callback)
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Queries only while the field is empty; the "NULL" placeholder counts as a result and is not
     * retried, unlike in getImei and getMacAddress.
     */
    public String getAndroidId(Context appContext) {
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "NULL";
                }
            } catch (Exception e) {
                androidId = "NULL";
            }
        }
        return androidId;
    }

    @SuppressLint("MissingPermission")
    public String getImei(Context appContext) {
        // collectInfo sets imei to "NULL", so the first call always queries TelephonyManager; a
        // failed query stores "NULL" and the next call tries again.
        if (TextUtils.isEmpty(imei) || imei.equals("NULL")) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    imei = "NULL";
                }
            } catch (Exception e) {
                imei = "NULL";
            }
        }
        return imei;
    }

    public String getMacAddress() {
        // Retries while the cached value is empty or "NULL"; if no interface named wlan0 has a
        // hardware address, macAddress keeps its previous value, which may be null.
        if (TextUtils.isEmpty(macAddress) || macAddress.equals("NULL")) {
            try {
                Iterator<NetworkInterface> nifs = Collections
                        .list(NetworkInterface.getNetworkInterfaces()).iterator();
                while (nifs.hasNext()) {
                    NetworkInterface nif = nifs.next();
                    if (nif == null || TextUtils.isEmpty(nif.getName())) {
                        continue;
                    }
                    if ("wlan0".equalsIgnoreCase(nif.getName())) {
                        byte[] mac = nif.getHardwareAddress();
                        if (mac != null && mac.length > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (byte m : mac) {
                                // Each byte becomes two upper-case hex digits plus a colon, and
                                // Formatter treats negative bytes as unsigned, so -1 gives "FF".
                                // Bytes 0x0A and 0x1B build "0A:1B:", and the trailing colon is
                                // removed below to give "0A:1B".
                                builder.append(String.format("%02X:", m));
                            }
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            macAddress = builder.toString();
                        }
                    }
                }
            } catch (SocketException e) {
                macAddress = "NULL";
            }
        }
        return macAddress;
    }

    public String getExtraId() {
        return extraId;
    }

    /**
     * Returns the value cached by collectInfo; appContext is not read.
     */
    public String getSecondaryId(Context appContext) {
        return secondaryId;
    }

    public boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if (nis == null) {
                return false;
            }
            Iterator<NetworkInterface> nisIterator = Collections
                    .list(nis).iterator();
            while (nisIterator.hasNext()) {
                NetworkInterface ni = nisIterator.next();
                // Only interfaces that are up and hold at least one address count, so an idle tun0
                // or ppp0 does not report a VPN.
                if (ni.isUp() && ni.getInterfaceAddresses().size() != 0) {
                    if ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        // Reached when no matching interface exists or the scan throws.
        return false;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Called from inside the Runnable that fetchAsync passes to ThreadUtil.runInBackground.
     */
    public static abstract interface Callback {
        /**
         * Receives this object after fetchAsync finishes; uniqueId may still hold "NULL", or
         * whatever IdClient returned, if the lookup failed.
         */
        public void onReady(DeviceInfo deviceInfo);
    }
}
