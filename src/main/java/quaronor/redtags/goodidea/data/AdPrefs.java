/*
 * Thin layer over the private "ad_prefs" SharedPreferences file, which also holds keys that other
 * classes write directly, such as isShow and showType. It keeps the ad type read from
 * net_ads_type, the package of the last tapped ad awaiting install, and four per-ad show counts
 * stored as showCount0 to showCount3.
 */
package quaronor.redtags.goodidea.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdPrefs {

    public static AdPrefs getInstance(final Context context) {
        return new AdPrefs(context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE));
    }

    private final SharedPreferences preferences;

    private AdPrefs(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final SharedPreferences getPreferences() { return this.preferences; }

    public final int getAdType() {
        // Gives -1 when no type has ever been stored.
        return this.preferences.getInt("net_ads_type", -1);
    }

    public final String getPendingInstallPackage() {
        return this.preferences.getString("pendingInstallPackage", "");
    }

    public final void setPendingInstallPackage(final String pkg) {
        this.preferences.edit().putString("pendingInstallPackage", pkg).commit();
    }

    /** The four show counts, one per ad. */
    public final int[] getShowCounts() {
        final int[] counts = new int[4];
        // Always four slots, so callers can index ad positions 0 to 3; a missing count reads as 0.
        for(int i = 0; i < counts.length; i++) counts[i] = this.preferences.getInt("showCount" + i, 0);
        return counts;
    }

    public final void setShowCounts(final int[] counts) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        // Writes as many counts as it is given, all in one commit.
        for(int i = 0; i < counts.length; i++) editor.putInt("showCount" + i, counts[i]);
        editor.commit();
    }
}
