// Stand-in for the Google Mobile Ads banner view, which no registry here serves: it shows no ad and calls no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * This extends View, while the real AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
