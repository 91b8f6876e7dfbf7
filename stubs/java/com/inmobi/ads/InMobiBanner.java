/*
 * Stand-in for the InMobi ad SDK (see com.inmobi.sdk.InMobiSdk): a banner view that shows as a
 * plain solid-coloured placeholder. load() succeeds when the SDK was initialised, else fails.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

public class InMobiBanner extends View {

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
    }

    private BannerAdListener listener = null;

    public InMobiBanner(final Context context, final long placementId) {
        super(context);
        this.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setListener(final BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once and leaves the placement id unused; the InMobi SDK first requests an ad over
     * the network.
     */
    public void load() {
        if(InMobiSdk.isSDKInitialized()) {
            this.listener.onAdLoadSucceeded(this);
        } else {
            this.listener.onAdLoadFailed(this, new InMobiAdRequestStatus());
        }
    }
}
