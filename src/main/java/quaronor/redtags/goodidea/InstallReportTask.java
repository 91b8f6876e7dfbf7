/*
 * Sends a background GET that reports one installed package to the statistics endpoint. On any
 * non-null response it clears the pending package so the install is not reported again.
 */
package quaronor.redtags.goodidea;

import android.content.Context;

import quaronor.redtags.goodidea.data.AdPrefs;
import quaronor.redtags.goodidea.util.BaseAsyncTask;
import quaronor.redtags.goodidea.util.HttpUtil;

final class InstallReportTask extends BaseAsyncTask {

	final String pkg;
	final Context context;

	InstallReportTask(final String pkg, final Context context) {
		super();
		this.pkg = pkg;
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(final Object... params) {
		final String requestUrl = "http://adconfig.example/statistics?install_package="+pkg+"&ad_type=-1" ;
		return HttpUtil.get(requestUrl);
	}
	
	@Override
	protected final void onPostExecute(final Object value){
		super.onPostExecute(value);
		// A null result leaves the package pending, so the next loadAds call reports it again.
		if(value != null) AdPrefs.getInstance(context).setPendingInstallPackage("");
	}

}
