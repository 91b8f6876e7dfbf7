/*
 * Static entry points that create and start a new reporting task on each call; nothing is returned
 * to the caller.
 */
package quaronor.redtags.goodidea;

import android.content.Context;

public final class StatsReporter {

	public static void reportInstall(final Context context, final String app) {
		InstallReportTask task = new InstallReportTask(app, context);
		task.start();
	}

	public static void reportEvent(final String url, final String event, final String adType) {
		ReportEventTask task = new ReportEventTask(url, event, adType);
		task.start();
	}
	
}
