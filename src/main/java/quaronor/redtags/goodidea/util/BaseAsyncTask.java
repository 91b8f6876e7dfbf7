/*
 * AsyncTask base whose start runs on the shared thread pool, in parallel with other tasks.
 */
package quaronor.redtags.goodidea.util;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

    public final void start() {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
