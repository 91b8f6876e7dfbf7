/*
 * Gets the ad config over HTTP and turns its "ads" array into AdItem objects tied to the
 * AdManager. load hands this loader to a NetAdsTask. fetchConfig saves the config's isShow and
 * showType into the manager's prefs before returning it. parseAds builds the item list from a
 * fetched object, and parseStoredAds from JSON text kept earlier.
 */
package quaronor.redtags.goodidea;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quaronor.redtags.goodidea.data.AdItem;
import quaronor.redtags.goodidea.util.HttpUtil;

public final class NetAdLoader {

    public static NetAdLoader getInstance(final Context context, final AdManager manager) {
        return new NetAdLoader(manager);
    }

    final AdManager manager;

    private NetAdLoader(final AdManager manager) {
        this.manager = manager;
    }

    public final void load() {
        new NetAdsTask(this).execute();
    }

    /** GETs the ad config and stores its "isShow" and "showType"; null when it can't be had. */
    public final JSONObject fetchConfig() {
        final byte[] body = HttpUtil.get("http://adconfig.example/config");
        if(body == null) return null;
        try {
            final JSONObject config = new JSONObject(new String(body, StandardCharsets.UTF_8));
            // Missing keys are stored as "0" for isShow and "1" for showType; commit writes them
            // synchronously, before the config is returned.
            this.manager.getPrefs().getPreferences().edit()
                    .putString("isShow", config.optString("isShow", "0"))
                    .putString("showType", config.optString("showType", "1")).commit();
            return config;
        } catch(final JSONException ex) {
            return null;
        }
    }

    public final List<AdItem> parseAds(final JSONObject config) throws JSONException {
        // A null config from a failed fetch gives null, not an empty list; a missing "ads" array,
        // or an item lacking any of the four keys, throws JSONException.
        if(config == null) return null;
        final JSONArray items = config.getJSONArray("ads");
        final List<AdItem> ads = new ArrayList<AdItem>();
        for(int i = 0; i < items.length(); i++) {
            final JSONObject item = items.getJSONObject(i);
            ads.add(new AdItem(this.manager, item.getString("pic"), item.getString("pic_url"),
                    item.getString("url"), item.getString("package")));
        }
        return ads;
    }

    public final List<AdItem> parseStoredAds(final String json, final int adType) {
        // Empty stored text, or text that is not valid config JSON, gives null, as does any
        // JSONException from parseAds.
        if(json.equals("")) return null;
        try {
            return this.parseAds(new JSONObject(json));
        } catch(final JSONException ex) {
            return null;
        }
    }
}
