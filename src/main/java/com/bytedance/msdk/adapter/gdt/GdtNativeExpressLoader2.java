/*
 * Loads GDT template native ads through NativeExpressAD2 and hands them to a mediation adapter as
 * TTBaseAd objects. A caller chains the setters, then calls loadAd, which stores the adapter and
 * bidding flag, applies video, browser, download-confirmation and size options, and requests
 * adCount ads. adLoadListener later wraps each non-null result in a TTExpressAd and reports
 * success or failure to the stored adapter. Each TTExpressAd registers itself as its ad's event
 * listener and forwards render, click, exposure, close and video events to the mTTNativeAdListener
 * and mTTVideoListener fields it inherits.
 */
package com.bytedance.msdk.adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.adapter.TTAbsAdLoaderAdapter;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdErrorUtil;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.base.TTBaseAd;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption2;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GdtNativeExpressLoader2 {
    /**
     * Set by loadAd and read by adLoadListener, which does not null-check it; this holds because
     * loadAd returns before creating an ad when the adapter is null.
     */
    public TTAbsAdLoaderAdapter adapter;
    /**
     * Replaced from videoOption on each loadAd when videoOption is set; otherwise any earlier
     * value is kept.
     */
    public GDTExtraOption extraOption;
    public String posId;
    public int width;
    /**
     * Passed unchanged to NativeExpressAD2.loadAd, so it stays 0 unless setAdCount is called
     * first.
     */
    public int adCount;
    public TTVideoOption videoOption;
    /**
     * Read through getBidding by each TTExpressAd constructor to decide whether to parse the eCPM
     * level.
     */
    public boolean bidding;

    public GdtNativeExpressLoader2() {
    }

    public GdtNativeExpressLoader2 setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public GdtNativeExpressLoader2 setVideoOption(TTVideoOption videoOption) {
        this.videoOption = videoOption;
        return this;
    }

    public GdtNativeExpressLoader2 setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public GdtNativeExpressLoader2 setPlaceholderSize(int placeholderSizeType) {
        return this;
    }

    public GdtNativeExpressLoader2 setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Does nothing when context or adapter is null, so in that case no success or failure callback
     * ever reaches the adapter.
     */
    public void loadAd(Context context, boolean bidding, TTAbsAdLoaderAdapter adapter) {
        if (context != null && adapter != null) {
            this.adapter = adapter;
            this.bidding = bidding;
            NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(context, this.posId, adLoadListener);
            if (this.videoOption != null) {
                this.extraOption = this.videoOption.getGDTExtraOption();
            }

            // Called even when extraOption is null, so GDTAdapterUtils.getVideoOption2 receives
            // null when no option was given.
            VideoOption2 videoOption2 = GDTAdapterUtils.getVideoOption2(extraOption);
            nativeExpressAD2.setVideoOption2(videoOption2);
            if (extraOption != null) {
                // Codes 0, 1 and 2 map to Default, Inner and Sys; any other value leaves the SDK's
                // browser setting untouched.
                if (extraOption.getBrowserType() == 0) {
                    nativeExpressAD2.setBrowserType(BrowserType.Default);
                } else if (extraOption.getBrowserType() == 1) {
                    nativeExpressAD2.setBrowserType(BrowserType.Inner);
                } else if (extraOption.getBrowserType() == 2) {
                    nativeExpressAD2.setBrowserType(BrowserType.Sys);
                }

                // Only 0 and 1 are mapped; other policy codes leave the SDK default in place.
                if (extraOption.getDownAPPConfirmPolicy() == 0) {
                    nativeExpressAD2.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                } else if (extraOption.getDownAPPConfirmPolicy() == 1) {
                    nativeExpressAD2.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                }
            }
            // a non-positive width falls back to full width, height adapts
            nativeExpressAD2.setAdSize(this.width <= 0 ? -1 : this.width, -2);

            nativeExpressAD2.loadAd(this.adCount);
        }
    }

    public final NativeExpressAD2.AdLoadListener adLoadListener = new NativeExpressAD2.AdLoadListener() {
        @Override
        public void onLoadSuccess(List<NativeExpressADData2> list) {
            // Null entries are dropped, so a list of three with one null yields two ads; if every
            // entry is null, notifyAdLoaded still receives an empty list rather than a failure.
            if (list != null && list.size() != 0) {
                List<TTBaseAd> ttBaseAds = new ArrayList();
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    NativeExpressADData2 expressADData2 = (NativeExpressADData2) iterator.next();
                    if (expressADData2 != null) {
                        ttBaseAds.add(new TTExpressAd(expressADData2));
                    }
                }

                adapter.notifyAdLoaded(ttBaseAds);
            } else {
                // A null or empty result is reported as the no-fill error 20001.
                adapter.notifyAdFailed(new AdError(20001, "load success, but no ad fill !"));
            }

        }

        @Override
        public void onNoAD(com.qq.e.comm.util.AdError adError) {
            if (adError != null) {
                // The GDT code and message are translated by AdErrorUtil; a null error falls back
                // to the same 20001 no-fill error used by onLoadSuccess.
                adapter.notifyAdFailed(AdErrorUtil.getGdtError(adError.getErrorCode(), adError.getErrorMsg()));
            } else {
                adapter.notifyAdFailed(AdErrorUtil.obtainAdError(20001, "load success, but no ad fill !"));
            }

        }
    };

    public class TTExpressAd extends TTBaseAd implements AdEventListener {
        public NativeExpressADData2 expressAd;
        public TTDislikeCallback dislikeCallback;
        /**
         * Set only by onRenderSuccess and never cleared, so after one success later render calls
         * replay the notification instead of rendering again.
         */
        public boolean renderSuccess;
        /**
         * Guards render so the SDK render is started once per attempt; onRenderFail clears it so a
         * later render call can retry.
         */
        public boolean rendering = false;
        /**
         * Attached only to video ads; each callback forwards to mTTVideoListener when one is set,
         * while onVideoCache only logs.
         */
        public MediaEventListener mediaListener = new MediaEventListener() {

            @Override
            public void onVideoCache() {
                Log.i("GdtNativeExpressLoader2", "onVideoCached");
            }

            @Override
            public void onVideoStart() {

                if (null != mTTVideoListener) {
                    mTTVideoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {

                if (null != mTTVideoListener) {
                    mTTVideoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoComplete() {
                if (null != mTTVideoListener) {
                    mTTVideoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError() {

                if (null != mTTVideoListener) {
                    // The GDT callback carries no detail, so the error is reported with code 0 and
                    // its standard message.
                    mTTVideoListener.onVideoError(new AdError(0, AdError.getMessage(0)));
                }
            }

            @Override
            public void onVideoResume() {

                if (null != mTTVideoListener) {
                    mTTVideoListener.onVideoResume();
                }
            }

        };

        /**
         * expressAd is dereferenced at once, so it must be non-null; onLoadSuccess filters nulls
         * before constructing. Video ads get image mode 5 and the media listener, others mode 3.
         */
        public TTExpressAd(NativeExpressADData2 expressAd) {
            this.expressAd = expressAd;
            this.expressAd.setAdEventListener(this);
            if (this.expressAd.isVideoAd()) {
                this.expressAd.setMediaListener(mediaListener);
                setImageMode(5);
            } else {
                setImageMode(3);
            }

            setExpressAd(true);
            setInteractionType(3);

            if (getBidding(GdtNativeExpressLoader2.this)) {
                // For example "120" becomes a cpm of 120.0 and a null or empty level becomes 0.0;
                // a non-numeric level throws, the catch logs it and setCpm is skipped, so the cpm
                // is left unchanged.
                String eCPMLevel = this.expressAd.getECPMLevel();
                try {
                    setCpm(eCPMLevel != null && !TextUtils.isEmpty(eCPMLevel) ? Double.valueOf(eCPMLevel).doubleValue() : 0.0d);
                    Logger.d("");
                    Logger.d("TTMediationSDK_ECMP", "GDT 模板Native 返回的 cpm价格：" + getCpm());
                } catch (Throwable e) {
                    Logger.e("TTMediationSDK", "GDT 模板Native 返回的 cpm价格：转换异常，eCPMLevel=" + eCPMLevel + ",异常：" + e.toString());
                }
            }
        }

        public final void notifyRenderSuccess() {
            // Passes the same -1 and -2 values used in setAdSize instead of measured sizes, and
            // only notifies listeners of the express type.
            if (mTTNativeAdListener instanceof TTNativeExpressAdListener) {
                ((TTNativeExpressAdListener) mTTNativeAdListener).onRenderSuccess(getExpressAdView(), -1.0f, -2.0f);
            }
        }

        @Override
        public void onRenderFail() {
            // The lock is the class object, so it is shared by every TTExpressAd instance,
            // matching the lock in render.
            synchronized (TTExpressAd.class) {
                rendering = false;
            }
            Logger.i("TTMediationSDK", "GDT----->onRenderFail1");
            if (mTTNativeAdListener instanceof TTNativeExpressAdListener) {
                ((TTNativeExpressAdListener) mTTNativeAdListener).onRenderFail(null, AdError.getMessage(106), 106);
            }
        }

        @Override
        public void onRenderSuccess() {
            // Set before notifying so a listener that calls getAdView from this callback already
            // receives the view.
            renderSuccess = true;
            Logger.i("TTMediationSDK", "GDT----->onRenderSuccess1");
            notifyRenderSuccess();
        }

        public final void notifyClosed() {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(-1, "ad close !");
            }
        }

        @Override
        public void onAdClosed() {
            // Destroys the SDK ad but leaves expressAd non-null, so hasDestroyed still returns
            // false; the close is then reported through the dislike callback as selection -1.
            if (expressAd != null) {
                expressAd.destroy();
            }
            notifyClosed();
        }

        @Override
        public void render() {
            // A first call starts rendering; calls made while a render is in progress do nothing,
            // and calls after a success only repeat the success notification.
            synchronized (TTExpressAd.class) {
                if (expressAd != null) {
                    if (!rendering) {
                        rendering = true;
                        expressAd.render();
                    } else if (renderSuccess) {
                        notifyRenderSuccess();
                    }
                }
            }
        }

        @Override
        public void onClick() {
            if (mTTNativeAdListener != null) {
                mTTNativeAdListener.onAdClick();
            }
        }

        @Override
        public void onExposed() {
            if (mTTNativeAdListener != null) {
                mTTNativeAdListener.onAdShow();
            }
        }

        @Override
        public View getAdView() {
            // Returns null until a render has succeeded and after onDestroy has cleared expressAd.
            return renderSuccess && expressAd != null ? getExpressAdView() : null;
        }

        public final View getExpressAdView() {
            return expressAd.getAdView();
        }

        @Override
        public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
            this.dislikeCallback = callback;
        }

        @Override
        public int getAdType() {
            return 5;
        }

        @Override
        public void onDestroy() {
            // Clearing expressAd makes hasDestroyed return true and turns later render and
            // getAdView calls into no-ops returning nothing.
            if (expressAd != null) {
                expressAd.destroy();
            }
            expressAd = null;
            dislikeCallback = null;
            super.onDestroy();
        }

        @Override
        public boolean hasDestroyed() {
            return expressAd == null;
        }

        @Override
        public boolean hasDislike() {
            return true;
        }
    }

    /**
     * Static accessor that the inner class constructor uses to read the outer loader's bidding
     * flag.
     */
    public static boolean getBidding(GdtNativeExpressLoader2 loader) {
        return loader.bidding;
    }

    public static TTAbsAdLoaderAdapter getAdapter(GdtNativeExpressLoader2 loader) {
        return loader.adapter;
    }
}
