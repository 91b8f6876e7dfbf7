/*
 * Startup hook whose only job is calling AdManager.getInstance for its effect; the returned
 * manager is dropped.
 */
package quaronor.redtags.goodidea.util.startup;

import android.content.Context;

import quaronor.redtags.goodidea.AdManager;

public final class AppInit {

    /** Creates the program's shared AdManager on the application context, before any activity asks for it. */
    public static void init(final Context appContext) {
        AdManager.getInstance(appContext);
    }
}
