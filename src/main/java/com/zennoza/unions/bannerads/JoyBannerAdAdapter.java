/*
 * Calls each network's banner adapter implements; HomeActivity initialises one with its activity
 * and a screen place, shows it, and releases it on destroy.
 */
package com.zennoza.unions.bannerads;

import android.app.Activity;

import com.zennoza.unions.JoyBannerAdPosition;

/** The base of the banner-ad adapters: one per ad network. */
public abstract class JoyBannerAdAdapter {

    public abstract void initBannerAd(Activity act, JoyBannerAdPosition position, String bannerpoint);

    public abstract void showBannerAd();

    public abstract void releaseBannerAd();

    public abstract void closeBannerAd();

    public abstract boolean getShowState();
}
