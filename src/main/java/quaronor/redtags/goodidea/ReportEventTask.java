/*
 * Sends a background GET that records one event for a URL and ad type. Errors are printed and
 * dropped, and the result is always null.
 */
package quaronor.redtags.goodidea;

import quaronor.redtags.goodidea.util.BaseAsyncTask;
import quaronor.redtags.goodidea.util.HttpUtil;

final class ReportEventTask extends BaseAsyncTask {

    final String url,eventKey,adType;

    ReportEventTask(String url,String eventKey,String adType) {
            super();
            this.url = url;
            this.eventKey = eventKey;
            this.adType = adType;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
            // The event key is used as the parameter name itself, so "click" yields click=1.
            final String requestUrl = "http://adconfig.example/statistics?url="+url+"&"+eventKey+"=1&ad_type="+adType;
            try {
                    HttpUtil.get(requestUrl);
            } catch(final Throwable ex) {
                    ex.printStackTrace();
            }
            return null;
    }
    
}
