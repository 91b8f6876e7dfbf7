/*
 * Builds absolute paths under the app's private files directory; it only computes the path and
 * creates no folder.
 */
package quaronor.redtags.goodidea.util;

import android.content.Context;

import java.io.File;

public final class FileUtil {

    /** The absolute path of the folder {@code name} under the app's own files. */
    public static String getPath(final Context context, final String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
