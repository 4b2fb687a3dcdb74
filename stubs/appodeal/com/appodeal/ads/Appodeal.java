// Stand-in for the Appodeal ad SDK, an ad service that is not rebuilt: the members the list screen calls.
// It shows no ads.
package com.appodeal.ads;

import android.app.Activity;

/**
 * The setters ignore their arguments, and show always returns false, so no ad is reported as
 * shown.
 */
public class Appodeal {

    public static final int BANNER_VIEW = 64;

    public static void setBannerViewId(int bannerViewId) {
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void set728x90Banners(boolean enabled) {
    }

    public static void setSmartBanners(boolean enabled) {
    }
}
