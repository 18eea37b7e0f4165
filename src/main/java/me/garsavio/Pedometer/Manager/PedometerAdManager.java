/*
 * Keeps the latest advert in one lazily created shared instance. saveAd copies some advert fields
 * into memory and writes display and share settings to the app's default SharedPreferences, then
 * records whether the image URL differs from the one stored by an earlier save. clearHasAd turns
 * the has-ad flag off without touching the other stored values. The in-memory fields only reflect
 * what the last saveAd set on this instance.
 */
package me.garsavio.Pedometer.Manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;

public class PedometerAdManager {
    private static final String LOG_TAG = "DEBUG-DEV: " + PedometerAdManager.class.getSimpleName();
    /**
     * Keys under the app's default SharedPreferences for the stored advert.
     */
    public static final String PREF_HAS_AD = "first_ad_is_have_prefs";
    public static final String PREF_TIME = "first_ad_time_prefs";
    public static final String PREF_URL = "first_ad_url_prefs";
    public static final String PREF_IMAGE_URL= "first_ad_image_url_prefs";
    public static final String PREF_IS_FULL = "first_ad_is_full_prefs";
    public static final String PREF_IS_SHARE = "first_ad_is_share_prefs";
    public static final String PREF_SHARE_TITLE= "first_ad_share_title_prefs";
    public static final String PREF_SHARE_CONTENT= "first_ad_share_content_prefs";
    public static final String PREF_SHARE_IMAGE_URL= "first_ad_share_image_url_prefs";

    private boolean adUpdated;
    private String imageUrl;
    /**
     * True only when an earlier image URL was stored and differs from the latest one; false after
     * the very first save.
     */
    private boolean imageUrlChanged;

    private String shareImageUrl;
    private Integer adSortOrder;
    private String adName;

    private static PedometerAdManager instance;
    private PedometerAdManager() {

    }

    public static PedometerAdManager getInstance(){
        if (PedometerAdManager.instance == null) {
            PedometerAdManager.instance = new PedometerAdManager();
        }
        return PedometerAdManager.instance;
    }

    /**
     * A null advert is ignored, leaving memory and preferences unchanged. Both edits use apply, so
     * values are written in the background while the in-memory fields update at once.
     */
    public final void saveAd(UpdateUtils.Advert ad) {
        if (ad != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getInstance());

            this.adName = ad.adType;
            this.imageUrl = ad.imageUrl;
            this.adSortOrder = ad.number;
            this.shareImageUrl = ad.shareIcon;

            pref.edit().putBoolean(PREF_HAS_AD, true)
                    .putInt(PREF_TIME, ad.stayTime)
                    .putString(PREF_URL, ad.url)
                    .putBoolean(PREF_IS_FULL, false)
                    .putBoolean(PREF_IS_SHARE, ad.share)
                    .putString(PREF_SHARE_TITLE, ad.shareTitle)
                    .putString(PREF_SHARE_CONTENT, ad.shareContent)
                    .apply();

            //判断广告图片是否已经更换
            new StringBuilder("广告图片链接上次: ").append(pref.getString(PREF_IMAGE_URL, ""));
            new StringBuilder("广告图片链接本次: ").append(imageUrl);
            // The old URL must be read before it is overwritten below; e.g. stored "a" and new "b"
            // gives true, and no stored key gives false.
            if (pref.contains(PREF_IMAGE_URL) && !(pref.getString(PREF_IMAGE_URL, "")).equals(imageUrl)) {
                this.imageUrlChanged = true;
            } else {
                this.imageUrlChanged = false;
            }
            pref.edit().putString(PREF_IMAGE_URL, imageUrl).apply();

            adUpdated = true;
        }
    }

    /**
     * Static, so it works without the instance; only PREF_HAS_AD changes and the other saved
     * advert values stay.
     */
    public static void clearHasAd() {
        GarsavioApp app = GarsavioApp.getInstance();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

        pref.edit().putBoolean(PREF_HAS_AD, false).apply();
    }

    private String getImageUrl() {
        return imageUrl;
    }

    private boolean isImageUrlChanged() {
        return imageUrlChanged;
    }

    private boolean isAdUpdated() {
        return adUpdated;
    }

    private String getShareImageUrl() {
        return shareImageUrl;
    }

    private Integer getAdSortOrder() {
        return adSortOrder;
    }

    private String getAdName() {
        return adName;
    }
}
