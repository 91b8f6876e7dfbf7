/*
 * Converts config ad-type text into the int kept in prefs; spaces are trimmed first, so " 6 "
 * gives 6.
 */
package quaronor.redtags.goodidea.util;

public final class AdTypes {

    /** The config's "ad_type" text as the type that the prefs keep (0, 6, ...); -1 when it is no number. */
    public static int parse(final String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch(final NumberFormatException ex) {
            return -1;
        }
    }
}
