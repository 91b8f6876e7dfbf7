/*
 * One ad from the config: its picture's name and download address, a link and an app package. It
 * knows that its picture lives under the manager's pic path. isReady only checks that this file
 * exists, and prepare fills it by downloading on the manager's executor, so an item turns ready
 * some time after prepare returns.
 */
package quaronor.redtags.goodidea.data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import quaronor.redtags.goodidea.AdManager;
import quaronor.redtags.goodidea.util.HttpUtil;

/** One ad of the config: its picture's name and address, its link and its app's package. */
public final class AdItem {

    private final AdManager manager;
    private final String picName;
    private final String picUrl;
    private final String url;
    private final String pkg;

    public AdItem(final AdManager manager, final String picName, final String picUrl, final String url, final String pkg) {
        this.manager = manager;
        this.picName = picName;
        this.picUrl = picUrl;
        this.url = url;
        this.pkg = pkg;
    }

    public final String getPicName() { return this.picName; }
    public final String getUrl() { return this.url; }
    public final String getPackage() { return this.pkg; }

    public final File getPicFile() {
        return new File(this.manager.getPicPath(), this.picName);
    }

    public final boolean isReady() {
        return this.getPicFile().exists();
    }

    /** Downloads the picture into the manager's pic path, on the manager's executor. */
    public final void prepare() {
        this.manager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final byte[] data = HttpUtil.get(picUrl);
                try {
                    // A failed download (null) writes nothing, so the item stays not ready; a
                    // write error is only printed, and prepare's caller never learns of it.
                    if(data != null) Files.write(getPicFile().toPath(), data);
                } catch(final IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
