// Stand-in for the Google Mobile Ads banner size, which no registry here serves.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * It carries no width or height, unlike the real 320 by 50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
