// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served: no ad service, it only lets the app run.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views the app registers; it shows whatever the app put in them. */
public class NativeAdView extends FrameLayout {

    private View mIconView;
    private View mBodyView;
    private View mStarRatingView;
    private View mPriceView;
    private View mStoreView;
    private View mAdvertiserView;
    private View mCallToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    public View getIconView() {
        return mIconView;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getStarRatingView() {
        return mStarRatingView;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public View getPriceView() {
        return mPriceView;
    }

    public void setPriceView(View view) {
        mPriceView = view;
    }

    public View getStoreView() {
        return mStoreView;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public View getAdvertiserView() {
        return mAdvertiserView;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }
}
