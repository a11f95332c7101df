/*
 * Static helpers that place AdMob ads into layouts passed in by the caller: anchored adaptive
 * banners, medium-rectangle banners and two native-ad variants. Every Show method applies the same
 * three gates in order: ads not purchased, Google Play user, device online. If any gate fails, the
 * given RelativeLayout is hidden instead. Native ads load asynchronously; when one arrives, it is
 * bound into the supplied NativeAdView, which then replaces the frame's children. Both native
 * variants share one static NativeAd. Loading either variant destroys the previous ad, and either
 * Destroy method releases whichever ad was bound last.
 */
package com.dm.apps.voicelockscreen.kk.appads;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.FireBaseInitializeApp;
import com.dm.apps.voicelockscreen.kk.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdNetworkClass extends Application {

    /**
     * Each banner lives in the layout it is added to, which no static field holds; each Show call
     * replaces these layout params.
     */
    private static RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Holds the ad most recently bound by either populate method, and stays null until the first
     * native load succeeds. The Destroy methods release it but do not clear the field.
     */
    private static NativeAd mNativeAd = null;

    /**
     * The AdView is added to the layout straight away while loadAd runs asynchronously, so the
     * banner fills in later. layoutParent is not cleared first, so each call adds another AdView.
     * Any exception is printed, and the layout is left as it was.
     */
    public static void ShowBannerAd(final Context context, final RelativeLayout layoutParent) {
        try {
            if (!FireBaseInitializeApp.IsAdPurchased()) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(context)) {
                        AdView bannerAdView = new AdView(context);
                        // The adaptive size is computed for the current orientation from the
                        // screen width in dp. For example, a 360 dp wide screen gets a banner 360
                        // dp wide, with a height chosen by the SDK.
                        bannerAdView.setAdSize(AdMobBannerAdSize(context));
                        bannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                        bannerAdView.loadAd(GetAdRequest());

                        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParent.addView(bannerAdView, mLayoutParams);
                    } else {
                        HideAdLayout(layoutParent);
                    }
                } else {
                    HideAdLayout(layoutParent);
                }
            } else {
                HideAdLayout(layoutParent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads screenWidthDp from the current configuration, so the size follows the screen width at
     * the time of the call, not later rotations.
     */
    private static AdSize AdMobBannerAdSize(Context context) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, context.getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Follows the same gates and add-then-load order as ShowBannerAd. It uses the fixed 300x250 dp
     * medium rectangle and its own ad unit id instead of an adaptive size.
     */
    public static void ShowBannerRectangleAd(final Context context, RelativeLayout layoutParent) {
        try {
            if (!FireBaseInitializeApp.IsAdPurchased()) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(context)) {
                        AdView bannerAdView = new AdView(context);
                        bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        bannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                        bannerAdView.loadAd(GetAdRequest());

                        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParent.addView(bannerAdView, mLayoutParams);
                    } else {
                        HideAdLayout(layoutParent);
                    }
                } else {
                    HideAdLayout(layoutParent);
                }
            } else {
                HideAdLayout(layoutParent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * layoutAd is only hidden when a gate fails. Once loading starts, the frame changes only if an
     * ad arrives, so a failed load leaves both layouts as they were.
     */
    public static void ShowNativeAd(final Context context, final FrameLayout frameAdLayout, final RelativeLayout layoutAd, final NativeAdView adView) {
        try {
            if (!FireBaseInitializeApp.IsAdPurchased()) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(context)) {

                        AdLoader.Builder builder = new AdLoader.Builder(context, EUGeneralHelper.ad_mob_native_ad_id);

                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                // The ad is bound before adView is attached, so the view already
                                // holds its content when it appears. removeAllViews keeps exactly
                                // one child in the frame across repeated loads.
                                PopulateNativeAdView(unifiedNativeAd, adView);
                                frameAdLayout.removeAllViews();
                                frameAdLayout.addView(adView);
                            }
                        });

                        // Video assets in the native ad start with sound off.
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();

                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Load failure only calls the base method: no layout is hidden and
                                // no retry is made.
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).build();

                        adLoader.loadAd(GetAdRequest());
                    } else {
                        HideAdLayout(layoutAd);
                    }
                } else {
                    HideAdLayout(layoutAd);
                }
            } else {
                HideAdLayout(layoutAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers each asset view with adView, fills in text and visibility per field, and calls
     * setNativeAd last, after all assets are set. If a view is missing from adView's layout, a
     * cast or call on null throws. The catch then prints the error and setNativeAd is never
     * reached, but mNativeAd has already been replaced.
     */
    private static void PopulateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // A native ad that an earlier load left is released before it is replaced.
            if (mNativeAd != null && mNativeAd != nativeAd)
                mNativeAd.destroy();
            mNativeAd = nativeAd;

            // All eight views, plus the media view, are found by fixed ids. The layout inflated
            // for adView must contain each of them with the matching type: TextView, Button,
            // ImageView or RatingBar.
            View iconView = adView.findViewById(R.id.ad_app_icon);
            View headlineView = adView.findViewById(R.id.ad_headline);
            View bodyView = adView.findViewById(R.id.ad_body);
            View starRatingView = adView.findViewById(R.id.ad_stars);
            View priceView = adView.findViewById(R.id.ad_price);
            View storeView = adView.findViewById(R.id.ad_store);
            View advertiserView = adView.findViewById(R.id.ad_advertiser);
            View callToActionView = adView.findViewById(R.id.ad_call_to_action);

            // Set the views.
            adView.setIconView(iconView);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setStarRatingView(starRatingView);
            adView.setPriceView(priceView);
            adView.setStoreView(storeView);
            adView.setAdvertiserView(advertiserView);
            adView.setCallToActionView(callToActionView);
            // The media view shows the ad's main image or video. It is registered before
            // setNativeAd so the SDK can render into it.
            MediaView mediaView = adView.findViewById(R.id.ad_media);

            adView.setMediaView(mediaView);

            // Set visibility of ad elements according to neccessity
            ((TextView) headlineView).setText(nativeAd.getHeadline());
            ((TextView) bodyView).setText(nativeAd.getBody());
            ((Button) callToActionView).setText(nativeAd.getCallToAction());


            // Body text is written both before this check and inside its else branch. Either way,
            // the later block that sets the final visibility hides the body.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // A missing icon, price or store collapses with GONE, while missing body, call-to-action,
            // rating and advertiser use INVISIBLE to keep their space.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // These four lines run after the per-field checks and decide the final state. Body and
            // store always end GONE, while star rating and advertiser always end VISIBLE, even
            // when the ad has no value for them. Icon, price and call-to-action keep the results
            // of their checks.
            bodyView.setVisibility(View.GONE);

            starRatingView.setVisibility(View.VISIBLE);
            advertiserView.setVisibility(View.VISIBLE);
            storeView.setVisibility(View.GONE);

            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases the shared ad, which may have been bound by either native variant. The field still
     * refers to the destroyed ad afterwards.
     */
    public static void DestroyNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    public static void PauseNativeAd() {
        // A native ad has no pause: it stays usable until DestroyNativeAd releases it.
    }

    /**
     * Uses the same gates, native ad unit id and load options as ShowNativeAd. The difference is
     * that loaded ads are bound by PopulateNativeBannerAdView.
     */
    public static void ShowNativeBannerAd(final Context context, final FrameLayout frameAdLayout, final RelativeLayout layoutAd, final NativeAdView adView) {

        try {
            if (!FireBaseInitializeApp.IsAdPurchased()) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(context)) {
                        AdLoader.Builder builder = new AdLoader.Builder(context, EUGeneralHelper.ad_mob_native_ad_id);

                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                PopulateNativeBannerAdView(unifiedNativeAd, adView);
                                frameAdLayout.removeAllViews();
                                frameAdLayout.addView(adView);
                            }
                        });

                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();

                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).build();

                        adLoader.loadAd(GetAdRequest());
                    } else {
                        HideAdLayout(layoutAd);
                    }
                } else {
                    HideAdLayout(layoutAd);
                }
            } else {
                HideAdLayout(layoutAd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like PopulateNativeAdView but uses the local views directly instead of adView's
     * getters. A missing price or store becomes INVISIBLE rather than GONE, before the final block
     * overrides both.
     */
    private static void PopulateNativeBannerAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // The identity check avoids destroying the ad that is about to be bound when the same
            // object arrives twice.
            if (mNativeAd != null && mNativeAd != nativeAd)
                mNativeAd.destroy();
            mNativeAd = nativeAd;

            View iconView = adView.findViewById(R.id.ad_app_icon);
            View headlineView = adView.findViewById(R.id.ad_headline);
            View bodyView = adView.findViewById(R.id.ad_body);
            View starRatingView = adView.findViewById(R.id.ad_stars);
            View priceView = adView.findViewById(R.id.ad_price);
            View storeView = adView.findViewById(R.id.ad_store);
            View advertiserView = adView.findViewById(R.id.ad_advertiser);
            View callToActionView = adView.findViewById(R.id.ad_call_to_action);

            // Set the views.
            adView.setIconView(iconView);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setStarRatingView(starRatingView);
            adView.setPriceView(priceView);
            adView.setStoreView(storeView);
            adView.setAdvertiserView(advertiserView);
            adView.setCallToActionView(callToActionView);
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Set visibility of ad elements according to neccessity
            ((TextView) headlineView).setText(nativeAd.getHeadline());
            ((TextView) bodyView).setText(nativeAd.getBody());
            ((Button) callToActionView).setText(nativeAd.getCallToAction());

            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                ((TextView) priceView).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.INVISIBLE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                ((TextView) storeView).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                starRatingView.setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
                starRatingView.setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
                advertiserView.setVisibility(View.VISIBLE);
            }
            // The final state here also hides price. Only icon, headline and call-to-action follow
            // what the ad provides; star rating and advertiser are forced VISIBLE.
            bodyView.setVisibility(View.GONE);
            starRatingView.setVisibility(View.VISIBLE);
            advertiserView.setVisibility(View.VISIBLE);
            storeView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);

            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does the same as DestroyNativeAd on the same field. Calling it from one screen therefore
     * also releases an ad bound through the other native variant.
     */
    public static void DestroyNativeBannerAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    public static void PauseNativeBannerAd() {
        // A native ad has no pause: it stays usable until DestroyNativeBannerAd releases it.
    }


    /**
     * Builds a fresh request with default settings for each load.
     */
    private static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * GONE removes the layout from the parent's measurement, so the space it would take is given
     * back. A null layout throws inside the try, and the error is only printed.
     */
    public static void HideAdLayout(RelativeLayout layoutAd) {
        try {
            layoutAd.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
