/*
 * Fetches the ad config on a background thread through the loader. Back on the main thread it
 * parses the ads, prepares any that are not ready, and stores the raw JSON and parsed ad type
 * under the keys AdManager.loadAds reads on a later start.
 */
package quaronor.redtags.goodidea;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONObject;

import quaronor.redtags.goodidea.data.AdItem;
import quaronor.redtags.goodidea.data.AdPrefs;
import quaronor.redtags.goodidea.util.AdTypes;

final class NetAdsTask extends AsyncTask {

	final NetAdLoader loader;
        
	NetAdsTask(final NetAdLoader loader) {
		super();
		this.loader = loader;
	}
        
	@Override
	protected final Object doInBackground(final Object... params) {
		return this.loader.fetchConfig();
	}

	@Override
	protected final void onPostExecute(final Object value) {
		final JSONObject args = (JSONObject)value;
		super.onPostExecute(args);
		try {
			final List<AdItem> ads = this.loader.parseAds(args);
			// Nothing is stored when parsing yields null, so the previously stored ads stay in
			// use.
			if(ads != null) {
				for(final AdItem ad : ads) {
					if(!ad.isReady()) ad.prepare();
				}
		        
		        // The JSON is written before the type is read, so a missing ad_type field makes
		        // getString throw after new JSON is stored, leaving the old type beside it. That
		        // exception, and any other, is swallowed.
		        this.loader.manager.getPrefs().getPreferences().edit().putString(
		        		"net_ads_json", 
		        		args.toString()).commit();
		        AdPrefs prefs = this.loader.manager.getPrefs();
		        int adType = AdTypes.parse(args.getString("ad_type"));
		        prefs.getPreferences().edit().putInt("net_ads_type", adType).commit();

		}

        } catch(final Exception ex) {
        }
	}
}
