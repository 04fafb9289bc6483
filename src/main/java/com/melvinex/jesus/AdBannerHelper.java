/*
 * Creates a standard banner ad view for the given activity, adds it to the parent layout and
 * starts loading a default ad request; the activity keeps the returned view so it can destroy it
 * later.
 */
package com.melvinex.jesus;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBannerHelper {
    private static boolean loaded;

    public static AdView createBanner(Activity activity, ViewGroup parentView) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        parentView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }
}
