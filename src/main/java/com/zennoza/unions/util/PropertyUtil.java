/*
 * Reads one setting from the app's unions.properties asset, opening and parsing the file again on
 * every call; failing to open or read the file gives the caller's default.
 */
package com.zennoza.unions.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertyUtil {

    /** The value of {@code key} in the app's assets/unions.properties, or {@code def}. */
    public static String getProperty(final Context context, final String key, final String def) {
        final Properties properties = new Properties();
        try(InputStream in = context.getAssets().open("unions.properties")) {
            properties.load(in);
        } catch(final IOException e) {
            return def;
        }
        // A key absent from a readable file also gives def.
        return properties.getProperty(key, def);
    }
}
