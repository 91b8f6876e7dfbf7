/*
 * Reads the start mode and fallback activity name from the manifest's application meta-data
 * bundle, and keeps an ad type in memory only, starting at 0. getInstance looks the bundle up
 * through PackageManager and throws NameNotFoundException if the app's own package can't be found.
 */
package quaronor.redtags.goodidea.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import quaronor.redtags.goodidea.AdHost;

/** The app's shipped splash settings: the manifest's application meta-data. */
public final class AdConfig {

    public static AdConfig getInstance(final Context context, final AdHost host) throws PackageManager.NameNotFoundException {
        return new AdConfig(context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA).metaData);
    }

    private final Bundle settings;
    private int adType = 0;

    private AdConfig(final Bundle settings) {
        this.settings = settings;
    }

    public final String getDataDir() { return "AdData"; }

    /**
     * A bundle without start_mode gives 0; a missing fallback_activity gives null.
     */
    public final int getStartMode() { return this.settings.getInt("start_mode", 0); }

    public final String getFallbackActivity() { return this.settings.getString("fallback_activity"); }

    public final int getAdType() { return this.adType; }

    public final void setAdType(final int adType) { this.adType = adType; }
}
