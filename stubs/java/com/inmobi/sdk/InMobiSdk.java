/*
 * Stand-in for the InMobi ad SDK, an ad service that isn't had here: only the members that
 * JoyBannerAdInmobi calls. init marks the SDK initialised; no network is used.
 */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    private static String accountId = null;

    public static void init(final Context context, final String accountId) {
        InMobiSdk.accountId = accountId;
    }

    public static boolean isSDKInitialized() {
        return accountId != null;
    }
}
