// Stand-in for the Tencent GDT ad SDK class of the same name: no network; loads answer with a placeholder ad.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    /**
     * Does nothing here; the Tencent SDK switches to multi-process mode.
     */
    public static void setMultiProcess(boolean multiProcess) {
    }
}
