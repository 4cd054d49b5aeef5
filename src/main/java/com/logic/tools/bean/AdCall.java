/*
 * Carries one ad request through its life: the manager queues and loads it, recording the response
 * and the state, and a screen shows it inline with showIn or full-screen with show(Activity). Both
 * show paths resolve an adapter from AdAdapterRegistry, mark the state as shown, and pass a fresh
 * listener group that forwards each event first to the screen's listener, then to the manager's
 * behaviour callback. Load results fan out the same way through notifyLoadCallback. release
 * destroys the adapter and drops the screen's references, while the many same-valued accessors all
 * read the single tag or activity slot.
 */
package com.logic.tools.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ad.network.adapters.AdAdapter;
import ad.network.adapters.AdAdapterRegistry;
import ad.widget.AdLayoutHost;
import ad.widget.AdWidget;
import app.ad.callback.AdEventListener;
import app.ad.callback.AdListener;
import app.ad.callback.AdListenerGroup;
import app.ads.AdPresenterLauncher;
import app.ads.AdShower;
import app.ads.model.AdRequest;
import app.ads.model.AdResponse;
import app.ads.model.AdType;
import app.device.monitor.LogUtils;
import com.logic.tools.ui.ProxyAdSplashView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One ad request of a screen: its request, state, listeners, loaded response and shown adapter.
 * States: 0 new, 1 queued, 2 loading, 3 loaded, 4 shown, 5 released.
 */
public class AdCall {
    /**
     * Shared counter that keeps tags distinct even when two calls carry the same request id; id 7
     * gives ad_7_1, then ad_7_2.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Handler on the main looper, used to deliver load callbacks that start on a background
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequest adRequest;
    /**
     * Volatile, so a state written on one thread is seen by readers on another without locking.
     */
    private volatile int state = 0;
    private String tag;
    private String position;
    private String scene;
    private long notifyDuration = 5000L;
    /**
     * The cache window defaults to 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private long cacheDuration = 30 * 60 * 1000L;
    private long timestamp;
    /**
     * Held weakly so a pending ad does not keep a finished activity alive; it may read null after
     * collection.
     */
    private WeakReference<Activity> activityRef;
    private AdResponse adResponse;
    private AdAdapter<?> adapter;

    /**
     * loadCallback and behaviorCallback belong to the manager and survive release, while
     * eventListener and adListener belong to the screen and are cleared by release.
     */
    private AdEventListener loadCallback;
    private AdEventListener eventListener;
    private AdListener behaviorCallback;
    private AdListener adListener;

