// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

public class AdErrorUtil {
    public static AdError getGdtError(int code, String msg) { return new AdError(code, msg); }

    public static AdError obtainAdError(int code, String msg) { return new AdError(code, msg); }
}
