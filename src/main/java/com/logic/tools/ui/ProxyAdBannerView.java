/*
 * Holds the ad's main media as either up to four empty ImageViews or one video container,
 * switching between them by clearing its children. Each child gets an id generated once per
 * banner, and the getters expose those ids so adapters can find the slots and fill them. Image
 * URLs are only stored for those adapters to read.
 */
package com.logic.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ad.widget.AdWidget;

/**
 * The ad's main image(s) or video. Image URLs are kept, no image is fetched.
 */
public class ProxyAdBannerView extends FrameLayout implements AdWidget {
    public boolean mIsSupportClick = true;
    private List<String> imageUrl = new ArrayList<>();
    private boolean videoMode;
    /**
     * Ids are generated once per instance, so a rebuilt child gets the same id again.
     */
    private final int mediaViewId = View.generateViewId();
    private final int[] imageViewIds = {View.generateViewId(), View.generateViewId(),
            View.generateViewId(), View.generateViewId()};

    public ProxyAdBannerView(Context context) {
        super(context);
    }

    public ProxyAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getMIsSupportClick() {
        return mIsSupportClick;
    }

    public void setMIsSupportClick(boolean supportClick) {
        mIsSupportClick = supportClick;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> urls) {
        // A null list becomes a new empty list; a given list is kept, not copied.
        imageUrl = urls == null ? new ArrayList<>() : urls;
        videoMode = false;
        removeAllViews();
        // The number of image slots is the URL count clamped to 1..4, so no URLs still give one
        // slot and six URLs give four.
        int count = Math.min(Math.max(imageUrl.size(), 1), imageViewIds.length);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setId(imageViewIds[i]);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    public void setVideoMode() {
        videoMode = true;
        removeAllViews();
        FrameLayout media = new FrameLayout(getContext());
        media.setId(mediaViewId);
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVideoView(View view) {
        setVideoMode();
        if (view == null) return;
        // The video view is detached from any current parent first, since a view may have only one
        // parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ViewGroup) findViewById(mediaViewId)).addView(view);
    }

    public int getMediaViewId() {
        return mediaViewId;
    }

    public int getImageView0Id() {
        return imageViewIds[0];
    }

    public int getImageView1Id() {
        return imageViewIds[1];
    }

    public int getImageView2Id() {
        return imageViewIds[2];
    }

    public int getImageView3Id() {
        return imageViewIds[3];
    }
}