    public AdCall(AdRequest adRequest) {
        this.adRequest = adRequest;
        this.tag = "ad_" + adRequest.getAdRequestId() + "_" + SEQ.incrementAndGet();
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Swaps only the request and keeps the tag, state, response and listeners, so the call stays
     * findable by its old tag.
     */
    public void reuse(AdRequest request) {
        this.adRequest = request;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Entering state 3 stamps the load time; every other state leaves timestamp as it was.
        if (state == 3) {
            timestamp = System.currentTimeMillis();
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getNotifyDuration() {
        return notifyDuration;
    }

    public void setNotifyDuration(long notifyDuration) {
        this.notifyDuration = notifyDuration;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    // ---- tag: the key AdManager.findAdByTag / releaseAd match ----

    public String getAdTag() {
        return tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Changing the tag changes what every alias below returns, since they all read this one field.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return tag;
    }

    public String getAdKey() {
        return tag;
    }

    public String getAdId() {
        return tag;
    }

    public String adId() {
        return tag;
    }

    public String getId() {
        return tag;
    }

    // ---- activity ----

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void setActivity(Activity activity) {
        // A null activity clears the reference instead of wrapping null.
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    public void bindActivity(Activity activity) {
        setActivity(activity);
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }

    public void attachActivity(Activity activity) {
        setActivity(activity);
    }

    // ---- load listeners ----

    public void setLoadCallback(AdEventListener callback) {
        this.loadCallback = callback;
    }

    public AdEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    public void setLoadListener(AdEventListener listener) {
        setEventListener(listener);
    }

    public void addLoadListener(AdEventListener listener) {
        setEventListener(listener);
    }

    public void setAdEventListener(AdEventListener listener) {
        setEventListener(listener);
    }

    /**
     * Calls the screen's listener, then the manager's, on the main thread.
     */
    public void notifyLoadCallback(final Function1<? super AdEventListener, Unit> action) {
        // The target list is fixed before posting, so a listener set or cleared afterwards does
        // not change who is called.
        final List<AdEventListener> targets = new ArrayList<>(2);
        if (eventListener != null) targets.add(eventListener);
        if (loadCallback != null) targets.add(loadCallback);
        Runnable run = () -> {
            for (AdEventListener l : targets) {
                try {
                    action.invoke(l);
                } catch (Exception e) {
                    // A listener that throws is only logged, so the next one is still called.
                    LogUtils.logError("ad-lib", "load callback failed: " + e);
                }
            }
        };
        // On the main thread the listeners run synchronously, before this method returns; on any
        // other thread they run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            MAIN.post(run);
        }
    }

    // ---- behaviour listeners ----

    public void setBehaviorCallback(AdListener callback) {
        this.behaviorCallback = callback;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void addActionListener(AdListener listener) {
        setAdListener(listener);
    }

    /**
     * The screen's listener (read at each event) followed by the manager's hub.
     */
    private AdListenerGroup listenerGroup() {
        // A fresh group is built for each call. The forwarder checks adListener for null at each
        // event, so events after release reach only behaviorCallback.
        AdListenerGroup group = new AdListenerGroup();
        group.addListener(new AdListener() {
            @Override
            public void onAdRequest(AdCall adCall) {
                if (adListener != null) adListener.onAdRequest(adCall);
            }

            @Override
            public void onAdLoaded(AdCall adCall) {
                if (adListener != null) adListener.onAdLoaded(adCall);
            }

            @Override
            public void onAdShown(AdCall adCall) {
                if (adListener != null) adListener.onAdShown(adCall);
            }

            @Override
            public void onAdClicked(AdCall adCall) {
                if (adListener != null) adListener.onAdClicked(adCall);
            }

            @Override
            public void onAdClosed(AdCall adCall) {
                if (adListener != null) adListener.onAdClosed(adCall);
            }

            @Override
            public void onAdCompleted(AdCall adCall) {
                if (adListener != null) adListener.onAdCompleted(adCall);
            }
        });
        // The manager's callback is added only if it is present when the group is built; setting
        // it later does not reach an ad already showing.
        if (behaviorCallback != null) group.addListener(behaviorCallback);
        return group;
    }

    // ---- response ----

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    /**
     * The loaded response's AdType value, -1 while nothing is loaded.
     */
    public int getAdType() {
        return adResponse == null ? -1 : adResponse.getAdType().getValue();
    }

    /**
     * Request params, read by the adapters (ekavw, ekar, ekavr, extraKeyHideClose, ...).
     */
    public Map<String, Object> extras() {
        Map<String, Object> params = adRequest.getParams();
        // A non-null map is the request's own, so writes to it change the request; a null one
        // becomes an immutable empty map.
        return params == null ? Collections.emptyMap() : params;
    }

    public Info adInfo() {
        return new Info(adRequest.getAdEntrance());
    }

    public static class Info {
        private final int funcId;

        Info(int funcId) {
            this.funcId = funcId;
        }

        public int funcId() {
            return funcId;
        }
    }

    // ---- position and scene ----

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Never null: without a set position the name is "unknown"; the id is the request's entrance.
     */
    public Position getAdPosition() {
        return new Position(position == null ? "unknown" : position, adRequest.getAdEntrance());
    }

    public static class Position {
        private final String positionName;
        private final int positionId;

        Position(String positionName, int positionId) {
            this.positionName = positionName;
            this.positionId = positionId;
        }

        public String getPositionName() {
            return positionName;
        }

        public int getPositionId() {
            return positionId;
        }
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    // ---- show ----

    /**
     * Renders the loaded ad into a container view.
     */
    public void showIn(View container) {
        // A container that is not an AdLayoutHost ends the call as closed, so listeners waiting on
        // the ad still receive an end event.
        if (!(container instanceof AdLayoutHost)) {
            LogUtils.logError("ad-lib", "container is not an ad host: " + container);
            listenerGroup().onAdClosed(this);
            return;
        }
        AdListenerGroup group = listenerGroup();
        AdAdapter<?> found = findAdapter(group);
        // findAdapter has already reported the call as closed when it returns null.
        if (found == null) return;
        // adResponse is non-null here, since findAdapter returns null when there is no response.
        if (adResponse.getAdType() == AdType.Splash) {
            ensureSplashView((ViewGroup) container);
        }
        // Prefers the bound activity and falls back to the container's context once the weak
        // reference is cleared or was never set.
        Context context = getActivity() != null ? getActivity() : container.getContext();
        try {
            // Any exception during rendering is reported as closed through the same group.
            new AdShower().showAd(context, found, (AdLayoutHost) container, new AdWidget[0], tag, group);
        } catch (Exception e) {
            LogUtils.logError("ad-lib", "render failed: " + e);
            group.onAdClosed(this);
        }
    }

    /**
     * Splash adapters draw into a ProxyAdSplashView inside the container; one filling the
     * container is added when the layout has none.
     */
    private static void ensureSplashView(ViewGroup container) {
        // The search covers the whole subtree, so a splash view nested deeper in the layout also
        // counts and no second one is added.
        if (findSplashView(container)) return;
        container.addView(new ProxyAdSplashView(container.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static boolean findSplashView(View view) {
        if (view instanceof ProxyAdSplashView) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first search that returns at the first match.
                if (findSplashView(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    public void show(View container) {
        showIn(container);
    }

    public void render(View container) {
        showIn(container);
    }

    /**
     * Shows a loaded full-screen ad (interstitial, video, reward) over the activity.
     */
    public void show(Activity activity) {
        AdListenerGroup group = listenerGroup();
        AdAdapter<?> found = findAdapter(group);
        if (found == null) return;
        // A null argument falls back to the bound activity, which may itself be null.
        Context context = activity != null ? activity : getActivity();
        try {
            new AdPresenterLauncher().showAd(context, found, tag, group);
        } catch (Exception e) {
            LogUtils.logError("ad-lib", "show failed: " + e);
            group.onAdClosed(this);
        }
    }

    public void showCached(Activity activity) {
        show(activity);
    }

    private AdAdapter<?> findAdapter(AdListenerGroup group) {
        // With no response the registry is not consulted; either way, a missing adapter ends the
        // call as closed.
        AdAdapter<?> found = adResponse == null ? null : AdAdapterRegistry.INSTANCE.findAdapter(this);
        if (found == null) {
            LogUtils.logError("ad-lib", "no adapter for " + this);
            group.onAdClosed(this);
            return null;
        }
        // A different adapter replaces the old one only after the old one is destroyed; the same
        // adapter found again is kept.
        if (adapter != null && adapter != found) {
            destroyAdapter();
        }
        adapter = found;
        // The state becomes 4 before the ad is rendered, so a render that then fails still leaves
        // the call marked as shown.
        state = 4;
        return found;
    }

    private void destroyAdapter() {
        // A destroy that throws is only logged and the reference is still cleared, so release
        // always completes.
        try {
            if (adapter != null) adapter.destroy();
        } catch (Exception e) {
            LogUtils.logError("ad-lib", "destroy failed: " + e);
        }
        adapter = null;
    }

    /**
     * Marks the call released (5), destroys its adapter and drops the screen's listeners.
     */
    public void release() {
        // loadCallback, behaviorCallback, the request and the response are all kept.
        state = 5;
        destroyAdapter();
        eventListener = null;
        adListener = null;
        activityRef = null;
    }

    @Override
    public String toString() {
        return "AdCall(tag=" + tag + ", state=" + state + ", " + adRequest + ")";
    }
}
