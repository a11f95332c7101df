/*
 * Process-wide mutable statics: two ad-state flags, the ad unit ids and the in-app product id for
 * removing ads. They return to these defaults each time the process starts.
 */
package com.dm.apps.voicelockscreen.kk;

public class EUGeneralHelper {
    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;

    // Google's published AdMob test unit ids
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    /**
     * This is the same unit id as the banner above.
     */
    public static String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_reward_ad_id = "ca-app-pub-3940256099942544/5224354917";
    public static String ad_mob_reward_interstitial_ad_id = "ca-app-pub-3940256099942544/5354046379";

    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
