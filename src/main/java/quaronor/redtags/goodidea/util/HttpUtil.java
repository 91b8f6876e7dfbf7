/*
 * Blocking GET with ten-second connect and read timeouts. Error statuses throw from
 * getInputStream, and every exception becomes null, so callers see only bytes or null. It honours
 * the http.proxyHost and http.proxyPort properties, which the tests point at a local server.
 */
package quaronor.redtags.goodidea.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    /** GETs {@code url}: the answer's body, or null when there is no 200 answer. */
    public static byte[] get(final String url) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try(InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == 200 ? in.readAllBytes() : null;
            } finally {
                connection.disconnect();
            }
        } catch(final Exception ex) {
            return null;
        }
    }
}
